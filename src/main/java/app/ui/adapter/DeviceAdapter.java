/*
 * Shows a list of devices in a RecyclerView, using one of two row layouts chosen once at
 * construction. Each row shows the device's name, friendly name and IP address. Tapping a row
 * highlights it and reports it to the DeviceActionListener. The row's button depends on the edit
 * flag: in edit mode it deletes the row from the caller's list, otherwise it opens a popup menu
 * whose entries are forwarded to the same listener. The list, the highlighted position, the edit
 * flag and the single open popup are shared by every row's handlers.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.microsoft.appcenter.analytics.Analytics;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.model.DeviceDetailModel;
import com.zalralin.cast.remote.screenmirror.utils.AppState;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    LayoutInflater inflater;
    List<DeviceDetailModel> devices;
    Context context;
    /**
     * Fixed for the adapter's lifetime: AppState.typeFirst gives every row the bottom-sheet
     * layout, and any other value gives the card layout.
     */
    int viewType = 0;
    DeviceActionListener listener;
    /**
     * Keeps the last popup shown, so opening a new menu dismisses the old one and at most one is
     * open at a time.
     */
    private PopupWindow popupWindow;
    /**
     * -1 means no row is highlighted; a row tap sets it, and each bind compares against it.
     */
    int selectedPosition = -1;
    private boolean isEditMode = false;

    public DeviceAdapter(Context ctx, List<DeviceDetailModel> devices, int viewType) {
        this.context = ctx;
        // The list is kept by reference, so updateDevice and edit-mode deletes change the caller's
        // list too.
        this.devices = devices;

        this.viewType = viewType;

        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, because only the constructor value decides it;
        // onCreateViewHolder maps that type back to a layout.
        if (viewType == AppState.typeFirst) {
            return AppState.typeFirst;
        }
        return AppState.typeSecond;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        // Every row redraws its button: the close glyph in edit mode, the menu glyph otherwise.
        notifyDataSetChanged();
    }

    public void setListener(DeviceActionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateDevice(DeviceDetailModel device, int position) {
        // The position must be in 0..size-1, or List.set throws; the full refresh then rebinds
        // every row.
        devices.set(position, device);
        notifyDataSetChanged();
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
        DeviceDetailModel device = devices.get(position);
        // Appending an empty string turns a null value into the text "null" instead of passing
        // null to setText.
        deviceHolder.deviceNameView.setText(device.getDeviceName() + "");
        deviceHolder.deviceTypeView.setText(device.getFriendlyName() + "");
        deviceHolder.ipView.setText(device.getIpAddress() + "");
        deviceHolder.moreOpenView.setText(context.getResources().getString(isEditMode ? R.string.fa_close : R.string.fa_ellipsis_v));

        // Reapplied on every bind, so a recycled view doesn't keep the highlight of the row it
        // showed before.
        deviceHolder.itemView.setSelected(selectedPosition == position);


        // selectedPosition changes even without a listener, but rows are redrawn only when one is
        // set; that redraw shows the new highlight and refreshes the positions captured by each
        // row's handlers.
        deviceHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if (listener != null) {
                    listener.onItemClick(device, selectedPosition);
                    notifyDataSetChanged();
                }
            }
        });


        deviceHolder.moreOpenView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // In edit mode the button deletes the row at once. The listener is called before
                // the item leaves the list, so it still sees the original contents. The row's
                // position is read now, since earlier deletes may have moved it since its bind.
                if (isEditMode) {
                    int current = deviceHolder.getBindingAdapterPosition();
                    if (listener != null) {
                        listener.onDelete(devices.get(current), current);

                    }
                    devices.remove(current);

                    // The removal is animated, and the following rows are rebound with their new
                    // positions: removing index 2 of five rows leaves four and rebinds positions 2
                    // and 3.
                    notifyItemRemoved(current);
                    notifyItemRangeChanged(current, devices.size() - current);

                } else {
                    // Outside edit mode the menu receives the position and device captured when
                    // the row was bound.
                    showPopupMenu(view, listener, position, device);
                }

            }
        });
    }

    @SuppressLint("InflateParams")
    private void showPopupMenu(View view, DeviceActionListener listener, int position, DeviceDetailModel device) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Calculate popup width
        int popupWidth = (int) context.getResources().getDimension(R.dimen.popup_dialog_width);

        // Create the popup window
        popupWindow = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ArrayList<String> items = new ArrayList<>();
        // The first entry follows the app-wide AppState.connectedDevice, not this row's device:
        // Disconnect if it exists and is connectable, otherwise Connect. The menu therefore always
        // has three entries.
        if (AppState.connectedDevice != null && AppState.connectedDevice.isConnectable())
        {
            items.add(context.getResources().getString(R.string.disconnect_devices));
        }
        else
            items.add(context.getResources().getString(R.string.connect_devices));

        items.add(context.getResources().getString(R.string.remove_device));
        items.add(context.getResources().getString(R.string.edit_name));

        recyclerView.setAdapter(new PopupAdapter(context, items, new PopupAdapter.OnPopupItemSelectedListener() {
            @Override
            public void onPopupItemSelected(PopupAdapter.PopupViewHolder holder, int itemIndex) {

                // The chosen entry is matched to its action by comparing its text, ignoring case,
                // with the same string resources that built the list.
                String item = items.get(itemIndex);
                if (item.equalsIgnoreCase(context.getResources().getString(R.string.connect_devices))) {
                    if (listener != null) {
                        listener.onConnect(device, position);
                    }
                } else if (item.equalsIgnoreCase(context.getResources().getString(R.string.disconnect_devices))) {
                    if (listener != null) {
                        listener.onDisconnect(device, position);
                    }
                } else if (item.equalsIgnoreCase(context.getResources().getString(R.string.remove_device))) {

                    // The event name is the app name with spaces turned into underscores, then a
                    // colon and the event string; an app name "A B" gives "A_B:" followed by that
                    // string.
                    Analytics.trackEvent(context.getResources().getString(R.string.app_name).replace(" ", "_") + ":" + context.getResources().getString(R.string.str_remove_device_clicked));
                    if (listener != null) {
                        listener.onRemove(device, position);
                    }
                } else if (item.equalsIgnoreCase(context.getResources().getString(R.string.edit_name))) {

                    Analytics.trackEvent(context.getResources().getString(R.string.app_name).replace(" ", "_") + ":" + context.getResources().getString(R.string.str_edit_device_clicked));
                    if (listener != null) {
                        listener.onEdit(device, position, view);
                    }
                }
                // The popup closes after any entry, whether or not a listener is set.
                popupWindow.dismiss();
            }
        }));


        if (popupWindow != null && view != null) {
            popupWindow.showAsDropDown(view, 0, 0); // No boundary padding
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View deviceView;
        // The type passed in comes from getItemViewType, so every row gets the layout picked by
        // the constructor's viewType.
        if (viewType == AppState.typeFirst) {
            deviceView = inflater.inflate(R.layout.bottom_sheet_device_item, parent, false);
        } else
            deviceView = inflater.inflate(R.layout.cardview_device, parent, false);
        return new DeviceViewHolder(deviceView);
    }


    /**
     * Callbacks carry the device and the position bound when the row was drawn. onDelete comes
     * from edit mode before the item leaves the list, while onRemove comes from the menu and
     * leaves the list unchanged here.
     */
    public interface DeviceActionListener {
        void onRemove(DeviceDetailModel device, int position);

        void onDisconnect(DeviceDetailModel device, int position);

        void onConnect(DeviceDetailModel device, int position);

        void onDelete(DeviceDetailModel device, int position);

        void onItemClick(DeviceDetailModel device, int position);

        void onEdit(DeviceDetailModel device, int position, View view);
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        private final TextView deviceNameView;
        private final ImageView deviceImage;
        private final TextView deviceTypeView;
        private final TextView ipView;
        private final TextView moreOpenView;

        /**
         * Each view is looked up once, when the holder is created, so binding doesn't search the
         * view tree again.
         */
        public DeviceViewHolder(View itemView) {
            super(itemView);
            // Initialize your view elements here
            deviceImage = itemView.findViewById(R.id.device_image);
            deviceNameView = itemView.findViewById(R.id.device_name);
            deviceTypeView = itemView.findViewById(R.id.device_type);
            ipView = itemView.findViewById(R.id.deviceIP);
            moreOpenView = itemView.findViewById(R.id.txtMoreOpen);
        }
    }
}
