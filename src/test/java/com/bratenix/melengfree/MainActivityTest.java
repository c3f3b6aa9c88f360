/*
 * Checks that the package's launch intent resolves to MainActivity, and that starting it fills
 * StaticSources.constant with English as the first language and Malay as the second.
 */
package com.bratenix.melengfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchingTheAppSetsTheLanguagePair() {
		// constant is static and can survive from an earlier test, so it is cleared first. Without
		// this, assertNotNull could pass without the launch below having set it.
		StaticSources.constant = null;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bratenix.melengfree");

		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, launch).setup();

		assertNotNull(StaticSources.constant);
		assertEquals("en", StaticSources.constant.getLang1().getCode());
		assertEquals("ms", StaticSources.constant.getLang2().getCode());
	}
}
