/*
 * Robolectric tests of the splash screen. They cover the terms sheet that blocks first run until
 * its checkbox is ticked, and update dialogs that depend on the served remote config. They also
 * cover an update offered by the application's checkForUpdate over whatever screen is in front,
 * and a terms sheet requested while the splash is stopped. Three helpers support them:
 * splashOfferingAnUpdate serves a different config for one startup and restores the default
 * afterwards, updateDialogOf finds the update dialog owned by a given splash, and
 * updateOpensTheDownloadPage checks the update button's intent.
 */
package com.zalralin.cast.remote.screenmirror.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.Wait;
import com.google.gson.Gson;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.RemoteConfigModel;
import com.zalralin.cast.remote.screenmirror.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Paths;

import ids.ViewIds;
import standin.StandInRunner;
import standin.servers.StandIns;

@RunWith(StandInRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunAsksForTheTermsThenOpensTheLanguageScreen() throws Exception {
        // Both first-run flags are cleared, so the splash shows the terms sheet and then routes to
        // the language screen.
        AppPrefs prefs = MyApplication.Companion.getApplication().getSettingsStore();
        prefs.setAcceptTerms(false);
        prefs.setLanguageSelected(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Finding the fragment by its "DeviceDialog" tag is not enough. The fragment is added
        // before its Dialog exists, so getDialog must also be non-null before views can be looked
        // up.
        Wait.until("the terms sheet", () -> splash.getSupportFragmentManager().findFragmentByTag("DeviceDialog") != null
                && ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("DeviceDialog")).getDialog() != null);
        Dialog sheet = ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("DeviceDialog")).getDialog();

        sheet.findViewById(ViewIds.btnAccept).performClick();
        // Accepting without ticking the checkbox only shows this toast. The idle of 300 gives any
        // delayed navigation time to happen before the test asserts that nothing was started.
        assertEquals("please accept our terms and conditions.", ShadowToast.getTextOfLatestToast());
        Wait.idle(300);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());

        ((CheckBox) sheet.findViewById(ViewIds.checkBoxTerms)).setChecked(true);
        sheet.findViewById(ViewIds.btnAccept).performClick();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it, and
        // getNextStartedActivity then removes it.
        Wait.until("the next screen", () -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(LangListScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.isAcceptTerms());
    }

    /**
     * Clicks btnUpdate and expects an ACTION_VIEW intent for the download address. The intent is
     * read from the host's shadow, so host must be the activity the dialog was shown on.
     */
    private static void updateOpensTheDownloadPage(Dialog update, Activity host) {
        update.findViewById(R.id.btnUpdate).performClick();
        Intent page = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/download", page.getDataString());
    }

    /** Starts the splash screen with this remote config and waits for its update dialog. */
    private static SplashActivity splashOfferingAnUpdate(String config) throws Exception {
        // Terms are marked accepted so that the splash does not stop at the terms sheet and
        // reaches the update check.
        MyApplication.Companion.getApplication().getSettingsStore().setAcceptTerms(true);
        // The given config file is served for this startup only.
        StandIns.get().config.serve(Paths.get(config));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Wait.until("the update dialog", () -> updateDialogOf(splash) != null);
            return splash;
        } finally {
            StandIns.get().config.serve(Paths.get("src/test/resources/remote-config.json"));
        }
    }

    @Test
    public void aForcedUpdateOffersOnlyTheUpdate() throws Exception {
        SplashActivity splash = splashOfferingAnUpdate("src/test/resources/remote-config-forced-update.json");
        Dialog update = updateDialogOf(splash);
        // A forced update disables btnLater, leaving btnUpdate as the only way out.
        assertFalse(update.findViewById(R.id.btnLater).isEnabled());
        updateOpensTheDownloadPage(update, splash);
    }

    @Test
    public void aNewerVersionWithATwoDigitPartIsOffered() throws Exception {
        SplashActivity splash = splashOfferingAnUpdate("src/test/resources/remote-config-update.json");
        // Here btnLater stays enabled: the update is offered but not forced.
        assertTrue(updateDialogOf(splash).findViewById(R.id.btnLater).isEnabled());
    }

    @Test
    public void anUpdateFromTheAppsConfigIsOfferedOnTheScreenInFrontAndOpensItsPage() throws Exception {
        // A plain Activity stands as the screen in front. The update dialog and its download
        // intent are expected on it, not on a splash.
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        // The config is put both into MyApplication's companion and, as Gson JSON, into the
        // settings store. Either source then holds the same version check, code, name, message and
        // download address.
        RemoteConfigModel config = new RemoteConfigModel();
        config.setVersionCheck(true);
        config.setVersionCode(7);
        config.setVersionName("1.10");
        config.setVersionUpdateMsg("Version 1.10 is out.");
        config.setVersionDownloadUrl("https://example.com/download");
        MyApplication.Companion.setRemoteConfig(config);
        MyApplication.Companion.getApplication().getSettingsStore().setRemoteConfig(new Gson().toJson(config));
        // setAccessible(true) lets the reflective call go through whatever access checkForUpdate
        // has. The application instance is passed as the receiver.
        Method checkForUpdate = MyApplication.class.getDeclaredMethod("checkForUpdate"); // runs when the config arrives
        checkForUpdate.setAccessible(true);
        checkForUpdate.invoke(MyApplication.Companion.getApplication());

        // getLatestDialog returns the dialog created most recently, which must be the update
        // dialog just shown over the front activity.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("Version 1.10 is out.", ((TextView) update.findViewById(R.id.txtUpdateMessage)).getText().toString());
        updateOpensTheDownloadPage(update, front);
    }

    @Test
    public void theTermsSheetAskedForInTheBackgroundShowsOnReturn() throws Exception {
        // Terms are marked accepted so that the sheet is not shown on its own at startup. The only
        // sheet can then come from the explicit showDeviceDialog call.
        MyApplication.Companion.getApplication().getSettingsStore().setAcceptTerms(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.pause().stop();
        // The sheet is requested while the splash is paused and stopped. The test expects it to be
        // held back and shown once start and resume run.
        controller.get().showDeviceDialog();
        controller.start().resume();
        Wait.until("the terms sheet", () -> controller.get().getSupportFragmentManager().findFragmentByTag("DeviceDialog") != null
                && ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("DeviceDialog")).getDialog() != null);
    }

    /**
     * Scans every dialog Robolectric has shown and returns the first that is still showing, has
     * btnUpdate and belongs to this splash. Returns null when none matches, which keeps the wait
     * polling. The ownership check unwraps one level of ContextWrapper, because the dialog's own
     * context wraps the activity.
     */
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
