package com.zalralin.cast.remote.screenmirror.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.Wait;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.DeviceDetailModel;
import com.zalralin.cast.remote.screenmirror.utils.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.storage.DataRepository;
import ids.ViewIds;
import standin.StandInRunner;
import standin.servers.StandIns;

@RunWith(StandInRunner.class)
public class MainActivityTest {

    private MainActivity startHome() throws Exception {
        StandInRunner.serveDeviceSearch();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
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

    @Test
    public void connectingToTheFoundTvSavesItAndListsItsApps() throws Exception {
        MainActivity home = startHome();
        home.findViewById(R.id.btnDevices).performClick();
        RecyclerView found = home.findViewById(R.id.foundDevicesList);
        Wait.until("the found TV's row", () -> found.findViewHolderForAdapterPosition(0) != null);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();

        Wait.until("the connection", () -> AppState.connectedDevice != null);
        assertEquals("Living Room LG TV", AppState.connectedDevice.getFriendlyName());
        Wait.until("the TV to be saved", () -> !savedDevices(home).isEmpty());
        assertEquals("127.0.0.1", savedDevices(home).get(0).getIpAddress());

        ((ViewPager) home.findViewById(R.id.mainViewPager)).setCurrentItem(2);
        Wait.idle(200);
        GridView apps = home.findViewById(ViewIds.appsGrid);
        Wait.until("the Apps tab to list the TV's apps", () -> apps.getAdapter() != null && apps.getAdapter().getCount() == 5);
        assertTrue(StandIns.get().tv.apps.containsValue(((com.castsdk.core.AppInfo) apps.getAdapter().getItem(0)).getName()));
    }
}
