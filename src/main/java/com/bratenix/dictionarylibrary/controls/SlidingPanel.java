/*
 * Gives subclasses a rounded, slightly raised content strip inside a RelativeLayout. It also
 * provides helpers that animate the whole panel sideways and a factory for icon buttons in the
 * theme's muted colors. Subclasses add their children to content, whose orientation they choose
 * through the constructor, and can use the padding fields to space those children to match.
 */
package com.bratenix.dictionarylibrary.controls;

import icons.IconSymbol;
import icons.IconView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.Dimens;
import app.core.ThemeColors;
import app.core.ViewAnimator;

public abstract class SlidingPanel extends RelativeLayout {

    protected final LinearLayout content;

    protected final int verticalPadding;
    protected final int horizontalPadding;

    public SlidingPanel(Context context, int orientation){
        super(context);

        // These pixel values are shared with subclasses, and verticalPadding also serves as the
        // corner radius and elevation below.
        horizontalPadding = Dimens.dp(context, 5f);
        verticalPadding = Dimens.dp(context, 3f);

        // background

        int backColor = ThemeColors.getBackColor();

        GradientDrawable roundRect = new GradientDrawable();
        // The strip is the theme background lightened by 0.05.
        roundRect.setColor(ThemeColors.brighten(backColor, 0.05f));
        roundRect.setCornerRadius(verticalPadding);

        // content area

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The bottom margin uses horizontalPadding, so the strip has 3dp above it and 5dp on the
        // other three sides.
        layoutParams.setMargins(horizontalPadding, verticalPadding, horizontalPadding, horizontalPadding);

        content = new LinearLayout(context);
        content.setOrientation(orientation);
        content.setLayoutParams(layoutParams);
        content.setBackground(roundRect);
        content.setClipToPadding(false);
        content.setElevation((float) verticalPadding);
        this.addView(content);

    }

    /**
     * Static, so callers can build buttons without a panel. The result has no parent and no click
     * listener, so the caller attaches both.
     */
    public static IconView createIconButton(Context context, IconSymbol symbol){

        int buttonSize = Dimens.dp(context, 45f);
        IconView iconButton = new IconView(context);
        iconButton.setForeground(ThemeColors.getMutedFontColor());
        iconButton.setBackground(ThemeColors.getBackColor());
        iconButton.setSize(buttonSize);
        iconButton.setSymbol(symbol);

        return iconButton;
    }

    /**
     * Animates from the current horizontal offset to twice the measured width to the left. Before
     * measurement the width is 0, so the target offset is 0.
     */
    protected void slideOutLeft(){
        float start = this.getTranslationX();
        int end = -2 * this.getMeasuredWidth();

        ViewAnimator.slide(this, start, end, 500, 300);
    }

    /**
     * Mirrors slideOutLeft, ending at twice the measured width to the right.
     */
    protected void slideOutRight(){
        float start = this.getTranslationX();
        int end = 2 * this.getMeasuredWidth();

        ViewAnimator.slide(this, start, end, 500, 300);
    }

}
