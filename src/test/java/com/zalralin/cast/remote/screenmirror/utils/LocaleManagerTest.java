/*
 * Checks that LocaleManager.setLanguage returns a context whose first locale is French, and that
 * the choice is also saved. This is shown by applySavedLocale on the unchanged application context
 * giving French again, not just the context returned by setLanguage.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocaleManagerTest {

    @Test
    public void chosenLanguageIsSavedAndAppliedOnNextStart() {
        Context app = RuntimeEnvironment.getApplication();
        Context french = LocaleManager.setLanguage(app, "fr");
        assertEquals("fr", french.getResources().getConfiguration().getLocales().get(0).getLanguage());

        Context restarted = LocaleManager.applySavedLocale(app);
        assertEquals("fr", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
