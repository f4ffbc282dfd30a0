/*
 * On any broadcast, waits 3500 ms and then opens ActivateActivity in a new task, but only if the
 * runOnStartUp flag in the user_info preferences is true; the flag defaults to false when absent.
 */
package com.britetro.ottplus2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class BootUpReceiver
        extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("runOnStartUp", false)) {
                    Intent mainIntent = new Intent(context, ActivateActivity.class);
                    // This flag is required when starting an activity from a non-activity context
                    // such as a receiver.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                }
            }
        }, 3500);
    }
}
