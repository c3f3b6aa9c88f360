package com.bratenix.dictionarylibrary.Classes;

import java.util.Locale;

/**
 * A dictionary language: its shown name, its language code and its flag's drawable id.
 */
public class Language {
    private final String name;
    private final String code;
    private final int flagDrawable;

    public Language(String name, String code, int flagDrawable) {
        this.name = name;
        this.code = code;
        this.flagDrawable = flagDrawable;
    }

    public String getCode() {
        return code;
    }

    public Locale getCulture() {
        return new Locale(code);
    }
}
