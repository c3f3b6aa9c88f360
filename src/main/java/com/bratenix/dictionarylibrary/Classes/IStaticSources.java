package com.bratenix.dictionarylibrary.Classes;

/**
 * An app's language pair, and which of the two is the user's native language.
 */
public interface IStaticSources {
    void setNativeLang(String nativeLangCode);

    Language getLang1();

    Language getLang2();

    Language getForeignLang();

    Language getNativeLang();
}
