/*
 * Wraps one private SharedPreferences file with typed getters and setters for app settings: the
 * first-install and terms flags, a sort order per media type, the slideshow duration, the autoplay
 * and playback flags, the language-selected flag, a count, a reward timestamp and a remote config
 * string. The constructor opens the file and creates a single Editor that every setter reuses.
 * Each setter puts one key and calls commit(), so the value is on disk and visible to later
 * getters before the setter returns. Each getter supplies a fixed default when its key was never
 * written.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    SharedPreferences prefs;
    int counter=0;
    SharedPreferences.Editor editor;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences("power_bomb", Context.MODE_PRIVATE);
        // One Editor is created here and kept for the object's lifetime. Every setter commits
        // right after its put, so no pending edit carries over from one setter to the next.
        editor = prefs.edit();
    }

    public boolean isInstallAppFirstTime() {
        // Defaults to true, so a fresh install reports a first run until something stores false
        // under this key.
        return prefs.getBoolean("KEY_FOR_INSTALL_APP_FIRST_TIME", true);
    }

    public void setVideoAlwaysInTv(boolean checked) {
        editor.putBoolean("KEY_FOR_VIDEO_ALWAYS_IN_TV", checked);
        // commit() writes synchronously on the calling thread and returns a boolean, which none of
        // these setters check.
        editor.commit();
    }

    public boolean isAcceptTerms() {
        return prefs.getBoolean("KEY_FOR_ACCEPT_TERMS", false);
    }

    public void setAcceptTerms(boolean checked) {
        editor.putBoolean("KEY_FOR_ACCEPT_TERMS", checked);
        editor.commit();
    }

    public int getVideoSortingType() {
        // The video, audio, image and document sort types all default to 3 when unset. Callers
        // decide what each number means.
        return prefs.getInt("video_sorting_type", 3);
    }

    public void setVideoSortingType(int type) {
        editor.putInt("video_sorting_type", type);
        editor.commit();
    }

    public int getAudioSortingType() {
        return prefs.getInt("audio_sorting_type", 3);
    }

    public void setAudioSortingType(int type) {
        editor.putInt("audio_sorting_type", type);
        editor.commit();
    }

    public void setAudioAlwaysInTv(boolean checked) {
        editor.putBoolean("KEY_FOR_AUDIO_ALWAYS_IN_TV", checked);
        editor.commit();
    }

    public int getImageSortingType() {
        return prefs.getInt("image_sorting_type", 3);
    }

    public void setImageSortingType(int type) {
        editor.putInt("image_sorting_type", type);
        editor.commit();
    }

    public int getImageSlideShowDuration() {
        // Defaults to 5 when unset. The value is stored exactly as the caller passes it, with no
        // range check.
        return prefs.getInt("image_slide_show_duration", 5);
    }

    public void setImageSlideShowDuration(int duration) {
        editor.putInt("image_slide_show_duration", duration);
        editor.commit();
    }

    public boolean isAutoplayOn() {
        return prefs.getBoolean("is_autoplay_on", false);
    }

    public void setAutoplayOn(boolean autoplayOn) {
        editor.putBoolean("is_autoplay_on", autoplayOn);
        editor.commit();
    }

    public boolean isMediaPlaying() {
        // This flag, the autoplay flag and the service-started-from-image flag all default to
        // false, so a fresh install reports nothing playing.
        return prefs.getBoolean("is_media_playing", false);
    }

    public void setMediaPlaying(boolean isMediaPlaying) {
        editor.putBoolean("is_media_playing", isMediaPlaying);
        editor.commit();
    }

    public boolean isServiceStartedFromImage() {
        return prefs.getBoolean("is_service_started_from_image", false);
    }

    public void setServiceStartedFromImage(boolean isServiceStartedFromImage) {
        editor.putBoolean("is_service_started_from_image", isServiceStartedFromImage);
        editor.commit();
    }

    public int getDocumentSortingType() {
        return prefs.getInt("document_sorting_type", 3);
    }

    public void setDocumentSortingType(int type) {
        editor.putInt("document_sorting_type", type);
        editor.commit();
    }

    public boolean isLanguageSelected() {
        return prefs.getBoolean("key_language_selected", false);
    }

    public void setLanguageSelected(boolean isSelected) {
        editor.putBoolean("key_language_selected", isSelected);
        editor.commit();
    }

    public void setCount(int counts) {

            // Overwrites the stored value as given. Nothing here increments it, so a caller that
            // wants a running count must read it, change it and write it back.
            editor.putInt("KEY_FOR_COUNT", counts);
            editor.commit();


    }

   public int getCount() {
        // Returns 0 until setCount has stored a value.
        return prefs.getInt("KEY_FOR_COUNT", 0);
    }

    public void setRewardTime(long counts) {
        // Any long is accepted. getRewardTime returns 0 when nothing has been stored.
        editor.putLong("KEY_REWARD_TIME", counts);
        editor.commit();

    }

    public long getRewardTime() {
        return prefs.getLong("KEY_REWARD_TIME", 0);
    }

    // Store remote config string
    public void setRemoteConfig(String configJson) {
        // The string is stored verbatim, with no parsing or validation.
        editor.putString("KEY_REMOTE_CONFIG", configJson);
        editor.commit();
    }

    // Get remote config string
    public String getRemoteConfig() {
        // Falls back to an empty string, not null, when nothing was stored, including after a null
        // was put.
        return prefs.getString("KEY_REMOTE_CONFIG", "");
    }
}
