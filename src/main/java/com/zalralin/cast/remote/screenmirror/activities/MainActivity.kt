/*
 * The companion's activityContext and dialogHelper let static callbacks reach whichever
 * MainActivity is live. Discovery runs in CastDeviceSearchServices, which this class binds and
 * which reports to discoveryListener; that listener keeps MyApplication's found-device list and
 * the found-devices adapter in step. Choosing a TV, found or saved, posts a ConnectionDeviceEvent
 * on EventBus, and onConnectionDeviceEvent turns it into a connection attempt. deviceListener's
 * callbacks then land in onDeviceReady or onDeviceLost, which keep AppState.connectedDevice, the
 * view model and the status views in agreement. Saved TVs come from DataRepository, read on
 * AsyncTask's serial executor so the read follows the save, rename and remove tasks.
 */
package com.zalralin.cast.remote.screenmirror.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.storage.DataRepository
import app.ui.adapter.DeviceAdapter
import app.ui.adapter.TabsPagerAdapter
import com.castsdk.core.AppInfo
import com.castsdk.device.ConnectableDevice
import com.castsdk.device.ConnectableDeviceListener
import com.castsdk.discovery.DiscoveryManager
import com.castsdk.discovery.DiscoveryManagerListener
import com.castsdk.service.capability.Launcher
import com.castsdk.service.command.ServiceCommandError
import com.google.android.material.tabs.TabLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.zalralin.cast.remote.screenmirror.R
import com.zalralin.cast.remote.screenmirror.app.MyApplication
import com.zalralin.cast.remote.screenmirror.model.ButtonKeyEvent
import com.zalralin.cast.remote.screenmirror.model.ConnectionDeviceEvent
import com.zalralin.cast.remote.screenmirror.model.DeviceDetailModel
import com.zalralin.cast.remote.screenmirror.service.CastDeviceSearchServices
import com.zalralin.cast.remote.screenmirror.utils.AdManager
import com.zalralin.cast.remote.screenmirror.utils.AppState
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper
import com.zalralin.cast.remote.screenmirror.utils.Utils
import ids.ViewIds
import listeners.KeyEventHandler
import listeners.KeyPressListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import viewmodels.BottomSheetViewModel
import viewmodels.BottomSheetViewModelFactory

/**
 * The home screen: the six remote and casting tabs, the TV connection (discovery, saved TVs,
 * connect and disconnect), the keyboard that types on the TV, and the Wi-Fi watch.
 */
class MainActivity : BaseActivity(), DeviceAdapter.DeviceActionListener {

    /** Receives the name of the item picked in a list. */
    interface ItemSelectListener {
        fun onItemSelected(itemName: String)
    }

    companion object {
        const val tag = "MainActivity"

        /** The live home screen, set in onCreate. */
        @SuppressLint("StaticFieldLeak")
        var activityContext: Context? = null

        /**
         * Replaced by each onCreate; the static Wi-Fi handlers, the back-press dialog and every
         * connection dialog go through it.
         */
        var dialogHelper: DialogHelper? = null

        /** Hears the chosen TV connect, fail or go away, and hands it to the live home screen. */
        val deviceListener: ConnectableDeviceListener = object : ConnectableDeviceListener {
            // While no home screen is live, activityContext is null, so the safe cast yields null
            // and the event is dropped.
            override fun onDeviceReady(device: ConnectableDevice) {
                (activityContext as MainActivity?)?.onDeviceReady(device)
            }

            // Each loss path gets its own retry listener type, but both end in retryConnection.
            override fun onDeviceDisconnected(device: ConnectableDevice) {
                (activityContext as MainActivity?)?.onDeviceLost(device, DisconnectedRetryListener())
            }

            override fun onConnectionFailed(device: ConnectableDevice, error: ServiceCommandError) {
                Utils.logDebug(tag, "onConnectionFailed: " + error.message)
                (activityContext as MainActivity?)?.onDeviceLost(device, ConnectionFailedRetryListener())
            }
        }

        /**
         * Returns at once when no home screen is live; otherwise discovery is restarted on that
         * instance.
         */
        fun handleWifiConnected() {
            val activity = activityContext as MainActivity? ?: return
            dialogHelper?.dismissDialog()
            activity.startDeviceSearch()
        }

        fun handleWifiDisconnected() {
            val activity = activityContext as MainActivity? ?: return
            // The Settings button only opens the system Wi-Fi settings; the dialog is not
            // dismissed here.
            dialogHelper?.showWifiDisconnectedDialog(activity, object : DialogHelper.SettingsClickListener {
                override fun onSettingsClick(currentDialog: Dialog?) {
                    Utils.openWifiSettings(activity)
                }
            })
        }
    }

