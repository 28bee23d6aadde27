/*
 * Turns taps on a remote-control panel into commands for the connected cast device. Each command
 * button posts a numeric key code on the default EventBus instead of acting directly.
 * handleKeyEvent maps a code to one analytics event and one device command. It is reached through
 * onKeyEvent, the KeyEventListener this fragment hands to its parent TvFragment on attach. Every
 * command first checks that AppState.connectedDevice is set and reports the matching capability,
 * so nothing is sent without a device. The keyboard and page-switch buttons skip this path and act
 * on a shared view model and the parent's pager instead.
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
import com.castsdk.service.capability.KeyControl
import com.castsdk.service.capability.listeners.ResponseListener
import com.castsdk.service.command.ServiceCommandError
import com.microsoft.appcenter.analytics.Analytics
import com.zalralin.cast.remote.screenmirror.R
import com.zalralin.cast.remote.screenmirror.model.ButtonKeyEvent
import com.zalralin.cast.remote.screenmirror.utils.AppState
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper
import com.zalralin.cast.remote.screenmirror.utils.Utils
import listeners.KeyEventListener
import viewmodels.BottomSheetViewModel
import viewmodels.BottomSheetViewModelFactory
import org.greenrobot.eventbus.EventBus
import extensions.applyButtonEffect
import ids.ViewIds

class KeyControlFragment : Fragment(), KeyEventListener {

    /**
     * Set in onAttach from the parent fragment, so this fragment has to be nested inside a
     * TvFragment. It is used to register the listener and to reach the parent's pager.
     */
    lateinit var parentFrag: TvFragment
    /**
     * Obtained in initViewModel with the activity as owner, so it is the instance other fragments
     * of the same activity get. onKeyboardClick writes to it.
     */
    lateinit var bottomSheetViewModel: BottomSheetViewModel
    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFrag = parentFragment as TvFragment
        // Registered on attach, before any view exists, so the parent holds this fragment as its
        // KeyEventListener for as long as it is attached.
        parentFrag.setKeyFragmentListener(this)
    }
    
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_key_control, container, false)
    }

    /**
     * Created in onViewCreated with the activity and dismissed in onDestroyView, so a dialog it
     * shows does not outlive this fragment's view.
     */
    private var helper: DialogHelper? = null


    override fun onDestroyView() {
        super.onDestroyView()
        helper?.dismissDialog()
    }

    /**
     * The view model is set up first so that a keyboard tap can always use it. The listeners below
     * attach to the layout inflated in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Utils.logDebug(TAG, "onViewCreated: ")
        initViewModel()
        helper = DialogHelper(requireActivity())

        // These six buttons only post a key code; the real work happens later in handleKeyEvent.
        requireView().findViewById<ImageView>(ViewIds.btnBack)?.setOnClickListener { onBackClick(it) }

        requireView().findViewById<ImageView>(ViewIds.btnHome)?.setOnClickListener { onHomeClick(it) }

        requireView().findViewById<ImageView>(ViewIds.btnAsterisk)?.setOnClickListener { onAsteriskClick(it) }

        requireView().findViewById<ImageView>(ViewIds.btnReplay)?.setOnClickListener { onReplayClick(it) }

        requireView().findViewById<ImageView>(ViewIds.btnSearch)?.setOnClickListener { onSearchClick(it) }

        requireView().findViewById<ImageView>(ViewIds.btnVoice)?.setOnClickListener { onVoiceClick(it) }



        requireView().findViewById<ImageView>(ViewIds.btnBack).applyButtonEffect()
        requireView().findViewById<ImageView>(ViewIds.btnHome).applyButtonEffect()
        requireView().findViewById<ImageView>(ViewIds.btnAsterisk).applyButtonEffect()

        requireView().findViewById<ImageView>(ViewIds.btnKeyboard).applyButtonEffect()

        requireView().findViewById<ImageView>(ViewIds.btnReplay).applyButtonEffect()
        requireView().findViewById<ImageView>(ViewIds.btnVoice).applyButtonEffect()
        requireView().findViewById<ImageView>(ViewIds.btnSearch).applyButtonEffect()



        // Keyboard and page switch do not go through key codes and act at once.
        view.findViewById<ImageView>(ViewIds.btnKeyboard)?.setOnClickListener { onKeyboardClick(it) }


        view.findViewById<TextView>(ViewIds.tvSwitchPage)?.setOnClickListener { onPagerClick(it) }
    }



    /**
     * Index 1 is the second page of the ViewPager2 in the parent's layout, and true animates the
     * move.
     */
    private fun onPagerClick(view: View){
        // The pager lives in the parent fragment's layout
        parentFrag.requireView().findViewById<ViewPager2>(ViewIds.viewPager)!!.setCurrentItem(1, true)
    }

    private fun onKeyboardClick(it: View){
        // Analytics names are prefixed with the app name, with spaces turned into underscores. For
        // example, an app name "A B" gives "A_B:" followed by the keyboard string.
        val appName = getString(R.string.app_name).replace(
            " ", "_", false
        )
        Analytics.trackEvent(appName + ":" + resources.getString(R.string.str_keyboard_clicked))
        // Only flips the visibility flag on the shared view model; this fragment does not show a
        // keyboard itself.
        bottomSheetViewModel.setKeyboardVisible(true)
    }

    private fun onSearchClick(it: View) {
        // 24 maps to the search branch of handleKeyEvent.
        postKeyEvent(24)
    }



    /**
     * 23 reaches the voice branch, which ends in the same replay command as 22.
     */
    private fun onVoiceClick(it: View) {
        postKeyEvent(23)
    }

    private fun onHomeClick(it: View) {
        postKeyEvent(8)
    }

    /**
     * 9 becomes an info command in handleKeyEvent, not a key of its own.
     */
    private fun onAsteriskClick(it: View) {
        postKeyEvent(9)
    }

    private fun onReplayClick(it: View){
        postKeyEvent(22)
    }

    private fun onBackClick(it: View){
        postKeyEvent(6)
    }

    /**
     * Sends back only if a device is connected and lists KeyControl.Back. The empty callbacks
     * discard both success and error.
     */
    private fun sendBackCommand(){
        if (AppState.connectedDevice != null && AppState.connectedDevice
                .hasCapability("KeyControl.Back")){
        AppState.connectedDevice
            .keyControl
            .back(object : ResponseListener<Any?> {
                override fun onError(error: ServiceCommandError?) {
                }

                override fun onSuccess(response: Any?) {
                }
            })
    }
    }

    /**
     * Exit goes out as a generic key code, so the check is for KeyControl.KeyCode rather than a
     * dedicated exit capability. It is reached only through code 7.
     */
    private fun sendExitCommand(){
        if(AppState.connectedDevice!= null && AppState.connectedDevice.hasCapability(
                "KeyControl.KeyCode"
            )){
            AppState.connectedDevice
                .keyControl
                .sendKeyCode(KeyControl.KeyCode.EXIT,
                    object : ResponseListener<Any?> {
                        override fun onError(error: ServiceCommandError?) {
                        }

                        override fun onSuccess(response: Any?) {
                        }
                    })
        }
    }

    /**
     * Same guard-then-send pattern, with KeyControl.Home as the required capability.
     */
    private fun sendHomeCommand(){
        if (AppState.connectedDevice != null && AppState.connectedDevice
                .hasCapability("KeyControl.Home")
        ) {
            AppState.connectedDevice
                .keyControl
                .home(object : ResponseListener<Any?> {
                    override fun onError(error: ServiceCommandError?) {
                    }

                    override fun onSuccess(response: Any?) {
                    }
                })

        }
    }

    /**
     * Backs the asterisk button; it needs KeyControl.Info on the device.
     */
    private fun sendInfoCommand(){
        if (AppState.connectedDevice != null && AppState.connectedDevice
                .hasCapability("KeyControl.Info")
        ) {
            AppState.connectedDevice
                .keyControl
                .info(object : ResponseListener<Any?> {
                    override fun onError(error: ServiceCommandError?) {

                    }

                    override fun onSuccess(response: Any?) {

                    }
                })

        }
    }

    /**
     * Unlike the other senders, this one uses the device's mediaControl and checks
     * MediaControl.Replay, so a device with key control but no media control ignores codes 22 and
     * 23.
     */
    private fun sendReplayCommand(){
        if (AppState.connectedDevice!= null && AppState.connectedDevice.
                hasCapability("MediaControl.Replay")){
            AppState.connectedDevice
                .mediaControl
                .replay(object : ResponseListener<Any?> {
                    override fun onError(error: ServiceCommandError?) {
                    }

                    override fun onSuccess(response: Any?) {
                    }
                })
        }
    }

    /**
     * The only sender whose callbacks record the outcome. Both success and error go to the error
     * log under TAG.
     */
    private fun sendSearchCommand(){
        if (AppState.connectedDevice != null && AppState.connectedDevice
                .hasCapability("KeyControl.Search")
        ) {
            AppState.connectedDevice
                .keyControl
                .search(object : ResponseListener<Any?> {
                    override fun onError(error: ServiceCommandError?) {
                        Log.e(TAG, "onError: " + error?.message)

                    }

                    override fun onSuccess(response: Any?) {
                        Log.e(TAG, "onSuccess: $response")

                    }
                })
        }
    }



    /**
     * Each branch logs, tracks an analytics event and then calls one sender. For example, code 9
     * tracks the asterisk event and calls sendInfoCommand. The event is tracked before the
     * sender's device check, so it is counted even when nothing is sent. Codes other than 6 to 9
     * and 22 to 24 match no branch and do nothing.
     */
    fun handleKeyEvent(keyCode: Int) {
        when(keyCode){
            6 ->{
                Utils.logDebug(TAG, "onKeyEvents..btnBack... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_back_clicked)
                )
                sendBackCommand()
            }
            // No button in this fragment posts 7, so the exit command comes only from whoever
            // calls onKeyEvent or handleKeyEvent with 7.
            7 ->{
                Utils.logDebug(TAG, "onKeyEvents..btnExit... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_exit_clicked)
                )
                sendExitCommand()
            }
            8 ->{
                Utils.logDebug(TAG, "onKeyEvents..btnHome... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_home_clicked)
                )
                sendHomeCommand()
            }
            9 ->{
                Utils.logDebug(TAG, "onKeyEvents..btnAsterisk... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_asterisk_clicked)
                )


                sendInfoCommand()
            }
            22 ->{
                Utils.logDebug(TAG, "onKeyEvents..btnInstanceReplay... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_replay_clicked)
                )
                sendReplayCommand()
            }
            23 ->{
                Utils.logDebug(TAG, "onKeyEvents..btnVoice... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_voice_clicked)
                )
                // Voice has no command of its own and sends replay
                sendReplayCommand()
            }
            24 ->{
                Utils.logDebug(TAG, "onKeyEvents..btnSearch... ")
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_",
                        false
                    ) + ":" + resources.getString(R.string.str_search_clicked)
                )
                sendSearchCommand()
            }

        }
    }

    /**
     * Listener entry point; passes the code through unchanged.
     */
    override fun onKeyEvent(keyCode: Int) {
        handleKeyEvent(keyCode)
    }


    /**
     * Posting rather than calling handleKeyEvent directly hands the code, wrapped in a
     * ButtonKeyEvent, to any EventBus subscribers.
     */
    fun postKeyEvent(keyCode: Int){
        EventBus.getDefault().post(ButtonKeyEvent(keyCode))
    }


    /**
     * Called from onViewCreated, so bottomSheetViewModel is initialized before any click listener
     * can fire.
     */
    fun initViewModel(){
        val factory = BottomSheetViewModelFactory()

        bottomSheetViewModel = ViewModelProviders.of(
            requireActivity(),
            factory
        ).get(
            BottomSheetViewModel::class.java
        )

    }

    companion object{
        /**
         * Log tag used by this class, exposed read-only through getLogTag.
         */
        private var TAG = "KeyControlFragment"

        fun getLogTag():String
        {
            return TAG
        }
    }
}
