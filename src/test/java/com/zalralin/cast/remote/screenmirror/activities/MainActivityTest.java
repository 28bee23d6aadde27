package com.zalralin.cast.remote.screenmirror.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.storage.DataRepository;
import ids.ViewIds;
import standin.servers.TvServer;
import standin.StandInRunner;
import standin.servers.StandIns;

@RunWith(StandInRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @After
    public void closeHome() {
        controller.pause().stop().destroy();
        if (AppState.connectedDevice != null) AppState.connectedDevice.disconnect();
        AppState.connectedDevice = null;
    }

    private MainActivity startHome() throws Exception {
        StandInRunner.serve(CastDeviceSearchServices.class);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        Wait.until("the TV to be found", () -> !MyApplication.Companion.getApplication().getConnectedDevices().isEmpty());
        return home;
    }

    private List<DeviceDetailModel> savedDevices(MainActivity home) throws Exception {
        AtomicReference<List<DeviceDetailModel>> saved = new AtomicReference<>();
        Thread read = new Thread(() -> saved.set(DataRepository.createInstance(home).getAllDevices()));
        read.start();
        read.join();
        return saved.get();
    }

    private MainActivity connectedHome() throws Exception {
        MainActivity home = startHome();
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
        Wait.idle(200);
        GridView apps = home.findViewById(ViewIds.appsGrid);
        Wait.until("the Apps tab to list the TV's apps", () -> apps.getAdapter() != null && apps.getAdapter().getCount() == 5);
        assertTrue(StandIns.get().tv.apps.containsValue(((com.castsdk.core.AppInfo) apps.getAdapter().getItem(0)).getName()));
    }

    @Test
    public void theRemoteTabsAndTheKeyboardDriveTheTv() throws Exception {
        MainActivity home = connectedHome();
        TvServer tv = StandIns.get().tv;
        int before = tv.keys.size();

        home.findViewById(ViewIds.dpadUp).performClick();
        home.findViewById(ViewIds.dpadOk).performClick();
        Wait.until("the d-pad keys", () -> tv.keys.size() >= before + 2);
        assertEquals(Arrays.asList("Up", "Select"), tv.keys.subList(before, before + 2));

        ((ViewPager) home.findViewById(R.id.mainViewPager)).setCurrentItem(1);
        Wait.idle(200);
        int volume = tv.volume;
        home.findViewById(ViewIds.volumeUpButton).performClick();
        Wait.until("the volume to rise", () -> tv.volume == volume + 1);

        ((ViewPager) home.findViewById(R.id.mainViewPager)).setCurrentItem(0);
        Wait.idle(200);
        home.findViewById(ViewIds.btnKeyboard).performClick();
        Wait.idle(100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.keyboardLayout).getVisibility());
        ((EditText) home.findViewById(R.id.keyboardInput)).setText("news");
        home.findViewById(R.id.btnSendText).performClick();
        Wait.until("the typed text", () -> tv.text.toString().endsWith("news"));
    }
}