    /**
     * The last list refreshDeviceList read from DataRepository; it starts empty and only this
     * class can replace it.
     */
    var deviceList: List<DeviceDetailModel> = ArrayList()
        private set
    /**
     * Both hooks stay null until something registers through the setters below; while null,
     * onButtonKeyEvent drops the key.
     */
    private var keyEventHandler: KeyEventHandler? = null
    private var keyPressListener: KeyPressListener? = null
    private lateinit var bottomSheetViewModel: BottomSheetViewModel
    /**
     * Assigned in onCreate before startDeviceSearch, because discoveryListener calls it on every
     * device change.
     */
    private lateinit var foundDevicesAdapter: adapters.DeviceAdapter
    private val tabSelectListener: ItemSelectListener = ItemNameListener()
    private val wifiStateReceiver = WifiStateReceiver()
    private var searchService: CastDeviceSearchServices? = null
    /**
     * Holds bindService's result so stopDeviceSearch calls unbindService only for a live binding;
     * unbinding a connection that is not bound throws IllegalArgumentException.
     */
    private var searchBound = false

    private val searchConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The listener is set before startDiscovery so no early device callback is missed.
            searchService = (binder as CastDeviceSearchServices.LocalBinder).service
            searchService?.setListener(discoveryListener)
            searchService?.startDiscovery()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Called when the service process goes away; the binding itself remains, so
            // searchBound stays true.
            searchService = null
        }
    }

    /** The TVs that answer discovery, kept in MyApplication's list of found devices. */
    private val discoveryListener = object : DiscoveryManagerListener {
        override fun onDeviceAdded(manager: DiscoveryManager, device: ConnectableDevice) {
            val found = MyApplication.application!!.getConnectedDevices()
            // Updates repeat known devices, so the contains check keeps each device in the list
            // once; the adapter then redraws the whole list.
            if (!found.contains(device)) found.add(device)
            foundDevicesAdapter.updateDevices(found)
        }

        override fun onDeviceUpdated(manager: DiscoveryManager, device: ConnectableDevice) {
            // An update is treated as an add: an unseen device is appended, a known one only
            // triggers a redraw.
            onDeviceAdded(manager, device)
        }

        override fun onDeviceRemoved(manager: DiscoveryManager, device: ConnectableDevice) {
            val found = MyApplication.application!!.getConnectedDevices()
            // Removing a device that is not in the list changes nothing, but the adapter still
            // redraws.
            found.remove(device)
            foundDevicesAdapter.updateDevices(found)
        }

        override fun onDiscoveryFailed(manager: DiscoveryManager, error: ServiceCommandError) {
            // A failure is only logged; the found list keeps what it had.
            Utils.logDebug(tag, "onDiscoveryFailed: " + error.message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so deviceListener and the Wi-Fi handlers reach this instance; onDestroy clears
        // it only if it still points here.
        activityContext = this
        dialogHelper = DialogHelper(this)
        setContentView(R.layout.activity_main)
        panelController!!.panelContainer.addView(layoutInflater.inflate(R.layout.layout_device_panel, null))

        // Scoped to this activity, so a configuration change gets the same instance back.
        bottomSheetViewModel = ViewModelProviders.of(this, BottomSheetViewModelFactory()).get(BottomSheetViewModel::class.java)

        val pager = findViewById<ViewPager>(R.id.mainViewPager)!!
        pager.adapter = TabsPagerAdapter(supportFragmentManager, this)
        val tabs = findViewById<TabLayout>(R.id.tabLayout)!!
        tabs.setupWithViewPager(pager)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A tab with no text passes the string "null", because toString on a null
                // CharSequence? returns it.
                tabSelectListener.onItemSelected(tab.text.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        findViewById<RecyclerView>(R.id.savedDevicesList)!!.layoutManager = LinearLayoutManager(this)
        // Built over MyApplication's found-device list with the typeFirst layout;
        // discoveryListener pushes every later change through updateDevices.
        foundDevicesAdapter = adapters.DeviceAdapter(this, MyApplication.application!!.getConnectedDevices(), AppState.typeFirst)
        // A tap posts the event that onConnectionDeviceEvent handles instead of connecting here.
        foundDevicesAdapter.setOnDeviceClickListener { device, _ ->
            EventBus.getDefault().post(ConnectionDeviceEvent(device, true))
        }
        findViewById<RecyclerView>(R.id.foundDevicesList)!!.apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = foundDevicesAdapter
        }
        findViewById<View>(R.id.btnDevices)!!.setOnClickListener { openDeviceConnection() }
        findViewById<View>(R.id.btnSearchDevices)!!.setOnClickListener { retryConnection() }
        findViewById<View>(R.id.btnClosePanel)!!.setOnClickListener { panelController?.collapsePanel(true) }

        // Must follow the view model lookup above, because it observes keyboardVisible.
        setupKeyboard()
        EventBus.getDefault().register(this)
        refreshDeviceList()
        // Comes last so the adapter, listeners and EventBus registration are all in place before
        // any device is reported.
        startDeviceSearch()
    }

    override fun onResume() {
        super.onResume()
        // Network state changes are sent as a sticky broadcast, so each resume delivers the last
        // state at once; the receiver lives only between onResume and onPause.
        registerReceiver(wifiStateReceiver, IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        Utils.scheduleNetJob(this)
        if (AppState.connectedDevice != null) {
            // Details are reloaded only while a TV is connected.
            DeviceDetailLoadTask().execute()
        }
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(wifiStateReceiver)
    }

    override fun onDestroy() {
        // Unregistering first stops EventBus from delivering events into a screen that is going
        // away.
        EventBus.getDefault().unregister(this)
        stopDeviceSearch()
        // The identity check keeps a newer instance's reference when an older instance is
        // destroyed after it.
        if (activityContext === this) activityContext = null
        super.onDestroy()
    }

    /** Back closes the TV panel first; on the home screen itself it asks before leaving the app. */
    override fun onBackPressed() {
        if (panelController?.slidingLayout?.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            super.onBackPressed()
            return
        }
        dialogHelper?.showExitDialog(this, object : DialogHelper.ExitListener {
            override fun onExitNo(currentDialog: Dialog?) {
                currentDialog?.dismiss()
            }

            override fun onExitYes(currentDialog: Dialog?) {
                // Finishes this activity and every activity below it with the same affinity,
                // leaving the app.
                finishAffinity()
            }
        })
    }

    fun findCachedViewById(id: Int): View? = findCachedView(id)

    fun setKeyEventHandler(handler: KeyEventHandler) {
        keyEventHandler = handler
    }

    fun setKeyPressListener(listener: KeyPressListener) {
        keyPressListener = listener
    }

    /** The remote's keys: media and volume codes (14 to 21) go to the Controls tab, the rest to the TV tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onButtonKeyEvent(event: ButtonKeyEvent) {
        // Without a TV the key is dropped and the connection dialog offers a new search instead.
        if (AppState.connectedDevice == null) {
            dialogHelper?.showConnectionDialog(this, getString(R.string.str_remote_connection_issue_msg), RemoteKeyRetryListener())
            return
        }
        // Example: value 17 goes to keyPressListener, while 13 or 22 go to keyEventHandler.
        if (event.value in 14..21) keyPressListener?.onKeyPressed(event.value)
        else keyEventHandler?.onKeyEvent(event.value)
    }

    /** A TV picked here or on the media screen: connect to it once the interstitial is done. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionDeviceEvent(event: ConnectionDeviceEvent) {
        // A null device or one already connected is ignored, so re-posted events for a connected
        // TV do nothing here.
        val device = event.device ?: return
        if (device.isConnected) return
        // The panel is collapsed before the interstitial is shown.
        panelController?.collapsePanel(true)
        AdManager.instance.showInterstitial(this, false, ConnectDeviceCallback(device))
    }

    private fun onDeviceReady(device: ConnectableDevice) {
        // Set first so code reached from the later steps already sees the new TV.
        AppState.connectedDevice = device
        bottomSheetViewModel.setConnectedDevice(device)
        (findCachedViewById(ViewIds.connectedDeviceName) as TextView?)?.text = device.friendlyName
        (findCachedViewById(ViewIds.firstStatusIcon) as ImageView?)?.apply {
            setImageResource(R.drawable.ic_status_on)
            visibility = View.VISIBLE
        }
        // The friendly name is stored twice: as the TV's own name and as deviceName, the one
        // onEdit lets the user change.
        val model = DeviceDetailModel()
        model.ipAddress = device.ipAddress
        model.friendlyName = device.friendlyName
        model.deviceName = device.friendlyName
        model.modelName = device.modelName
        model.modelNumber = device.modelNumber
        // Both tasks go to AsyncTask's default serial executor, so the save finishes before the
        // detail load starts.
        DeviceSaveTask(model).execute()
        DeviceDetailLoadTask().execute()
        val appListCallback = AppListCallback()
        device.launcher.getAppList(object : Launcher.AppListListener {
            override fun onSuccess(apps: List<AppInfo>) {
                appListCallback.onSuccess(apps)
                // the Apps tab rebuilds its grid on each change of the connected device
                bottomSheetViewModel.setConnectedDevice(device)
            }

            override fun onError(error: ServiceCommandError?) {
                appListCallback.onError(error)
            }
        })
        device.textInputControl.subscribeTextInputStatus(TextInputStatusLogger())
        // Tells other EventBus subscribers which TV is now connected.
        EventBus.getDefault().post(ConnectionDeviceEvent(device, false))
    }

    /** The TV failed or went away; a TV the user disconnected on purpose raises no dialog. */
    private fun onDeviceLost(device: ConnectableDevice, retryListener: DialogHelper.BottomSheetListener) {
        val unexpected = AppState.connectedDevice == null || AppState.connectedDevice == device
        AppState.connectedDevice = null
        bottomSheetViewModel.setConnectedDevice(null)
        (findCachedViewById(ViewIds.connectedDeviceName) as TextView?)?.text = getString(R.string.str_not_connected)
        (findCachedViewById(ViewIds.firstStatusIcon) as ImageView?)?.setImageResource(R.drawable.ic_status_off)
        if (unexpected) {
            dialogHelper?.showConnectionDialog(this, getString(R.string.str_device_connection_issue_msg), retryListener)
        }
    }

    /** Searches for TVs again and shows the TV panel. */
    fun retryConnection() {
        // Stopping first releases the old binding and discovery before a fresh start.
        stopDeviceSearch()
        startDeviceSearch()
        openDeviceConnection()
    }

    /** Shows the TV panel: saved TVs and the TVs found on this Wi-Fi. */
    fun openDeviceConnection() {
        // The saved list is re-read on every opening, so renames and removals show up.
        refreshDeviceList()
        panelController?.slidingLayout?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
    }

    private fun startDeviceSearch() {
        val intent = Intent(this, CastDeviceSearchServices::class.java)
        // startService runs first because the bind uses flag 0 (no BIND_AUTO_CREATE) and so does
        // not create the service on its own.
        startService(intent)
        searchBound = bindService(intent, searchConnection, 0)
    }

    private fun stopDeviceSearch() {
        // Discovery is stopped while the service reference is still held; the reference is cleared
        // last, so later calls skip it until the next onServiceConnected.
        searchService?.stopDiscovery()
        if (searchBound) {
            unbindService(searchConnection)
            searchBound = false
        }
        searchService = null
    }

    fun updateDeviceList(list: List<DeviceDetailModel>) {
        deviceList = list
    }

    /** Reads the saved TVs off the main thread, after the device tasks already queued, and shows them. */
    fun refreshDeviceList() {
        AsyncTask.SERIAL_EXECUTOR.execute {
            val list = DataRepository.createInstance(this).allDevices
            runOnUiThread {
                updateDeviceList(list)
                // The adapter gets its own ArrayList copy; row actions come back through the
                // DeviceActionListener overrides below.
                val savedDevices = DeviceAdapter(this, ArrayList(list), AppState.typeSecond)
                savedDevices.setListener(this)
                // With 0 saved TVs the label below hides and the empty layout shows; with 1 or
                // more it is the other way round.
                findViewById<RecyclerView>(R.id.savedDevicesList)?.adapter = savedDevices
                (findCachedViewById(ViewIds.savedDevicesLabel) as TextView?)?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                (findCachedViewById(ViewIds.emptyDevicesLayout) as LinearLayout?)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun connectSaved(device: DeviceDetailModel, retryListener: DialogHelper.BottomSheetListener) {
        // Saved TVs are matched to discovered devices by IP address only, taking the first match;
        // a saved TV not found on this Wi-Fi gets the connection dialog.
        val found = MyApplication.application!!.getConnectedDevices().firstOrNull { it.ipAddress == device.ipAddress }
        if (found != null) {
            EventBus.getDefault().post(ConnectionDeviceEvent(found, true))
        } else {
            dialogHelper?.showConnectionDialog(this, getString(R.string.str_device_connection_issue_msg), retryListener)
        }
    }

    /**
     * onConnect and onItemClick differ only in the retry listener handed to the dialog.
     */
    override fun onConnect(device: DeviceDetailModel, position: Int) = connectSaved(device, SavedTvConnectRetryListener())

    override fun onItemClick(device: DeviceDetailModel, position: Int) = connectSaved(device, SavedTvClickRetryCallback(this))

    override fun onDisconnect(device: DeviceDetailModel, position: Int) {
        // Acts on whichever TV is connected, not on the row's device; with none connected nothing
        // happens.
        val connected = AppState.connectedDevice ?: return
        AppState.connectedDevice = null
        // the TV leaves the app's player, then the connection closes
        connected.mediaControl.stop(ServiceImageResponseListener(this))
        connected.disconnect()
    }

    override fun onRemove(device: DeviceDetailModel, position: Int) {
        // refreshDeviceList is called right after so the panel re-reads the list; onDelete below
        // runs the same task without refreshing.
        DeviceListRefreshTask(device, this).execute()
        refreshDeviceList()
    }

    override fun onDelete(device: DeviceDetailModel, position: Int) {
        DeviceListRefreshTask(device, this).execute()
    }

    override fun onEdit(device: DeviceDetailModel, position: Int, view: View) {
        // The box starts with the current deviceName; only the positive button saves, and closing
        // the dialog any other way keeps the old name.
        val input = EditText(this)
        input.setText(device.deviceName)
        androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle(R.string.edit_name)
            .setView(input)
            .setPositiveButton(R.string.yes) { _, _ ->
                DeviceRenameTask(device, input.text.toString(), this).execute()
                // Re-read after the rename task is started so the new name appears.
                refreshDeviceList()
            }
            .show()
    }

    /** The keyboard row: opened from the TV tab, it types on the TV. */
    private fun setupKeyboard() {
        val layout = findViewById<View>(R.id.keyboardLayout)!!
        val input = findViewById<EditText>(R.id.keyboardInput)!!
        // Observed with this activity's lifecycle; a true value shows the row and opens the soft
        // keyboard on the input.
        bottomSheetViewModel.keyboardVisible.observe(this) { visible ->
            layout.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible) Utils.showKeyboard(this, input)
        }
        findViewById<View>(R.id.btnSendText)!!.setOnClickListener {
            val device = AppState.connectedDevice
            // Without a TV nothing is sent and the box keeps its text.
            if (device == null) {
                dialogHelper?.showConnectionDialog(this, getString(R.string.str_remote_connection_issue_msg), KeyboardRetryCallback(this))
                return@setOnClickListener
            }
            // The whole text goes in one call, then OK is pressed on the TV and the box is cleared
            // for the next entry.
            device.textInputControl.sendText(input.text.toString())
            device.keyControl.ok(EmptyResponseListener())
            input.setText("")
        }
        findViewById<View>(R.id.btnCloseKeyboard)!!.setOnClickListener {
            // Back is sent only when a TV is connected; hiding then goes through the view model,
            // whose observer above hides the row.
            AppState.connectedDevice?.keyControl?.back(KeyboardCloseResponseListener())
            Utils.hideKeyboard(input.windowToken, this)
            bottomSheetViewModel.setKeyboardVisible(false)
        }
    }
}
