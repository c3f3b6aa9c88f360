/*
 * Builds a horizontal row of icon buttons, each carrying a WordAction in its view tag, and reports
 * taps on them to one registered listener. The constructor creates the four default buttons from
 * two parallel static arrays, and addDetailButton can append one more. Every button shares one
 * click handler, which reads the tag back and forwards it, so the tag is the only link between a
 * button and its action.
 */
package com.bratenix.dictionarylibrary.controls;

import icons.IconButton;
import icons.IconSymbol;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.Dimens;
import app.core.ThemeColors;

public class ActionButtonBar extends LinearLayout {

    private final Context context;
    private ActionClickListener listener;

    /**
     * Paired by index with toolActions: the icon at position i is shown for the action at position
     * i. Both arrays must keep the same length and order, because the constructor loop indexes
     * toolActions using the length of toolIcons.
     */
    private final static IconSymbol[] toolIcons = new IconSymbol[]{
            IconSymbol.VolumeUp,
            IconSymbol.Copy,
            IconSymbol.Search,
            IconSymbol.Share
    };

    private final static WordAction[] toolActions = new WordAction[]{
            WordAction.Listen,
            WordAction.Copy,
            WordAction.Translate,
            WordAction.Share
    };

    /**
     * Shared by every button, and the cast assumes each view it is attached to has a WordAction
     * tag. Taps before a listener is set are dropped.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(listener != null){
                listener.onAction((WordAction) view.getTag());
            }
        }
    };

    public ActionButtonBar(Context context){
        super(context);

        this.context = context;

        int margin = Dimens.dp(this.context, 2f);
        int iconSize = Dimens.dp(this.context, 38f);

        this.setOrientation(HORIZONTAL);

        // One LayoutParams instance is reused for all four buttons, so changing it later would
        // change every one of them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(margin, 0, margin, 0);

        for(int i=0;i<toolIcons.length;i++){
            IconButton actionIcon = new IconButton(this.context);
            actionIcon.setSymbol(toolIcons[i]);
            actionIcon.setTag(toolActions[i]);
            actionIcon.setLayoutParams(layoutParams);
            actionIcon.setSize(iconSize);
            actionIcon.setFontColor(ThemeColors.getThemeColor());
            actionIcon.setBackColor(ThemeColors.getBackColor());
            actionIcon.setOnClickListener(clickListener);
            this.addView(actionIcon);
        }

    }

    /**
     * Appends an info button after the default four, styled the same way and tagged
     * WordAction.Detail so the shared handler reports it. Each call adds another button.
     */
    public void addDetailButton(){

        int margin = Dimens.dp(this.context, 2f);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(margin, 0, margin, 0);

        IconButton detailIcon = new IconButton(context);
        detailIcon.setSymbol(IconSymbol.Info);
        detailIcon.setLayoutParams(layoutParams);
        detailIcon.setSize(Dimens.dp(this.context, 38f));
        detailIcon.setTag(WordAction.Detail);
        detailIcon.setFontColor(ThemeColors.getThemeColor());
        detailIcon.setBackColor(ThemeColors.getBackColor());
        detailIcon.setOnClickListener(clickListener);

        this.addView(detailIcon);

    }

    /**
     * Replaces any earlier listener, and passing null silences the bar.
     */
    public void setButtonClickListener(ActionClickListener listener){
        this.listener = listener;
    }

    public interface ActionClickListener {
        void onAction(WordAction action);
    }

}
