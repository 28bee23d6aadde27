/*
 * Handles the device's reply to a mute query from ControlsFragment. In toggle mode it sends the
 * opposite state back through the fragment; otherwise it only chooses the mute button's icon.
 * Errors are ignored.
 */
package app.apps;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.castsdk.service.capability.VolumeControl;
import com.castsdk.service.command.ServiceCommandError;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import ids.ViewIds;

public final class MuteStateListener implements VolumeControl.MuteListener {
    /**
     * Fixed per query: true for a mute-button press, false for an icon refresh.
     */
    final boolean toggle;

    final ControlsFragment fragment;

    MuteStateListener(boolean toggle, ControlsFragment fragment) {
        this.toggle = toggle;
        this.fragment = fragment;
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onSuccess(Boolean muted) {
        Utils.logDebug(ControlsFragment.Companion.getLogTag(), "onSuccess isMute()....: " + muted);
        if (this.toggle) {
            // If the device reports true (muted), the result is false and the fragment unmutes; a
            // reported false gives true. A null reply also gives false.
            boolean newMute = Boolean.FALSE.equals(muted);
            ControlsFragment.setMuteFromListener(fragment, newMute);
        } else {
            // Update icons on UI
            if (Boolean.TRUE.equals(muted)) {
                // The view may already be gone when the reply arrives, so a null lookup skips the
                // icon update.
                ImageView v = (ImageView) fragment.findCachedView(ViewIds.muteButton);
                if (v != null) {
                    v.setBackground(fragment.requireActivity().getDrawable(R.drawable.ic_vol_mute_hor_icon));
                }
            } else {
                ImageView v = (ImageView) fragment.findCachedView(ViewIds.muteButton);
                if (v != null) {
                    v.setBackground(fragment.requireActivity().getDrawable(R.drawable.ic_vol_hor_icon));
                }
            }
        }
    }

    @Override
    public void onError(ServiceCommandError error) {}
}
