package com.zalralin.cast.remote.screenmirror.activities;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInRunner;
import standin.servers.StandIns;

@RunWith(StandInRunner.class)
public class SmokeTest {
    @Test
    public void splashStarts() throws Exception {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 50; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
        System.out.println("SPLASH " + a + " frags=" + a.getSupportFragmentManager().getFragments());
    }

    @Test
    public void mainStarts() throws Exception {
        StandInRunner.serveDeviceSearch();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 30; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
        System.out.println("MAIN keys=" + StandIns.get().tv.keys + " found=" + com.zalralin.cast.remote.screenmirror.app.MyApplication.Companion.getApplication().getConnectedDevices());
    }
}
