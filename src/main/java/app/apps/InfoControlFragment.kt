/*
 * Shows a panel of four streaming-app buttons and a home button for controlling a connected TV. An
 * app button does not launch anything directly: it posts a ButtonKeyEvent with a code from 10 to
 * 13 on the default EventBus. Launching happens in handleKeyEvent, which onKeyEvent calls;
 * onAttach registers this fragment with the parent TvFragment for those key callbacks.
 * handleKeyEvent records an analytics event and asks AppState.connectedDevice's launcher to start
 * the matching app, and a launch error shows an app-not-installed dialog. Both dialog helpers are
 * created in onViewCreated and dismissed in onDestroyView.
 */
package app.apps

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2

import com.castsdk.service.capability.Launcher
import com.castsdk.service.command.ServiceCommandError
import com.castsdk.service.sessions.LaunchSession
import com.microsoft.appcenter.analytics.Analytics
import com.zalralin.cast.remote.screenmirror.R
import com.zalralin.cast.remote.screenmirror.activities.MainActivity
import com.zalralin.cast.remote.screenmirror.model.ButtonKeyEvent
import com.zalralin.cast.remote.screenmirror.utils.AppState
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper
import com.zalralin.cast.remote.screenmirror.utils.Utils

import listeners.KeyEventListener

import viewmodels.BottomSheetViewModel
import viewmodels.BottomSheetViewModelFactory

import org.greenrobot.eventbus.EventBus

import helpers.ImageUtils
import ids.ViewIds

class InfoControlFragment : Fragment(), KeyEventListener {

    /**
     * Set in onAttach. The home button and the listener registration rely on it, so it must not be
     * read before attach.
     */
    lateinit var parentFrag: TvFragment
    val logTag = " InfoControlFragment"
    private var dialogHelper: DialogHelper? = null
    /**
     * Used by the launch error callbacks. Other classes can read it, but it is assigned only in
     * onViewCreated, once per created view.
     */
    var launchDialogHelper: DialogHelper? = null
        private set
    lateinit var bottomSheetViewModel: BottomSheetViewModel

    /**
     * Both casts throw ClassCastException unless the host is MainActivity and the parent is
     * TvFragment, so this fragment must be nested in a TvFragment hosted by MainActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val mainActivity = context as MainActivity
        parentFrag = parentFragment as TvFragment
        parentFrag.setInfoFragmentListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_info_conrol, container, false)
    }

    /**
     * Dismissing here keeps dialogs from outliving the view. The ?. calls cover helpers that
     * onViewCreated never assigned.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dialogHelper?.dismissDialog()
        launchDialogHelper?.dismissDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Utils.logDebug(logTag, "onViewCreated: ")
        // The helper must exist before any launch callback can fire. setupViewModel needs
        // viewLifecycleOwner, which is available from this point on.
        launchDialogHelper = DialogHelper(requireActivity())
        setupViewModel()
        dialogHelper = DialogHelper(requireActivity())

        val btnNetflix = requireView().findViewById<ImageView>(ViewIds.btnNetflix)
        // The click only posts the code on the EventBus; the launch itself runs later in
        // handleKeyEvent.
        btnNetflix?.setOnClickListener { postKeyEvent(10) }

        val btnPrimeVideo =
            requireView().findViewById<ImageView>(ViewIds.btnPrimeVideo)
        btnPrimeVideo?.setOnClickListener { postKeyEvent(11) }

        val btnHulu = requireView().findViewById<ImageView>(ViewIds.btnHulu)
        btnHulu?.setOnClickListener { postKeyEvent(12) }

        val btnSling = requireView().findViewById<ImageView>(ViewIds.btnSling)
        btnSling?.setOnClickListener { postKeyEvent(13) }

        ImageUtils.setupButton(btnNetflix)
        ImageUtils.setupButton(btnPrimeVideo)
        ImageUtils.setupButton(btnHulu)
        ImageUtils.setupButton(btnSling)


        val btnHome = requireView().findViewById<TextView>(ViewIds.btnHome)
        btnHome?.setOnClickListener {
            // Jumps the parent's ViewPager2 to page 0 with a smooth scroll. The !! throws
            // NullPointerException if the parent's layout has no such pager.
            parentFrag.requireView().findViewById<ViewPager2>(ViewIds.viewPager)!!.setCurrentItem(0, true)
        }


    }

    private fun launchSling() {
        // Read once into a local so the null check and the launcher call see the same device. With
        // no device connected, a tap does nothing and shows no dialog.
        val connectedDevice = AppState.connectedDevice
        if (connectedDevice != null) {
            connectedDevice.getLauncher()
                .launchSling("46041", object : Launcher.AppLaunchListener {
                    override fun onSuccess(`object`: LaunchSession?) {}
                    override fun onError(error: ServiceCommandError?) {
                        Log.e(logTag, "onError:" + error?.message)
                        // Any launch error shows the not-installed dialog, unless the fragment is
                        // detached by the time this callback arrives.
                        activity?.let { launchDialogHelper?.showAppNotInstalledDialog(it) }
                    }
                })
        }
    }

    private fun launchHulu() {
        val connectedDevice = AppState.connectedDevice
        if (connectedDevice != null) {
            connectedDevice.getLauncher()
                .launchHulu("2285", object : Launcher.AppLaunchListener {
                    override fun onSuccess(`object`: LaunchSession?) {}
                    override fun onError(error: ServiceCommandError?) {
                        Log.e(logTag, "onError:" + error?.message)
                        activity?.let { launchDialogHelper?.showAppNotInstalledDialog(it) }
                    }
                })
        }
    }

    private fun launchDisney() {
        val connectedDevice = AppState.connectedDevice
        if (connectedDevice != null) {
            connectedDevice.getLauncher()
                .launchDisney("291097", object : Launcher.AppLaunchListener {
                    override fun onSuccess(`object`: LaunchSession?) {}
                    override fun onError(error: ServiceCommandError?) {
                        Log.e(logTag, "onError:" + error?.message)
                        activity?.let { launchDialogHelper?.showAppNotInstalledDialog(it) }
                    }
                })
        }

    }

    private fun launchNetflix() {
        val connectedDevice = AppState.connectedDevice
        if (connectedDevice != null) {
            connectedDevice.getLauncher()
                .launchNetflix("12", object : Launcher.AppLaunchListener {
                    override fun onSuccess(`object`: LaunchSession?) {}
                    override fun onError(error: ServiceCommandError?) {
                        Log.e(logTag, "onError:" + error?.message)
                        activity?.let { launchDialogHelper?.showAppNotInstalledDialog(it) }
                    }
                })
        }
    }

    /**
     * Wraps the code in a ButtonKeyEvent and posts it on the default bus, so the bus's subscribers
     * decide what happens next.
     */
    fun postKeyEvent(buttonKeyEvent: Int) {
        EventBus.getDefault().post(ButtonKeyEvent(buttonKeyEvent))
    }

