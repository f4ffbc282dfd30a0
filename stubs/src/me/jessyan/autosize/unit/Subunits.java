// Stand-in for the AndroidAutoSize library (me.jessyan.autosize), not the library itself;
// written from the calls this app makes.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE, PT, IN, MM
}
