package com.zalralin.cast.remote.screenmirror.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.Wait;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import ids.ViewIds;
import standin.StandInRunner;
import standin.servers.StandIns;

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

    @Test
    public void aForcedUpdateOffersOnlyTheUpdate() throws Exception {
        MyApplication.Companion.getApplication().getSettingsStore().setAcceptTerms(true);
        StandIns.get().config.serve(Paths.get("src/test/resources/remote-config-forced-update.json"));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Wait.until("the update dialog", () -> updateDialogOf(splash) != null);
            Dialog update = updateDialogOf(splash);
            assertFalse(update.findViewById(R.id.btnLater).isEnabled());
            update.findViewById(R.id.btnUpdate).performClick();
            Intent store = Shadows.shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://example.com/download", store.getDataString());
        } finally {
            StandIns.get().config.serve(Paths.get("src/test/resources/remote-config.json"));
        }
    }

    private static Dialog updateDialogOf(SplashActivity splash) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btnUpdate) != null
                    && ((ContextWrapper) dialog.getContext()).getBaseContext() == splash) {
                return dialog;
            }
        }
        return null;
    }
}