    // Key codes: 10 Netflix, 11 Prime Video button, 12 Hulu, 13 Sling
    fun handleKeyEvent(key: Int) {
        // Codes outside 10 to 13 match no branch and are ignored. Each branch builds the analytics
        // name from the app name with spaces turned into underscores, then starts the launch. For
        // example, "Cast Remote" plus a clicked string S gives "Cast_Remote:S".
        when (key) {
            10 -> {
                Utils.logDebug(logTag, "onKeyEvents..btnNetflix.... ")
                Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + resources.getString(R.string.str_netflix_clicked))
                launchNetflix()
                return
            }
            11 -> {
                Utils.logDebug(logTag, "onKeyEvents..btnPrimeVideo.... ")
                Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + resources.getString(R.string.str_amazon_clicked))
                launchDisney()
                return
            }
            12 -> {
                Utils.logDebug(logTag, "onKeyEvents..btnHulu.... ")
                Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + resources.getString(R.string.str_hulu_clicked))
                launchHulu()
                return
            }
            13 -> {
                Utils.logDebug(logTag, "onKeyEvents..btnSling.... ")
                Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + resources.getString(R.string.str_sling_clicked))
                launchSling()
                return
            }

        }
    }

    /**
     * Entry point for the key callbacks from the parent; it just delegates to handleKeyEvent.
     */
    override fun onKeyEvent(key: Int) {
        handleKeyEvent(key)
    }

    private fun setupViewModel() {
        val bottomSheetViewModelFactory =
            BottomSheetViewModelFactory()
        // Scoped to the activity, so every fragment in the same activity that makes this call gets
        // the same BottomSheetViewModel instance.
        bottomSheetViewModel = ViewModelProviders.of(
            requireActivity(), bottomSheetViewModelFactory
        ).get(BottomSheetViewModel::class.java)
        // Observed with viewLifecycleOwner, so the observer is removed automatically when this
        // view is destroyed.
        bottomSheetViewModel.connectedDevice.observe(
            viewLifecycleOwner,
            androidx.lifecycle.Observer { connectableDevice ->
                AppState.connectedDevice?.isConnectable()
            }
        )
    }
}
