/*
 * Checks how StaticSources picks the native language of its English and Malay pair. A saved
 * nativeLangCode decides first. Without one, the device locale decides: English on an English
 * device and Malay on any other. setNativeLang switches the pair afterwards. Every test gets a new
 * StaticSources from start, after any saved code has been committed and Settings installed.
 */
package com.bratenix.melengfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import com.bratenix.dictionarylibrary.Classes.Language;
import com.bratenix.eflatoolkit.helpers.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StaticSourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the language pair as the app's start does, with the given saved native code. */
    private StaticSources start(String savedNativeCode) {
        // With null nothing is written, so the device locale decides.
        if (savedNativeCode != null) {
            app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                    .putString("nativeLangCode", savedNativeCode).commit();
        }
        Settings.install(app);
        return new StaticSources(app);
    }

    private static void assertNative(StaticSources sources, Language nativeLanguage, Language foreign) {
        // assertSame checks identity, so the getters must return the very language1 and language2
        // objects, not equal copies.
        assertSame(nativeLanguage, sources.getNativeLang());
        assertSame(foreign, sources.getForeignLang());
    }

    @Test
    public void savedCodeDecidesTheNativeLanguage() {
        StaticSources sources = start("ms");
        assertNative(sources, sources.language2, sources.language1);

        // Commit overwrites the saved "ms", and a new StaticSources reads "en".
        sources = start("en");
        assertNative(sources, sources.language1, sources.language2);
    }

    @Test
    @Config(qualifiers = "en")
    public void englishDeviceWithoutSavedCodeIsNativeEnglish() {
        StaticSources sources = start(null);
        assertNative(sources, sources.language1, sources.language2);
    }

    @Test
    @Config(qualifiers = "fr")
    public void otherDeviceLanguageWithoutSavedCodeIsNativeMalay() {
        StaticSources sources = start(null);
        assertNative(sources, sources.language2, sources.language1);
    }

    @Test
    public void setNativeLangSwitchesThePair() {
        StaticSources sources = start("en");

        sources.setNativeLang("ms");

        assertNative(sources, sources.language2, sources.language1);
    }

    @Test
    public void languageNamesComeFromTheStrings() throws Exception {
        StaticSources sources = start(null);

        assertEquals(app.getString(R.string.english), nameOf(sources.getLang1()));
        assertEquals(app.getString(R.string.malay), nameOf(sources.getLang2()));
    }

    /** Language keeps its shown name to itself. */
    private static String nameOf(Language language) throws Exception {
        // Renaming the field breaks this lookup with NoSuchFieldException.
        java.lang.reflect.Field name = Language.class.getDeclaredField("name");
        name.setAccessible(true);
        return (String) name.get(language);
    }
}
