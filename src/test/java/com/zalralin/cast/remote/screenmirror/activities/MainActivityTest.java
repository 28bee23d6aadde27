/*
 * Drives MainActivity against the TvServer. Device search finds the TV, and a tap on its row
 * connects it. The tests then check that the connection is saved, that the remote tabs, keyboard,
 * trackpad and app shortcuts send the expected keys, text, volume and app launches, and that saved
 * devices can be renamed and removed. They also check that Wi-Fi loss, a missing TV and the back
 * button lead to the right dialogs. startHome serves the search service before building the
 * activity and waits for a found device; connectedHome builds on it. The @After hook tears the
 * activity down and clears the shared AppState device.
 */
package com.zalralin.cast.remote.screenmirror.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import androidx.appcompat.app.AlertDialog;
import android.view.MotionEvent;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.castsdk.core.AppInfo;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.Wait;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.DeviceDetailModel;
import com.zalralin.cast.remote.screenmirror.utils.AppState;

import org.junit.After;
import com.zalralin.cast.remote.screenmirror.service.CastDeviceSearchServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.apps.ControlsFragment;
import app.storage.DataRepository;
import ids.ViewIds;
import standin.servers.TvServer;
import standin.StandInRunner;
import standin.servers.StandIns;

@RunWith(StandInRunner.class)
public class MainActivityTest {

