/*
 * Keeps its own copy of a device list and shows each device's friendly name, model and IP address
 * in a RecyclerView row. Taps go to one listener that is set from outside. Both the constructor
 * and updateDevices copy the given list into the private one, so later changes to the caller's
 * list do not show until updateDevices runs again. The row layout is fixed by the viewType passed
 * at construction, not by the position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.castsdk.device.ConnectableDevice;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.utils.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * The TVs found on the network; a tap picks one.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    public interface OnDeviceClickListener {
        void onDeviceClick(ConnectableDevice device, int position);
    }

    private final Context context;
    /**
     * Owned by the adapter: callers' lists are copied in with addAll and never kept. getItemCount
     * and onBindViewHolder see only what was last copied.
     */
    private final List<ConnectableDevice> devices = new ArrayList<>();
    private final int viewType;
    private OnDeviceClickListener listener;

    public DeviceAdapter(Context context, ArrayList<ConnectableDevice> devices, int viewType) {
        this.context = context;
        this.devices.addAll(devices);
        this.viewType = viewType;
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public void updateDevices(List<ConnectableDevice> list) {
        devices.clear();
        devices.addAll(list);
        // The whole list is replaced, so every row is redrawn rather than single changes being
        // animated.
        notifyDataSetChanged();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // RecyclerView's type argument is ignored. The constructor's viewType alone picks the
        // layout, so one adapter always uses one layout.
        int layout = viewType == AppState.typeFirst ? R.layout.bottom_sheet_device_item : R.layout.cardview_device;
        return new DeviceViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        ConnectableDevice device = devices.get(position);
        holder.name.setText(device.getFriendlyName());
        holder.type.setText(device.getModelName());
        holder.ip.setText(device.getIpAddress());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read from the holder at tap time, not at bind time, so it
                // follows rows that moved after binding.
                listener.onDeviceClick(device, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView type;
        final TextView ip;

        DeviceViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.device_name);
            type = itemView.findViewById(R.id.device_type);
            ip = itemView.findViewById(R.id.deviceIP);
        }
    }
}
