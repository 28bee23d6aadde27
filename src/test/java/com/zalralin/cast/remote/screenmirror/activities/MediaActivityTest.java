/*
 * Robolectric tests of the media screen's TV panel. They cover connecting to a TV that is already
 * known and stopping the cast, and a search started from the panel when no TV is known, which must
 * be unbound and stopped when the screen is destroyed. They also check that edit mode switches on
 * and off. Each step is driven by a view click. Where a result comes later, the test polls with
 * Wait.until instead of asserting right after the click.
 */
package com.zalralin.cast.remote.screenmirror.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.Wait;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.service.CastDeviceSearchServices;
import com.zalralin.cast.remote.screenmirror.utils.AppState;
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class MediaActivityTest {

    @Test
    public void theTvPickedOnTheMediaScreenConnectsAndCastingCanBeStopped() throws Exception {
        // StandInRunner.serve is given the search service class before any screen starts, so that
        // the search it runs can find a TV.
        StandInRunner.serve(CastDeviceSearchServices.class);
        // MainActivity is set up first only so that a TV lands in the application's connected
        // devices. The wait below gates the rest of the test on that list being non-empty, so the
        // media screen opens with a TV already known.
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until("the TV to be found", () -> !MyApplication.Companion.getApplication().getConnectedDevices().isEmpty());
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class,
                MediaActivity.createIntent(RuntimeEnvironment.getApplication(), "Documents", "Documents")).setup().get();

        // With a TV already known, the connect button is expected to open a DialogFragment sheet
        // directly. The second test, with no known TV, gets a plain dialog with a search button
        // first.
        media.getPanelController().btnConnect.performClick();
        Wait.until("the TV sheet", () -> media.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        // findFirst().get() throws if no DialogFragment is present, which is why it follows the
        // wait on anyMatch. The first DialogFragment found is taken to be the TV sheet.
        DialogFragment sheet = (DialogFragment) media.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        RecyclerView devices = sheet.getDialog().findViewById(R.id.recyclerView);
        // The RecyclerView creates its view holders only after a layout pass, so position 0 reads
        // null at first. That row is taken to be the one TV found.
        Wait.until("the TV's row", () -> devices.findViewHolderForAdapterPosition(0) != null);
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Two separate waits: the connection sets AppState.connectedDevice first, and the panel
        // swaps its buttons afterwards. Checking visibility alone could pass before the state is
        // set.
        Wait.until("the connection", () -> AppState.connectedDevice != null);
        Wait.until("the cast-on button", () -> media.getPanelController().btnConnected.getVisibility() == View.VISIBLE);

        media.getPanelController().btnConnected.performClick();
        // The idle lets the stop dialog show, so getLatestDialog returns it rather than an older
        // dialog.
        Wait.idle(100);
        Dialog stop = ShadowDialog.getLatestDialog();
        stop.findViewById(R.id.dialogYes).performClick();
        // Confirming with dialogYes must undo the connection fully: the shared AppState is
        // cleared, btnConnect shows again and btnConnected is GONE, not merely hidden.
        Wait.until("the cast-off button", () -> media.getPanelController().btnConnect.getVisibility() == View.VISIBLE);
        assertNull(AppState.connectedDevice);
        assertEquals(View.GONE, media.getPanelController().btnConnected.getVisibility());
    }

    @Test
    public void withNoKnownTvTheSheetListsTheTvItsSearchFindsAndTheSearchEndsWithTheScreen() throws Exception {
        StandInRunner.serve(CastDeviceSearchServices.class);
        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class,
                MediaActivity.createIntent(RuntimeEnvironment.getApplication(), "Documents", "Documents")).setup();
        MediaActivity media = controller.get();
        media.getPanelController().btnConnect.performClick();
        Wait.idle(100);
        // With no known TV, the connect button shows a dialog offering btnSearchDevice. Clicking
        // it is what opens the TV sheet and starts the search.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSearchDevice).performClick();
        Wait.until("the TV sheet", () -> media.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        DialogFragment sheet = (DialogFragment) media.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        RecyclerView devices = sheet.getDialog().findViewById(R.id.recyclerView);
        Wait.until("the found TV's row", () -> devices.findViewHolderForAdapterPosition(0) != null);

        // pause, stop and destroy run the full teardown. ShadowApplication then records what the
        // screen undid.
        controller.pause().stop().destroy();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // getNextStoppedService returns the first stopped-service intent on record. So the search
        // service must be both unbound and the first service stopped.
        assertFalse(app.getUnboundServiceConnections().isEmpty());
        assertEquals(CastDeviceSearchServices.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void editModeCanBeTurnedOffAgain() throws Exception {
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class,
                MediaActivity.createIntent(RuntimeEnvironment.getApplication(), "Documents", "Documents")).setup().get();
        // Edit mode drives selectionHeader: VISIBLE when on, GONE (not INVISIBLE) when off.
        media.setEditMode(true);
        assertEquals(View.VISIBLE, media.getPanelController().selectionHeader.getVisibility());
        media.setEditMode(false);
        assertEquals(View.GONE, media.getPanelController().selectionHeader.getVisibility());
        // No assertion follows. The test passes as long as showSortByDialog does not throw when
        // given nulls.
        new DialogHelper(media).showSortByDialog(null, 1, null); // as from a screen no longer attached
    }
}
