/*
 * Holds fixed color constants and the user's background, font and theme colors, each read from
 * Settings once and kept in a static cache. Derived shades are recomputed lazily whenever the
 * current base color differs from the one they were last built from. The setters write both the
 * cache and Settings, so getters see new values at once and the derived shades refresh on their
 * next access.
 */
package app.core;

import android.graphics.Color;

import com.bratenix.eflatoolkit.helpers.Settings;

public abstract class ThemeColors
{
  public static final int

    WHITE =             Color.argb(0xff, 0xff, 0xff, 0xff),
    TRANSPARENT =       Color.argb(0, 0, 0, 0),
    BLACK =             Color.argb(0xff, 0x0a, 0x0a, 0x0a),
    OFF_WHITE =         Color.argb(0xff, 0xfa, 0xfa, 0xfa),
    LIGHT_GRAY =        Color.argb(0xff, 0xe6, 0xe6, 0xe6),
    GREEN =             Color.argb(0xff, 0x0c, 0xc3, 0x20),
    RED =               Color.argb(0xff, 0xc0, 0x17, 0x16),
    TRANSLUCENT_WHITE = Color.argb(0x33, 0xfb, 0xfb, 0xfb),
    GOLD =              Color.argb(0xff, 0xff, 0xdf, 0x00),
    TRANSLUCENT_RED =   Color.argb(0xc8, 0xf0, 0x0a, 0x05),
    TRANSLUCENT_BLACK = Color.argb(0x78, 0x0a, 0x0a, 0x0a);

  private static final int
    DEFAULT_THEME_COLOR = Color.argb(0xff, 0x00, 0x82, 0x99);

  /**
   * A value of 0 means not loaded yet, so a stored color of exactly 0 is read from Settings again
   * on every call.
   */
  private static int backColorCache = 0, fontColorCache = 0, themeColorCache = 0;

  /**
   * cachedBackColor starts at 0 so the first getter call builds the shades. The font shades are
   * rebuilt only when the background changes, not when the font color alone does.
   */
  private static int
    cachedBackColor = 0,
    lightBackColor,
    darkBackColor,
    shadowColor,
    darkFontColor,
    lightFontColor,
    mutedFontColor;

  private static int
    cachedThemeColor = 0,
    darkThemeColor,
    lightThemeColor;

  public static int getBackColor()
  {
    if(backColorCache == 0)
      backColorCache = Settings.getInt("backColor", OFF_WHITE);

    return backColorCache;
  }

  /**
   * The value component moves away from the middle for a positive increase and toward it for a
   * negative one, clamped to 0..1. For example, OFF_WHITE (value about 0.98) plus 0.05 clamps to
   * 1. The dark background 0x29 (value about 0.16) plus 0.05 drops to about 0.11.
   */
  public static int adjustLightness(final int color, final float increase)
  {
    final float[] hsv = new float[3];

    Color.colorToHSV(color, hsv);

    hsv[2] += increase * (hsv[2] > 0.5F ? 1 : -1);

    if(hsv[2] < 0) hsv[2] = 0;
    if(hsv[2] > 1) hsv[2] = 1;

    return Color.HSVToColor(hsv);
  }

  /**
   * Unlike adjustLightness, the value shifts in the given direction regardless of the starting
   * brightness; for example, the default theme color's value of 0.6 becomes 0.7 with 0.1.
   */
  public static int brighten(final int color, final float increase)
  {
    final float[] hsv = new float[3];

    Color.colorToHSV(color, hsv);

    hsv[2] += increase;

    if(hsv[2] < 0) hsv[2] = 0;
    if(hsv[2] > 1) hsv[2] = 1;

    return Color.HSVToColor(hsv);
  }

  /**
   * Keeps the RGB channels of color and replaces only its alpha.
   */
  public static int withAlpha(final int alpha, final int color)
  {
    return Color.argb(
      alpha,
      Color.red(color),
      Color.green(color),
      Color.blue(color));
  }

  public static int getFontColor()
  {
    if(fontColorCache == 0)
      fontColorCache = Settings.getInt("fontColor", BLACK);

    return fontColorCache;
  }

  public static int getDarkBackColor()
  {
    if(cachedBackColor != getBackColor())
      updateBackColors();

    return darkBackColor;
  }

  public static int getLightBackColor()
  {
    if(cachedBackColor != getBackColor())
      updateBackColors();

    return lightBackColor;
  }

  public static int getShadowColor()
  {
    if(cachedBackColor != getBackColor())
      updateBackColors();

    return shadowColor;
  }

  public static int getMutedFontColor()
  {
    if(cachedBackColor != getBackColor())
      updateBackColors();

    return mutedFontColor;
  }

  public static int getLightFontColor()
  {
    if(cachedBackColor != getBackColor())
      updateBackColors();

    return lightFontColor;
  }

  public static int getDarkFontColor()
  {
    if(cachedBackColor != getBackColor())
      updateBackColors();

    return darkFontColor;
  }

  public static int getThemeColor()
  {
    if(themeColorCache == 0)
      themeColorCache = Settings.getInt("themeColor", DEFAULT_THEME_COLOR);

    return themeColorCache;
  }

  public static int getLightThemeColor()
  {
    if(cachedThemeColor != getThemeColor())
      updateThemeColors();

    return lightThemeColor;
  }

  public static int getDarkThemeColor()
  {
    if(cachedThemeColor != getThemeColor())
      updateThemeColors();

    return darkThemeColor;
  }

  /**
   * Exact match with OFF_WHITE; any other background color counts as not light.
   */
  public static boolean isLightMode() {return getBackColor() == OFF_WHITE;}

  private static void setBackColor(final int newBackColor)
  {
    backColorCache = newBackColor;
    Settings.putInt("backColor", newBackColor);
  }

  private static void setFontColor(final int newFontColor)
  {
    fontColorCache = newFontColor;
    Settings.putInt("fontColor", newFontColor);
  }

  public static void setLightTheme(final boolean isLightTheme)
  {
    if(isLightTheme)
    {
      setFontColor(BLACK);
      setBackColor(OFF_WHITE);
    }
    else
    {
      setFontColor(OFF_WHITE);
      // Dark theme background; the font color is set to OFF_WHITE above.
      setBackColor(Color.argb(0xff, 0x29, 0x29, 0x29));
    }
  }

  private static void updateBackColors()
  {
    // Stored first so that the following getters compare equal and do not trigger another rebuild.
    cachedBackColor = getBackColor();
    lightBackColor = adjustLightness(getBackColor(), 0.05F);
    darkBackColor = adjustLightness(getBackColor(), -0.05F);
    shadowColor = adjustLightness(getBackColor(), -0.15F);

    darkFontColor = adjustLightness(getFontColor(), -0.1F);
    lightFontColor = adjustLightness(getFontColor(), 0.1F);
    mutedFontColor = adjustLightness(getFontColor(), -0.25F);
  }

  public static void setThemeColor(final int themeColor)
  {
    themeColorCache = themeColor;
    Settings.putInt("themeColor", themeColor);
  }

  private static void updateThemeColors()
  {
    cachedThemeColor = getThemeColor();
    lightThemeColor = brighten(getThemeColor(), 0.1F);
    darkThemeColor = brighten(getThemeColor(), -0.1F);
  }
}
