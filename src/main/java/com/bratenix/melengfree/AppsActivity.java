package com.bratenix.melengfree;

/**
 * Opened by the widget's dictionary, translator, test and flashcard buttons (extra pageId);
 * starts the app as MainActivity does.
 */
public class AppsActivity extends MainActivity {
}
