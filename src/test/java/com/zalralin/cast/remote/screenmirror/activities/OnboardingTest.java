/*
 * Robolectric tests of the first-run path. They cover fetching and storing the remote config at
 * startup, choosing a language, which saves it and opens PermissionActivity, and the storage
 * permission's outcomes. Granting leads to MainActivity, an ordinary refusal asks again in a
 * dialog, and a refusal with no rationale to show leads to the app's settings page. The permission
 * tests call onRequestPermissionsResult directly instead of going through a system prompt.
 */
package com.zalralin.cast.remote.screenmirror.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.Wait;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.utils.LocaleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import ids.ViewIds;
import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class OnboardingTest {

    @Test
    public void firstStartFetchesAndStoresTheRemoteConfig() throws Exception {
        // No screen is built here: the fetch is expected to start with the application itself. The
        // test waits until the settings store holds a non-empty config string. It then checks that
        // loadRemoteConfig parses that string back, reading the privacy policy it contains.
        Wait.until("the stored config", () -> !MyApplication.Companion.getApplication().getSettingsStore().getRemoteConfig().isEmpty());
        assertEquals("https://example.com/privacy", MyApplication.loadRemoteConfig().getPrivacyPolicy());
    }

    @Test
    public void choosingALanguageSavesItAndAsksForStorage() throws Exception {
        LangListScreenActivity languages = Robolectric.buildActivity(LangListScreenActivity.class).setup().get();
        RecyclerView list = languages.findViewById(ViewIds.langRecycler);
        // Row 1 is expected to be French, as the saved language checked below is "fr". The click
        // goes to the child view with id itemViews inside the row, not to the row itself.
        Wait.until("the language rows", () -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemViews).performClick();

        Intent next = Shadows.shadowOf(languages).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        // The choice must be saved in two places: the settings store's language-selected flag and
        // LocaleManager's language preference.
        assertTrue(MyApplication.Companion.getApplication().getSettingsStore().isLanguageSelected());
        assertEquals("fr", LocaleManager.getLanguagePref(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void grantingStorageOpensTheHomeScreenAndRefusingAsksAgain() throws Exception {
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        permission.findViewById(ViewIds.allowButton).performClick();
        // READ_MEDIA_IMAGES must come first among the permissions requested by the allow button.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, Shadows.shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);

        // Setting the rationale flag to true makes the denial below count as an ordinary refusal.
        // The last test leaves it unset, and the same denial then leads to the settings page
        // instead.
        Shadows.shadowOf(permission.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        permission.onRequestPermissionsResult(1002, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asked.isShowing());

        // The three media permissions are granted before the dialog's positive button is clicked.
        // The check that runs after the click then finds them granted and moves on to the home
        // screen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idle(50);
        // Intents with no component are skipped until one that names a screen appears. The test
        // relies on such an intent following the prompt.
        Intent next = Shadows.shadowOf(permission).getNextStartedActivity();
        while (next.getComponent() == null) next = Shadows.shadowOf(permission).getNextStartedActivity(); // the system's permission prompt
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPermissionDeniedForGoodIsOfferedOnTheAppsSettingsPage() throws Exception {
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        permission.findViewById(ViewIds.allowButton).performClick();
        // The prompt is taken off the queue here, so the intent read after the dialog click is the
        // settings one.
        Shadows.shadowOf(permission).getNextStartedActivity(); // the system's permission prompt
        permission.onRequestPermissionsResult(1002, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});

        // With no rationale flag set, the positive button is expected to open the app-details
        // settings page. The short idle lets the click's work finish first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idle(50);
        Intent next = Shadows.shadowOf(permission).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        // The data must be the package URI of this app, in the "package:" plus package name form
        // that the app-details settings action takes.
        assertEquals("package:" + permission.getPackageName(), next.getDataString());
    }
}
