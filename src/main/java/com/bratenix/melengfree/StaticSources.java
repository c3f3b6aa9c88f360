/*
 * Supplies the app's two languages, English and Malay, and its ad unit ids to library code through
 * IStaticSources and AdsDataFace. The constructor builds both Language objects with localized
 * names and icons. It then picks which one is native from the stored "nativeLangCode" setting and
 * publishes itself in the static constant. setNativeLang can be called later to swap the pair, and
 * the getters return the current choice.
 */
package com.bratenix.melengfree;

import android.content.Context;

import com.bratenix.dictionarylibrary.Classes.IStaticSources;
import com.bratenix.dictionarylibrary.Classes.Language;
import com.bratenix.eflatoolkit.classes.AdsDataFace;
import com.bratenix.eflatoolkit.helpers.LocalizingHelper;
import com.bratenix.eflatoolkit.helpers.Settings;

import java.util.Locale;

public class StaticSources implements IStaticSources, AdsDataFace {
    /**
     * Last constructed instance, assigned only after the language fields are set; null until a
     * constructor runs.
     */
    public static StaticSources constant;
    public final Language language1;
    public final Language language2;
    public static final String APP_AD_ID= "ca-app-pub-0000000000000000~0000000000";
    public static final String BANNER_AD_ID= "ca-app-pub-0000000000000000/0000000000";
    public static final String Gecis_AD_ID= "ca-app-pub-0000000000000000/0000000001";
    private Language foreignLanguage;
    private Language nativeLanguage;

    public StaticSources(Context context) {

        this.language1 = new Language(LocalizingHelper.getNativeString(context, "english"), "en",
                R.drawable.en);

        this.language2 = new Language(LocalizingHelper.getNativeString(context, "malay"), "ms",
                R.drawable.ms);

        // A missing setting yields "", which matches neither code and so falls through to the
        // device locale.
        setNativeLang(Settings.getString("nativeLangCode",""));
        constant=this;

    }

    @Override
    public void setNativeLang(String nativeLangCode){

        // An exact code match wins; in every branch, native and foreign are set to opposite
        // members of the pair.
        if (language1.getCode().equals(nativeLangCode)) {
            nativeLanguage = language1;
            foreignLanguage = language2;
        }
        else if (language2.getCode().equals(nativeLangCode)){
            nativeLanguage = language2;
            foreignLanguage = language1;

        }
        else {
            Locale currentLocale=Locale.getDefault();
            // If the device language equals the language of language1's culture, English is
            // native; any other device language makes Malay native and English foreign.
            if (currentLocale.getLanguage().equals(language1.getCulture().getLanguage())){
                foreignLanguage = language2;
                nativeLanguage = language1;
            }
            else{
                foreignLanguage = language1;
                nativeLanguage = language2;
            }
        }
    }

    @Override
    public Language getLang1() {
        return language1;
    }

    @Override
    public Language getLang2() {
        return language2;
    }

    @Override
    public Language getForeignLang() {
        return foreignLanguage;
    }

    @Override
    public Language getNativeLang() {
        return nativeLanguage;
    }

    @Override
    public String getAppAdID() {
        return APP_AD_ID;
    }

    @Override
    public String getBannerAdID() {
        return BANNER_AD_ID;
    }

    @Override
    public String getGecisAdID() {
        return Gecis_AD_ID;
    }
}
