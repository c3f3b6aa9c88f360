/*
 * Shows a source and a target language name on either side of an arrow glyph and flips them when
 * the row is tapped. The private setters keep the two Language fields and the two labels in step.
 * Every public change (setLanguages, swapLanguages, swapIfNotLanguage) ends with one notification
 * to the direction listener carrying the new pair. setLanguages has to run before any swap, since
 * the setters read the display name of whatever language they receive.
 */
package com.bratenix.dictionarylibrary.controls;

import common.DirectionChangeListener;

import icons.IconSymbol;
import icons.IconView;

import languages.Language;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.Dimens;
import app.core.ThemeColors;

public class LanguageDirectionView extends LinearLayout  {

    private Language fromLanguage;
    private Language toLanguage;
    private DirectionChangeListener directionListener;
    private final TextView fromLabel;
    private final TextView toLabel;

    public LanguageDirectionView(Context context){
        super(context);

        this.setOrientation(HORIZONTAL);
        // A weight sum of 2, with weight 1 and width 0 on each label, splits the width left after
        // the arrow equally between them. For example, 300px in total and 40px for the arrow with
        // its margins leaves 130px per label.
        this.setWeightSum(2);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayoutParams.weight = 1;
        linearLayoutParams.width = 0;

        fromLabel = new TextView(context);
        fromLabel.setTextSize(21f);
        fromLabel.setTextColor(ThemeColors.WHITE);
        fromLabel.setTypeface(null, Typeface.BOLD);
        fromLabel.setLayoutParams(linearLayoutParams);
        // Right gravity here and left gravity on toLabel push both names toward the arrow in the
        // middle, and each label is limited to one line.
        fromLabel.setGravity(Gravity.RIGHT);
        fromLabel.setMaxLines(1);

        toLabel = new TextView(context);
        toLabel.setTextSize(21f);
        toLabel.setTextColor(ThemeColors.WHITE);
        toLabel.setTypeface(null, Typeface.BOLD);
        toLabel.setLayoutParams(linearLayoutParams);
        toLabel.setGravity(Gravity.LEFT);
        toLabel.setMaxLines(1);

        // Creates fresh LayoutParams for the arrow, which wraps its glyph and gets 10dp side
        // margins, while the two labels keep sharing the weighted ones.
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(Dimens.dp(context, 10f), 0, Dimens.dp(context, 10f), 0);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        TextView directionLabel = new TextView(context);
        // The arrow is a glyph from the icon font, so it needs that typeface. It also drops font
        // padding and uses top gravity.
        directionLabel.setTypeface(IconView.getTypeface(context));
        directionLabel.setText(IconSymbol.ArrowRight.glyph);
        directionLabel.setTextSize(21f);
        directionLabel.setIncludeFontPadding(false);
        directionLabel.setGravity(Gravity.TOP);
        directionLabel.setTextColor(ThemeColors.WHITE);
        directionLabel.setLayoutParams(linearLayoutParams);

        // Child order sets the visual order: source, arrow, target.
        this.addView(fromLabel);
        this.addView(directionLabel);
        this.addView(toLabel);

        this.setOnClickListener(this::onDirectionClick);
    }

    private void onDirectionClick(View view){
        swapLanguages();
    }

    /**
     * Skips the callback until both languages exist and a listener is set, so setting up the view
     * before registering a listener fires nothing.
     */
    private void notifyDirectionChanged(){
        if(directionListener != null && fromLanguage != null && toLanguage != null){
            directionListener.onDirectionChanged(fromLanguage, toLanguage);
        }
    }

    private void setFromLanguage(Language language){
        this.fromLanguage = language;
        fromLabel.setText(language.getDisplayName());
    }

    private void setToLanguage(Language language){
        this.toLanguage = language;
        toLabel.setText(language.getDisplayName());
    }

    /**
     * Exchanges the two fields through a temporary, then notifies once. For example,
     * English→Turkish becomes Turkish→English, and the listener receives (Turkish, English).
     */
    public void swapLanguages(){
        Language lang = LanguageDirectionView.this.fromLanguage;
        setFromLanguage(LanguageDirectionView.this.toLanguage);
        setToLanguage(lang);
        notifyDirectionChanged();
    }

    /**
     * Makes languageCode the source. With English→Turkish, the code "tr" triggers a swap and "en"
     * does nothing. Requires fromLanguage to be set. Any code other than the source's, even one
     * not shown, also swaps.
     */
    public void swapIfNotLanguage(String languageCode){
        if(!fromLanguage.getCode().equals(languageCode)){
            swapLanguages();
        }
    }

    /**
     * Sets both sides and notifies once, after both are in place.
     */
    public void setLanguages(Language fromLanguage, Language toLanguage){
        setFromLanguage(fromLanguage);
        setToLanguage(toLanguage);
        notifyDirectionChanged();
    }

    public Language getFromLanguage() {
        return fromLanguage;
    }

    public Language getToLanguage() {
        return toLanguage;
    }

    public void setDirectionChangedListener(DirectionChangeListener directionListener){
        this.directionListener = directionListener;
    }

}
