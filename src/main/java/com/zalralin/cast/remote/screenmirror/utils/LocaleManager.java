/*
 * Keeps the chosen UI language in the default SharedPreferences under "language_key" and builds a
 * Context whose resources use that language. applySavedLocale reads the stored code; if none is
 * stored, it falls back to "ar" when the device language contains "ar" and to "en" otherwise.
 * setLanguage saves the new code first and then applies it. Both also replace the JVM-wide default
 * Locale, and callers must use the returned Context, because the one passed in keeps its old
 * configuration.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

public class LocaleManager {

    public static String getLanguagePref(Context activity) {

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Log.e("LocaleManager", "getLanguagePref: "+mPrefs.getString("language_key", "en") );
        if (Locale.getDefault().getLanguage().contains("ar")){
            return mPrefs.getString("language_key", "ar");
        }else {
            return mPrefs.getString("language_key", "en");
        }
    }

    private static void saveLanguagePref(Context mContext, String language) {
        // apply() writes to disk in the background, but the in-memory value updates at once, so a
        // getLanguagePref call right after already sees the new code.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("language_key", language).apply();
    }

    public static Context applySavedLocale(Context context) {
        String langCode = getLanguagePref(context);
        return updateLocale(context, langCode);
    }

    public static Context setLanguage(Context context, String lang) {
        saveLanguagePref(context, lang);
        return updateLocale(context, lang);
    }

    private static Context updateLocale(Context context, String langCode) {
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());

        // The Configuration is copied from the current resources first, so only the locale changes
        // and every other setting is kept.
        config.setLocale(locale);

        return context.createConfigurationContext(config);
    }

}
