package com.zalralin.cast.remote.screenmirror.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.zalralin.cast.remote.screenmirror.Wait;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import ids.ViewIds;
import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunAsksForTheTermsThenOpensTheLanguageScreen() throws Exception {
        AppPrefs prefs = MyApplication.Companion.getApplication().getSettingsStore();
        prefs.setAcceptTerms(false);
        prefs.setLanguageSelected(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Wait.until("the terms sheet", () -> splash.getSupportFragmentManager().findFragmentByTag("DeviceDialog") != null
                && ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("DeviceDialog")).getDialog() != null);
        Dialog sheet = ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("DeviceDialog")).getDialog();

        sheet.findViewById(ViewIds.btnAccept).performClick();
        assertEquals("please accept our terms and conditions.", ShadowToast.getTextOfLatestToast());
        Wait.idle(300);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());

        ((CheckBox) sheet.findViewById(ViewIds.checkBoxTerms)).setChecked(true);
        sheet.findViewById(ViewIds.btnAccept).performClick();
        Wait.until("the next screen", () -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(LangListScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.isAcceptTerms());
    }
}