    /**
     * Set by startHome, which every test calls, before closeHome reads it.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void closeHome() {
        // A test that has already destroyed the activity skips this, so the activity is torn down
        // only once.
        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        if (AppState.connectedDevice != null) AppState.connectedDevice.disconnect();
        AppState.connectedDevice = null;
    }

    private MainActivity startHome() throws Exception {
        // The search service is served before the activity is built so that the discovery the
        // screen starts can reach the TV; the wait holds until the application's found-device list
        // is non-empty.
        StandInRunner.serve(CastDeviceSearchServices.class);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        Wait.until("the TV to be found", () -> !MyApplication.Companion.getApplication().getConnectedDevices().isEmpty());
        return home;
    }

    private List<DeviceDetailModel> savedDevices(MainActivity home) throws Exception {
        AtomicReference<List<DeviceDetailModel>> saved = new AtomicReference<>();
        // The stored devices are read on their own thread, joined before returning, and the list
        // is passed out through the AtomicReference.
        Thread read = new Thread(() -> saved.set(DataRepository.createInstance(home).getAllDevices()));
        read.start();
        read.join();
        return saved.get();
    }

    private MainActivity connectedHome() throws Exception {
        MainActivity home = startHome();
        // Opens the devices list, waits until row 0 has been laid out and clicks it; the
        // connection counts as made once AppState.connectedDevice is set.
        home.findViewById(R.id.btnDevices).performClick();
        RecyclerView found = home.findViewById(R.id.foundDevicesList);
        Wait.until("the found TV's row", () -> found.findViewHolderForAdapterPosition(0) != null);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        Wait.until("the connection", () -> AppState.connectedDevice != null);
        return home;
    }

    @Test
    public void connectingToTheFoundTvSavesItAndListsItsApps() throws Exception {
        MainActivity home = connectedHome();
        assertEquals("Living Room LG TV", AppState.connectedDevice.getFriendlyName());
        Wait.until("the TV to be saved", () -> !savedDevices(home).isEmpty());
        assertEquals("127.0.0.1", savedDevices(home).get(0).getIpAddress());

        ((ViewPager) home.findViewById(R.id.mainViewPager)).setCurrentItem(2);
        // Tab 2 holds the apps grid, filled from the TV's app list, so its count must equal the
        // TV's and its first entry's name must be one the TV offers.
        Wait.idle(200);
        GridView apps = home.findViewById(ViewIds.appsGrid);
        Wait.until("the Apps tab to list the TV's apps", () -> apps.getAdapter() != null && apps.getAdapter().getCount() == StandIns.get().tv.apps.size());
        assertTrue(StandIns.get().tv.apps.containsValue(((AppInfo) apps.getAdapter().getItem(0)).getName()));
    }

    @Test
    public void theRemoteTabsAndTheKeyboardDriveTheTv() throws Exception {
        MainActivity home = connectedHome();
        TvServer tv = StandIns.get().tv;
        // The TV records keys in order, so the size taken before each group marks where that
        // group's keys start; subList then compares exactly those keys.
        int before = tv.keys.size();

        home.findViewById(ViewIds.dpadUp).performClick();
        home.findViewById(ViewIds.dpadOk).performClick();
        Wait.until("the d-pad keys", () -> tv.keys.size() >= before + 2);
        assertEquals(Arrays.asList("Up", "Select"), tv.keys.subList(before, before + 2));

        ((ViewPager) home.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        // Tab 1 has the volume and media buttons, and one press of volume up must raise the TV's
        // volume by exactly one.
        Wait.idle(200);
        int volume = tv.volume;
        home.findViewById(ViewIds.volumeUpButton).performClick();
        Wait.until("the volume to rise", () -> tv.volume == volume + 1);
        int media = tv.keys.size();
        // The media buttons are looked up inside the ControlsFragment's own view, so the clicks
        // reach that fragment's buttons.
        View controls = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ControlsFragment).findFirst().get().requireView();
        for (int id : new int[] {ViewIds.playButton, ViewIds.pauseButton, ViewIds.rewindButton, ViewIds.fastForwardButton}) {
            controls.findViewById(id).performClick();
        }
        Wait.until("the media keys", () -> tv.keys.size() >= media + 4);
        assertEquals(Arrays.asList("Play", "Pause", "Rev", "Fwd"), tv.keys.subList(media, media + 4));

        ((ViewPager) home.findViewById(R.id.mainViewPager)).setCurrentItem(0);
        Wait.idle(200);
        int voice = tv.keys.size();
        home.findViewById(ViewIds.btnVoice).performClick();
        // The voice button must show up on the TV as a key, checked as the newest key recorded.
        Wait.until("the voice key", () -> tv.keys.size() > voice && "InstantReplay".equals(tv.keys.get(tv.keys.size() - 1)));
        home.findViewById(ViewIds.btnKeyboard).performClick();
        Wait.idle(100);
        // The keyboard button must reveal the text layout; typing and pressing send must then add
        // the text to the end of what the TV has received.
        assertEquals(View.VISIBLE, home.findViewById(R.id.keyboardLayout).getVisibility());
        ((EditText) home.findViewById(R.id.keyboardInput)).setText("news");
        home.findViewById(R.id.btnSendText).performClick();
        Wait.until("the typed text", () -> tv.text.toString().endsWith("news"));
    }

    @Test
    public void appsShortcutsAndTheTrackpadReachTheTv() throws Exception {
        MainActivity home = connectedHome();
        TvServer tv = StandIns.get().tv;
        ViewPager tabs = home.findViewById(R.id.mainViewPager);

        tabs.setCurrentItem(2);
        GridView apps = home.findViewById(ViewIds.appsGrid);
        Wait.until("the app grid", () -> apps.getAdapter() != null && apps.getAdapter().getCount() == StandIns.get().tv.apps.size());
        // Scans the adapter for the index of the app with the name in the loop, then clicks a view
        // the adapter builds for that index. The TV's active app must become the id the test
        // expects.
        int youTube = 0;
        while (!"YouTube".equals(((AppInfo) apps.getAdapter().getItem(youTube)).getName())) youTube++;
        apps.getAdapter().getView(youTube, null, apps).performClick();
        Wait.until("YouTube on the TV", () -> "837".equals(tv.activeApp));

        tabs.setCurrentItem(0);
        Wait.idle(100);
        ((ViewPager2) home.findViewById(ViewIds.viewPager)).setCurrentItem(1, false);
        Wait.idle(200);
        home.findViewById(ViewIds.btnNetflix).performClick();
        Wait.until("Netflix on the TV", () -> "12".equals(tv.activeApp));

        tabs.setCurrentItem(3);
        Wait.idle(100);
        int before = tv.keys.size();
        View pad = home.findViewById(ViewIds.trackpadImage);
        // A touch that moves from x 20 to x 220 at a constant height of 100 over 40 ms must be
        // read as a rightward swipe and end with a Right key on the TV.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 220, 100, 0));
        Wait.until("a right key from the swipe", () -> tv.keys.size() > before && "Right".equals(tv.keys.get(tv.keys.size() - 1)));
    }

    @Test
    public void anAppTheTvLacksIsRefusedQuietlyOnceTheHomeScreenIsGone() throws Exception {
        MainActivity home = connectedHome();
        TvServer tv = StandIns.get().tv;
        ((ViewPager2) home.findViewById(ViewIds.viewPager)).setCurrentItem(1, false);
        Wait.idle(200);
        // The app is taken out of the TV's list so its launch is refused, and the finally puts it
        // back under the same id even when the test fails.
        String sling = tv.apps.remove("46041");
        try {
            synchronized (tv) { // the TV answers only after the screen is gone
                home.findViewById(ViewIds.btnSling).performClick();
                Wait.idle(100);
                // The activity is destroyed while the TV is still held, so the refusal arrives
                // after the screen is gone; the 500 ms idle lets it land, and the test passes if
                // nothing throws.
                controller.pause().stop().destroy();
            }
            Wait.idle(500);
        } finally {
            tv.apps.put("46041", sling);
        }
    }

    @Test
    public void aSavedTvCanBeRenamedAndRemoved() throws Exception {
        MainActivity home = connectedHome();
        Wait.until("the TV to be saved", () -> !savedDevices(home).isEmpty());
        DeviceDetailModel saved = savedDevices(home).get(0);

        // onEdit shows a rename dialog. Its text field is found by walking the dialog's views, and
        // the positive button must store the new name.
        home.onEdit(saved, 0, home.findViewById(R.id.savedDevicesList));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        editTextIn(rename.getWindow().getDecorView()).setText("Bedroom");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until("the new name", () -> "Bedroom".equals(savedDevices(home).get(0).getDeviceName()));

        // Removing the only saved device must empty the store and then show the empty-devices
        // layout.
        home.onRemove(savedDevices(home).get(0), 0);
        Wait.until("the TV to be removed", () -> savedDevices(home).isEmpty());
        Wait.until("the empty list", () -> home.findViewById(ViewIds.emptyDevicesLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aKeyWithoutATvOffersTheSearchThatOpensTheTvPanel() throws Exception {
        MainActivity home = startHome();
        // With no connected TV, a remote key shows the connection-issue dialog instead of sending
        // anything; that dialog's search button must slide the TV panel fully open.
        home.findViewById(ViewIds.dpadUp).performClick();
        Wait.idle(100);
        Dialog issue = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.str_remote_connection_issue_msg),
                ((TextView) issue.findViewById(R.id.txtMessage)).getText().toString());
        issue.findViewById(R.id.btnSearchDevice).performClick();
        SlidingUpPanelLayout panel = home.getPanelController().slidingLayout;
        Wait.until("the TV panel", () -> {
            panel.computeScroll(); // the frames of the panel's slide
            return panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
        });
    }

    @Test
    public void losingWifiWarnsAndRegainingItSearchesAgain() throws Exception {
        MainActivity home = startHome();
        // A disconnected Wi-Fi broadcast must show a dialog containing the go-to-settings view.
        home.sendBroadcast(wifi(NetworkInfo.State.DISCONNECTED));
        Wait.idle(100);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(warning.findViewById(R.id.dialogTextGoToSettings) != null);

        // Clearing the found devices first means the later non-empty check can only pass through a
        // new search started by the reconnect broadcast.
        MyApplication.Companion.getApplication().getConnectedDevices().clear();
        home.sendBroadcast(wifi(NetworkInfo.State.CONNECTED));
        Wait.until("the warning to close", () -> !warning.isShowing());
        Wait.until("the TV to be found again", () -> !MyApplication.Companion.getApplication().getConnectedDevices().isEmpty());
    }

    @Test
    public void backClosesTheTvPanelThenAsksBeforeLeaving() throws Exception {
        MainActivity home = startHome();
        SlidingUpPanelLayout panel = home.getPanelController().slidingLayout;
        // openDeviceConnection slides the panel open. The first back press must close the panel
        // instead of leaving, and only the second shows the exit dialog, whose yes button finishes
        // the activity.
        home.openDeviceConnection();
        Wait.until("the TV panel", () -> {
            panel.computeScroll(); // the frames of the panel's slide
            return panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
        });
        home.onBackPressed();
        Wait.until("the TV panel to close", () -> {
            panel.computeScroll();
            // the panel has no collapsed height, so closed and hidden settle at the same place
            return panel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN
                    || panel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED;
        });

        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.dialogYes).performClick();
        assertTrue(home.isFinishing());
    }

    /**
     * Builds the Wi-Fi state broadcast with a NetworkInfo whose detailed state follows the given
     * state: CONNECTED maps to CONNECTED and anything else to DISCONNECTED.
     */
    private static Intent wifi(NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }

    /**
     * Depth-first search of the view tree, children in index order, returning the first EditText
     * found, or null when there is none.
     */
    private static EditText editTextIn(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
