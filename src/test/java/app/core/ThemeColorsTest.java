/*
 * Checks the colours ThemeColors reads from the Settings store: the defaults when nothing is
 * stored, the shades derived from the back colour, the stored light or dark theme, and the stored
 * theme colour. ThemeColors caches each value in a static int field. Every test therefore
 * reinstalls Settings and zeroes the caches before reading, and zeroes them again after each
 * write; otherwise a getter would return the value cached earlier.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.bratenix.eflatoolkit.helpers.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {
  /**
   * Opaque #292929, the back colour the dark theme is expected to store. It also serves as a
   * stored back colour for checking the shades.
   */
  private static final int DARK_BACK = Color.argb(0xff, 0x29, 0x29, 0x29);

  @Before
  public void freshStart() throws Exception
  {
    Settings.install(RuntimeEnvironment.getApplication());
    forgetCachedColors();
  }

  /** ThemeColors keeps what it read for the process's life; a new start reads the settings again. */
  private static void forgetCachedColors() throws Exception
  {
    for(String cache : new String[] {"backColorCache", "fontColorCache", "themeColorCache"})
    {
      java.lang.reflect.Field field = ThemeColors.class.getDeclaredField(cache);
      field.setAccessible(true);
      // null works as the target because the cache fields are static. Setting them to 0 returns
      // them to the state a fresh start reads from.
      field.setInt(null, 0);
    }
  }

  @Test
  public void readsDefaultsWhenNothingIsStored()
  {
    assertEquals(ThemeColors.OFF_WHITE, ThemeColors.getBackColor());
    assertEquals(ThemeColors.BLACK, ThemeColors.getFontColor());
    assertEquals(Color.argb(0xff, 0x00, 0x82, 0x99), ThemeColors.getThemeColor());
    assertTrue(ThemeColors.isLightMode());
  }

  @Test
  public void shadesFollowTheStoredBackColor() throws Exception
  {
    // Read under the default back colour, before anything is stored, so it can be compared with
    // the shadow under DARK_BACK.
    int lightShadow = ThemeColors.getShadowColor();
    Settings.putInt("backColor", DARK_BACK);
    forgetCachedColors();

    assertNotEquals(lightShadow, ThemeColors.getShadowColor());
    // The expected shades are lightness shifts of the stored back colour: -0.15 for the shadow,
    // +0.05 for the light back and -0.05 for the dark back.
    assertEquals(ThemeColors.adjustLightness(DARK_BACK, -0.15F), ThemeColors.getShadowColor());
    assertEquals(ThemeColors.adjustLightness(DARK_BACK, 0.05F), ThemeColors.getLightBackColor());
    assertEquals(ThemeColors.adjustLightness(DARK_BACK, -0.05F), ThemeColors.getDarkBackColor());
  }

  @Test
  public void darkThemeAndBackAreStored() throws Exception
  {
    // setLightTheme(false) is expected to store both the theme flag and the dark back colour, and
    // the font colour turns OFF_WHITE.
    ThemeColors.setLightTheme(false);
    forgetCachedColors();

    assertFalse(ThemeColors.isLightMode());
    assertEquals(DARK_BACK, ThemeColors.getBackColor());
    assertEquals(ThemeColors.OFF_WHITE, ThemeColors.getFontColor());

    ThemeColors.setLightTheme(true);
    forgetCachedColors();

    assertTrue(ThemeColors.isLightMode());
    assertEquals(ThemeColors.BLACK, ThemeColors.getFontColor());
  }

  @Test
  public void storedThemeColorIsReadAndShaded() throws Exception
  {
    ThemeColors.setThemeColor(Color.RED);
    forgetCachedColors();

    assertEquals(Color.RED, ThemeColors.getThemeColor());
    // The dark theme colour is expected to be the stored theme colour brightened by -0.1.
    assertEquals(ThemeColors.brighten(Color.RED, -0.1F), ThemeColors.getDarkThemeColor());
  }
}
