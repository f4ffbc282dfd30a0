package com.britetro.ottplus2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xtream.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void signsIn() throws Exception {
        PanelServer panel = PanelServer.start();
        try {
            Device device = new Device(panel);
            device.signIn("demo", "demo");
            System.out.println("NOW " + device.current() + " " + device.texts() + " toast=" + Device.toast());
            device.click(R.id.btn_live);
            device.waitMs(2000);
            System.out.println("NOW " + device.current() + " " + device.texts() + " toast=" + Device.toast());
            System.out.println(panel.requests());
        } finally {
            panel.stop();
        }
    }
}
