/*
 * Holds a flat, mutable set of string, boolean and int settings, filled either through the
 * no-argument constructor and setters or from a Parcel through CREATOR. writeToParcel and the
 * Parcel constructor share one fixed layout of 27 values: 17 strings, then four booleans as single
 * bytes, then one int, then five more strings. Both sides must change together, because adding,
 * removing or reordering a value on one side shifts every later read on the other. Getters and
 * setters only read and assign fields, with no checks, defaults or copying.
 */
package com.zalralin.cast.remote.screenmirror.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class RemoteConfigModel implements Parcelable {

    public static final Companion Companion = new Companion(null);

    /**
     * Android's Parcelable contract looks up this public static field by name to rebuild instances
     * and arrays, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<RemoteConfigModel> CREATOR = new Parcelable.Creator<RemoteConfigModel>() {
        @Override
        public RemoteConfigModel createFromParcel(Parcel parcel) {
            // Fails before any read is attempted, so a null parcel never reaches the constructor.
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new RemoteConfigModel(parcel);
        }

        @Override
        public RemoteConfigModel[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null; the caller fills
            // them.
            return new RemoteConfigModel[size];
        }
    };
    /**
     * Every string field starts as null and may stay null; Parcel.writeString accepts null and
     * readString returns it, so null survives a parcel round trip unchanged.
     */
    private String adAppId;

    private String adAppOpenAdId1;

    private String adAppOpenAdId2;

    private String adBannerAdId1;

    private String adBannerAdId2;

    private String adInterstitialAdId1;

    private String adInterstitialAdId2;

    private String adNativeAdId1;

    private String adNativeAdId2;

    private String adRewardAdId1;

    private String adRewardAdId2;

    private String bannerCustom;

    private String externalPrimaryAPI;

    private String externalThirdAPI;

    private String privacyPolicy;

    private String interstitialCustom;

    private String nativeCustom;

    private String openAdCustom;

    private String versionDownloadUrl;

    private String versionName;

    private String versionUpdateMsg;

    private String versionUpdateMsgImage;
    /**
     * Each boolean goes into the parcel as one byte, 1 for true and 0 for false.
     */
    private boolean versionCheck;
    private boolean versionForceUpdate;
    private boolean appSuspend;
    private boolean interstitialStatus;
    /**
     * Starts at 0 when an instance is built through the no-argument constructor and never set.
     */
    private int versionCode;

    /**
     * Leaves every string null, every boolean false and versionCode 0; values arrive only through
     * the setters.
     */
    public RemoteConfigModel() {
    }

    /**
     * Reached from CREATOR and from subclasses; it expects a parcel positioned at the first value
     * written by writeToParcel.
     */
    protected RemoteConfigModel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Read order must match writeToParcel
        this.privacyPolicy = parcel.readString();
        this.adAppId = parcel.readString();
        this.adBannerAdId1 = parcel.readString();
        this.adBannerAdId2 = parcel.readString();
        this.adInterstitialAdId1 = parcel.readString();
        this.adInterstitialAdId2 = parcel.readString();
        this.adRewardAdId1 = parcel.readString();
        this.adRewardAdId2 = parcel.readString();
        this.adAppOpenAdId1 = parcel.readString();
        this.adAppOpenAdId2 = parcel.readString();
        this.adNativeAdId1 = parcel.readString();
        this.adNativeAdId2 = parcel.readString();
        this.externalPrimaryAPI = parcel.readString();
        this.versionName = parcel.readString();
        this.versionDownloadUrl = parcel.readString();
        this.versionUpdateMsg = parcel.readString();
        this.versionUpdateMsgImage = parcel.readString();
        // Any nonzero byte reads as true, so the 1 written for true comes back as true and 0 as
        // false.
        this.versionCheck = parcel.readByte() != 0;
        this.versionForceUpdate = parcel.readByte() != 0;
        this.appSuspend = parcel.readByte() != 0;
        this.interstitialStatus = parcel.readByte() != 0;
        // The int sits between the four flag bytes and the last five strings; moving it on either
        // side would make the following strings read from the wrong position.
        this.versionCode = parcel.readInt();
        // The five strings read from here on come after the int, matching the tail that
        // writeToParcel appends.
        this.externalThirdAPI = parcel.readString();
        this.bannerCustom = parcel.readString();
        this.interstitialCustom = parcel.readString();
        this.nativeCustom = parcel.readString();
        this.openAdCustom = parcel.readString();
    }

    /**
     * Has no members. The public constructor taking a DefaultConstructorMarker only delegates to the private one, and
     * the single instance is created with null.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public int describeContents() {
        // Returning 0 tells the platform the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Each getter returns the stored field directly, so any string getter can return null when the
     * value was never set or was parceled as null.
     */
    public final String getAdAppId() {
        return this.adAppId;
    }

    public final String getAdAppOpenAdId1() {
        return this.adAppOpenAdId1;
    }

    public final String getAdAppOpenAdId2() {
        return this.adAppOpenAdId2;
    }

    public final String getAdBannerAdId1() {
        return this.adBannerAdId1;
    }

    public final String getAdBannerAdId2() {
        return this.adBannerAdId2;
    }

    public final String getAdInterstitialAdId1() {
        return this.adInterstitialAdId1;
    }

    public final String getAdInterstitialAdId2() {
        return this.adInterstitialAdId2;
    }

    public final String getAdNativeAdId1() {
        return this.adNativeAdId1;
    }

    public final String getAdNativeAdId2() {
        return this.adNativeAdId2;
    }

    public final String getAdRewardAdId1() {
        return this.adRewardAdId1;
    }

    public final String getAdRewardAdId2() {
        return this.adRewardAdId2;
    }

    /**
     * Boolean getters use the get prefix rather than is, and return false unless set or parceled
     * as true.
     */
    public final boolean getAppSuspend() {
        return this.appSuspend;
    }

    public final String getBannerCustom() {
        return this.bannerCustom;
    }

    public final String getExternalPrimaryAPI() {
        return this.externalPrimaryAPI;
    }

    public final String getExternalThirdAPI() {
        return this.externalThirdAPI;
    }

    public final String getInterstitialCustom() {
        return this.interstitialCustom;
    }

    public final boolean getInterstitialStatus() {
        return this.interstitialStatus;
    }

    public final String getNativeCustom() {
        return this.nativeCustom;
    }

    public final String getOpenAdCustom() {
        return this.openAdCustom;
    }

    public final String getPrivacyPolicy() {
        return this.privacyPolicy;
    }

    public final boolean getVersionCheck() {
        return this.versionCheck;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final String getVersionDownloadUrl() {
        return this.versionDownloadUrl;
    }

    public final boolean getVersionForceUpdate() {
        return this.versionForceUpdate;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    public final String getVersionUpdateMsg() {
        return this.versionUpdateMsg;
    }

    public final String getVersionUpdateMsgImage() {
        return this.versionUpdateMsgImage;
    }

    /**
     * Each setter assigns its argument as given, null included, with no validation and no effect
     * on any other field.
     */
    public final void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public final void setAdAppOpenAdId1(String adAppOpenAdId1) {
        this.adAppOpenAdId1 = adAppOpenAdId1;
    }

    public final void setAdAppOpenAdId2(String adAppOpenAdId2) {
        this.adAppOpenAdId2 = adAppOpenAdId2;
    }

    public final void setAdBannerAdId1(String adBannerAdId1) {
        this.adBannerAdId1 = adBannerAdId1;
    }

    public final void setAdBannerAdId2(String adBannerAdId2) {
        this.adBannerAdId2 = adBannerAdId2;
    }

    public final void setAdInterstitialAdId1(String adInterstitialAdId1) {
        this.adInterstitialAdId1 = adInterstitialAdId1;
    }

    public final void setAdInterstitialAdId2(String adInterstitialAdId2) {
        this.adInterstitialAdId2 = adInterstitialAdId2;
    }

    public final void setAdNativeAdId1(String adNativeAdId1) {
        this.adNativeAdId1 = adNativeAdId1;
    }

    public final void setAdNativeAdId2(String adNativeAdId2) {
        this.adNativeAdId2 = adNativeAdId2;
    }

    public final void setAdRewardAdId1(String adRewardAdId1) {
        this.adRewardAdId1 = adRewardAdId1;
    }

    public final void setAdRewardAdId2(String adRewardAdId2) {
        this.adRewardAdId2 = adRewardAdId2;
    }

    public final void setAppSuspend(boolean appSuspend) {
        this.appSuspend = appSuspend;
    }

    public final void setBannerCustom(String bannerCustom) {
        this.bannerCustom = bannerCustom;
    }

    public final void setExternalPrimaryAPI(String externalPrimaryAPI) {
        this.externalPrimaryAPI = externalPrimaryAPI;
    }

    public final void setExternalThirdAPI(String externalThirdAPI) {
        this.externalThirdAPI = externalThirdAPI;
    }

    public final void setInterstitialCustom(String interstitialCustom) {
        this.interstitialCustom = interstitialCustom;
    }

    public final void setInterstitialStatus(boolean interstitialStatus) {
        this.interstitialStatus = interstitialStatus;
    }

    public final void setNativeCustom(String nativeCustom) {
        this.nativeCustom = nativeCustom;
    }

    public final void setOpenAdCustom(String openAdCustom) {
        this.openAdCustom = openAdCustom;
    }

    public final void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public final void setVersionCheck(boolean versionCheck) {
        this.versionCheck = versionCheck;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final void setVersionDownloadUrl(String versionDownloadUrl) {
        this.versionDownloadUrl = versionDownloadUrl;
    }

    public final void setVersionForceUpdate(boolean versionForceUpdate) {
        this.versionForceUpdate = versionForceUpdate;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final void setVersionUpdateMsg(String versionUpdateMsg) {
        this.versionUpdateMsg = versionUpdateMsg;
    }

    public final void setVersionUpdateMsgImage(String versionUpdateMsgImage) {
        this.versionUpdateMsgImage = versionUpdateMsgImage;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so a null field shows as the text null; the fields are
        // listed in an order of their own, not the parcel order.
        return "RemoteConfigModel(privacyPolicy=" + this.privacyPolicy + ", adAppId=" + this.adAppId + ", adBannerAdId1=" + this.adBannerAdId1 + ", adBannerAdId2=" + this.adBannerAdId2 + ", adInterstitialAdId1=" + this.adInterstitialAdId1 + ", adInterstitialAdId2=" + this.adInterstitialAdId2 + ", adRewardAdId1=" + this.adRewardAdId1 + ", adRewardAdId2=" + this.adRewardAdId2 + ", adAppOpenAdId1=" + this.adAppOpenAdId1 + ", adAppOpenAdId2=" + this.adAppOpenAdId2 + ", adNativeAdId1=" + this.adNativeAdId1 + ", adNativeAdId2=" + this.adNativeAdId2 + ", versionCheck=" + this.versionCheck + ", versionForceUpdate=" + this.versionForceUpdate + ", appSuspend=" + this.appSuspend + ", versionCode=" + this.versionCode + ", versionName=" + this.versionName + ", externalPrimaryAPI=" + this.externalPrimaryAPI + ", versionDownloadUrl=" + this.versionDownloadUrl + ", versionUpdateMsg=" + this.versionUpdateMsg + ", versionUpdateMsgImage=" + this.versionUpdateMsgImage + ", externalThirdAPI=" + this.externalThirdAPI + ", bannerCustom=" + this.bannerCustom + ", interstitialCustom=" + this.interstitialCustom + ", nativeCustom=" + this.nativeCustom + ", openAdCustom=" + this.openAdCustom + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination fails here, before anything is written.
        Intrinsics.checkNotNullParameter(dest, "dest");
        // The flags argument is not consulted; the same 27 values are written in the same order
        // every time.
        dest.writeString(this.privacyPolicy);
        dest.writeString(this.adAppId);
        dest.writeString(this.adBannerAdId1);
        dest.writeString(this.adBannerAdId2);
        dest.writeString(this.adInterstitialAdId1);
        dest.writeString(this.adInterstitialAdId2);
        dest.writeString(this.adRewardAdId1);
        dest.writeString(this.adRewardAdId2);
        dest.writeString(this.adAppOpenAdId1);
        dest.writeString(this.adAppOpenAdId2);
        dest.writeString(this.adNativeAdId1);
        dest.writeString(this.adNativeAdId2);
        dest.writeString(this.externalPrimaryAPI);
        dest.writeString(this.versionName);
        dest.writeString(this.versionDownloadUrl);
        dest.writeString(this.versionUpdateMsg);
        dest.writeString(this.versionUpdateMsgImage);
        // A true flag writes 1 and false writes 0, one byte per flag, giving four bytes for the
        // four flags.
        dest.writeByte(this.versionCheck ? (byte) 1 : 0);
        dest.writeByte(this.versionForceUpdate ? (byte) 1 : 0);
        dest.writeByte(this.appSuspend ? (byte) 1 : 0);
        dest.writeByte(this.interstitialStatus ? (byte) 1 : 0);
        // Written as a full int after the four flag bytes; for example a versionCode of 42 reads
        // back as 42 in the constructor.
        dest.writeInt(this.versionCode);
        // These last five strings follow the int in this order; the constructor reads them in the
        // same order.
        dest.writeString(this.externalThirdAPI);
        dest.writeString(this.bannerCustom);
        dest.writeString(this.interstitialCustom);
        dest.writeString(this.nativeCustom);
        dest.writeString(this.openAdCustom);
    }
}
