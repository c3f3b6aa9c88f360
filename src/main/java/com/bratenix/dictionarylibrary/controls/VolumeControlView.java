/*
 * Presents two round icon buttons side by side that ask a listener for audio at slow or normal
 * speed. Each button maps to one boolean: the first, larger button reports false and the second
 * reports true. Nothing happens until a listener is registered.
 */
package com.bratenix.dictionarylibrary.controls;

import icons.IconButton;
import icons.IconSymbol;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.Dimens;
import app.core.ThemeColors;

public class VolumeControlView extends LinearLayout {

    public interface SpeedRequestListener{
        void onSpeedRequested(boolean isNormal);
    }

    private SpeedRequestListener listener;

    public VolumeControlView(Context context){
        super(context);

        int margin = Dimens.dp(context, 5f);
        // Both buttons are raised by 3dp of elevation.
        int shadowHeight = Dimens.dp(context, 3f);

        this.setOrientation(HORIZONTAL);

        // Both buttons share one LayoutParams, which gives each 10dp side margins, 5dp top and
        // bottom, and vertical centering so the 65dp and 50dp buttons line up on their middles.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(margin * 2, margin, margin * 2, margin);

        // At 65dp against the second button's 50dp, the slow option is the larger target.
        IconButton slowButton = new IconButton(context);
        slowButton.setSymbol(IconSymbol.VolumeUp);
        slowButton.setSize(Dimens.dp(context, 65f));
        slowButton.setLayoutParams(layoutParams);
        slowButton.setFontColor(ThemeColors.WHITE);
        slowButton.setBackColor(ThemeColors.getThemeColor());
        slowButton.setElevation((float) shadowHeight);
        slowButton.setOnClickListener(this::onSlowClick);
        this.addView(slowButton);

        IconButton normalButton = new IconButton(context);
        normalButton.setSymbol(IconSymbol.VolumeDown);
        normalButton.setSize(Dimens.dp(context, 50f));
        normalButton.setLayoutParams(layoutParams);
        normalButton.setFontColor(ThemeColors.WHITE);
        normalButton.setBackColor(ThemeColors.getThemeColor());
        normalButton.setElevation((float) shadowHeight);
        normalButton.setOnClickListener(this::onNormalClick);
        this.addView(normalButton);

    }

    /**
     * Reports isNormal as false, which is the slow-speed request.
     */
    private void onSlowClick(View view){
        if(listener != null){
            listener.onSpeedRequested(false);
        }
    }

    private void onNormalClick(View view){
        if(listener != null){
            listener.onSpeedRequested(true);
        }
    }

    /**
     * Replaces any earlier listener, and null stops both buttons from reporting.
     */
    public void setOnListenRequested(SpeedRequestListener listener){
        this.listener = listener;
    }

}
