package com.bratenix.eflatoolkit.helpers;

import android.content.Context;

/**
 * Looks up the app's strings by their resource names.
 */
public final class LocalizingHelper {
    public static String getNativeString(Context context, String name) {
        return context.getString(context.getResources()
                .getIdentifier(name, "string", context.getPackageName()));
    }
}
