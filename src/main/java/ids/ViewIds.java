/*
 * Each constant copies an R.id value under the name the code uses, and MainActivity reads its
 * views through findCachedViewById with these ids. Renaming a field changes only the Java name;
 * the view it points to is fixed by the right-hand side.
 */
package ids;

import com.zalralin.cast.remote.screenmirror.R;

/**
 * The view ids the screens look up, under the names the code uses.
 */
public final class ViewIds {

    public static final int allowButton = R.id.allowButton;
    public static final int appsGrid = R.id.appsGrid;
    public static final int btnAccept = R.id.btnAccept;
    public static final int btnAsterisk = R.id.btnAsterisk;
    public static final int btnBack = R.id.btnBack;
    public static final int btnCancel = R.id.btnCancel;
    public static final int btnHome = R.id.btnHome;
    public static final int btnHulu = R.id.btnHulu;
    public static final int btnKeyboard = R.id.btnKeyboard;
    public static final int btnNetflix = R.id.btnNetflix;
    public static final int btnPrimeVideo = R.id.btnPrimeVideo;
    public static final int btnReplay = R.id.btnReplay;
    public static final int btnSearch = R.id.btnSearch;
    public static final int btnSling = R.id.btnSling;
    public static final int btnVoice = R.id.btnVoice;
    public static final int checkBoxTerms = R.id.checkBoxTerms;
    /**
     * onDeviceReady writes the TV's friendly name here; onDeviceLost writes the not-connected
     * text.
     */
    public static final int connectedDeviceName = R.id.connectedDeviceName;
    public static final int contentContainer = R.id.contentContainer;
    public static final int deviceListLayout = R.id.deviceListLayout;
    public static final int dotsIndicator = R.id.dotsIndicator;
    public static final int dpadDown = R.id.dpadDown;
    public static final int dpadLeft = R.id.dpadLeft;
    public static final int dpadOk = R.id.dpadOk;
    public static final int dpadRight = R.id.dpadRight;
    public static final int dpadUp = R.id.dpadUp;
    /**
     * refreshDeviceList shows this layout only when no TV is saved, always the opposite of
     * savedDevicesLabel.
     */
    public static final int emptyDevicesLayout = R.id.emptyDevicesLayout;
    public static final int fastForwardButton = R.id.fastForwardButton;
    /**
     * onDeviceReady sets the on icon and makes it visible; onDeviceLost only swaps to the off
     * icon, leaving visibility as it is.
     */
    public static final int firstStatusIcon = R.id.firstStatusIcon;
    public static final int langRecycler = R.id.langRecycler;
    public static final int menuGrid = R.id.menuGrid;
    public static final int muteButton = R.id.muteButton;
    public static final int nativeTemplate = R.id.nativeTemplate;
    public static final int nativeTemplateView = R.id.nativeTemplateView;
    public static final int noAppsLayout = R.id.noAppsLayout;
    public static final int pauseButton = R.id.pauseButton;
    public static final int playButton = R.id.playButton;
    public static final int rewindButton = R.id.rewindButton;
    /**
     * Hidden by refreshDeviceList when the saved list is empty and shown otherwise.
     */
    public static final int savedDevicesLabel = R.id.savedDevicesLabel;
    public static final int screenMirrorLayout = R.id.screenMirrorLayout;
    public static final int secondStatusIcon = R.id.secondStatusIcon;
    public static final int shimmerLayout = R.id.shimmerLayout;
    public static final int stopButton = R.id.stopButton;
    public static final int trackpadImage = R.id.trackpadImage;
    public static final int tvSwitchPage = R.id.tvSwitchPage;
    public static final int txtTermsPolicy = R.id.txtTermsPolicy;
    public static final int viewPager = R.id.viewPager;
    public static final int volumeDownButton = R.id.volumeDownButton;
    public static final int volumeUpButton = R.id.volumeUpButton;

    /**
     * Private so the class is never instantiated; it only holds constants.
     */
    private ViewIds() {
    }
}
