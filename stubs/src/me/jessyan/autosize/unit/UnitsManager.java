// Stand-in for the AndroidAutoSize library (me.jessyan.autosize), not the library itself;
// written from the calls this app makes. It only keeps the setting.
package me.jessyan.autosize.unit;

public class UnitsManager {
    private Subunits mSupportSubunits = Subunits.NONE;

    public UnitsManager setSupportSubunits(Subunits supportSubunits) {
        mSupportSubunits = supportSubunits == null ? Subunits.NONE : supportSubunits;
        return this;
    }

    public Subunits getSupportSubunits() {
        return mSupportSubunits;
    }
}
