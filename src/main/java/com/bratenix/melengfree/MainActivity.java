package com.bratenix.melengfree;

import android.app.Activity;
import android.os.Bundle;

import com.bratenix.eflatoolkit.helpers.Settings;

/**
 * The app's start: installs the settings store and sets up the language pair.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Settings.install(this);
		new StaticSources(this);
	}
}
