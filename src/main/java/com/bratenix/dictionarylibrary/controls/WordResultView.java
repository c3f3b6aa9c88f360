/*
 * Shows one dictionary word as a tappable header that expands into a details panel and collapses
 * again. The header holds a usage-strength bar, the word and an expand arrow. Each expansion
 * builds the details afresh from pronunciation and dictionary lookups, including an action bar.
 * Taps on that bar, like taps on the word, are wrapped in WordActionEvent and handed to the
 * registered listener. Children are the header at index 0 and, when expanded, the details at index
 * 1, which toggleExpanded relies on. The word, sense id and languages are fixed at construction.
 */
package com.bratenix.dictionarylibrary.controls;

import dictionary.DictionaryLookup;
import dictionary.DictionaryResult;
import dictionary.SenseGroup;
import dictionary.WordInfo;

import common.Pronunciation;

import icons.IconSymbol;
import icons.IconView;

import languages.Language;

import app.core.Dimens;
import app.core.Prefs;
import app.core.ThemeColors;

import shapes.ColorSegment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WordResultView extends LinearLayout {

    private final int iconSize;
    private final String word;
    private final Context context;
    private final int senseId;
    private final Language sourceLanguage;
    private final Language targetLanguage;
    private final IconView expandButton;
    private WordActionListener listener;

    /**
     * Delegates with no font increment, so the word uses the preferred font size.
     */
    public WordResultView(Context context, WordInfo wordInfo, int senseId, Language sourceLanguage, Language targetLanguage){
        this(context, wordInfo, senseId, sourceLanguage, targetLanguage, 0);
    }

    public WordResultView(Context context, WordInfo wordInfo, int senseId, Language sourceLanguage, Language targetLanguage, int translateFontIncrement){
        super(context);

        this.setOrientation(VERTICAL);

        word = wordInfo.getText();
        this.senseId = senseId;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.context = context;

        // One size drives the icons, the strength bar width and the word's margins, which keep the
        // word clear of the bar on the left and the arrow on the right.
        iconSize = Dimens.dp(this.context, 38f);

        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        relativeLayout.setLayoutParams(relativeLayoutParams);
        // Tapping the header toggles the panel. The arrow and the word have their own listeners,
        // and the word's sends a Listen action instead.
        relativeLayout.setClickable(true);
        relativeLayout.setOnClickListener(this::onHeaderClick);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        expandButton = new IconView(context);
        expandButton.setSymbol(IconSymbol.OpenDown);
        expandButton.setSize(iconSize);
        expandButton.setLayoutParams(layoutParams);
        expandButton.setForeground(ThemeColors.getShadowColor());
        expandButton.setOnClickListener(this::onExpandClick);
        relativeLayout.addView(expandButton);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The left margin is 10dp plus the icon size so the text starts after the strength bar,
        // and the right margin reserves room for the arrow.
        layoutParams.setMargins(Dimens.dp(this.context, 10f) + iconSize, 0, iconSize, 0);

        TextView txtWord = new TextView(context);
        // For a German source and sense id 8, the word is prefixed with the article from the
        // lookup, or shown alone when none is found.
        if("de".equals(sourceLanguage.getCode()) && senseId == 8){
            String article = DictionaryLookup.getArticle(this.context, word);
            txtWord.setText((article != null ? article : "") + word);
        }else{
            txtWord.setText(word);
        }
        // The increment is added to the preferred size, so a preference of 16 with an increment of
        // 2 gives 18.
        txtWord.setTextSize(Prefs.getFontSize() + translateFontIncrement);
        txtWord.setTextColor(ThemeColors.getFontColor());
        txtWord.setLayoutParams(layoutParams);
        txtWord.setOnClickListener(this::onWordClick);
        relativeLayout.addView(txtWord);

        // Maps usage count to 0–4 filled segments: above 30 gives 4, 16 to 30 gives 3, 8 to 15
        // gives 2, 1 to 7 keeps 1, and zero or negative gives 0. For example, a count of 10 lights
        // two segments.
        int strength = 1;
        if(wordInfo.getUsageCount() > 30){
            strength = 4;
        }else if(wordInfo.getUsageCount() > 15){
            strength = 3;
        }else if(wordInfo.getUsageCount() > 7){
            strength = 2;
        }else if(wordInfo.getUsageCount() <= 0){
            strength = 0;
        }

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bar is exactly one icon wide, matching the space the word's left margin leaves for
        // it.
        layoutParams.width = iconSize;
        layoutParams.setMargins(0, Dimens.dp(this.context, 5f), 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        StrengthBar strengthBar = new StrengthBar(this.context, strength);
        strengthBar.setLayoutParams(layoutParams);
        relativeLayout.addView(strengthBar);

        this.addView(relativeLayout);
    }

    /**
     * Draws four segments: the first strength of them in the theme color and the rest in the dark
     * background color. A value above 4 lights all four, and 0 or less lights none.
     */
    private static class StrengthBar extends LinearLayout {

        private StrengthBar(Context context, int strength){
            super(context);

            this.setOrientation(HORIZONTAL);

            int padding = Dimens.dp(context, 1f);

            int inactiveColor = ThemeColors.getDarkBackColor();
            int activeColor = ThemeColors.getThemeColor();

            // The segments share params giving each weight 1, a 7dp height and a 1dp gap on the
            // right, so the four split the bar width evenly.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1f;
            layoutParams.height = Dimens.dp(context, 7f);
            layoutParams.setMargins(0 ,0, padding, 0);

            for(int i=0; i<4;i++){
                ColorSegment colorSegment = new ColorSegment(context);
                colorSegment.setLayoutParams(layoutParams);
                colorSegment.setColor(i < strength ? activeColor : inactiveColor);
                this.addView(colorSegment);
            }
        }

    }

    /**
     * Builds the expanded panel as the second child: an optional pronunciation, the action bar, up
     * to five sense words and any extras. Because collapsing discards the panel, both lookups run
     * again on every expansion.
     */
    private void buildDetails(){

        int padding = Dimens.dp(context, 5f);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(0, 0, padding, padding);
        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setLayoutParams(layoutParams);

        // The pronunciation is shown only when one is found, indented by the icon size plus two
        // paddings on both sides.
        String pronunciation = Pronunciation.lookup(context, word, sourceLanguage);
        if(pronunciation != null){
            TextView txtPronunciation = createLabel(context, iconSize + (padding * 2), pronunciation);
            innerLayout.addView(txtPronunciation);
        }

        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(iconSize, padding, padding, padding);
        ActionButtonBar actionButtonBar = new ActionButtonBar(context);
        actionButtonBar.setLayoutParams(layoutParams);
        actionButtonBar.setButtonClickListener(this::onActionClicked);

        // The detail button is added only for English or Turkish sources.
        if("en".equals(sourceLanguage.getCode()) || "tr".equals(sourceLanguage.getCode())){
            actionButtonBar.addDetailButton();
        }

        innerLayout.addView(actionButtonBar);

        // With no result, the panel holds just the pronunciation and the action bar.
        DictionaryResult dictionaryResult = DictionaryLookup.lookup(context, word, sourceLanguage, targetLanguage);

        if(dictionaryResult != null){

            // Gets the words of the group matching this view's sense, and a null or empty array
            // skips the line.
            String[] items = findSenseWords(dictionaryResult, senseId);

            if(items != null && items.length > 0){

                // at most the first five words, comma separated
                StringBuilder builder = new StringBuilder();
                // Appends each word, adding a separator only when another word follows and fewer
                // than five are written, then stops after the fifth. For example, seven words give
                // "a, b, c, d, e" and three give "a, b, c".
                for(int i=0;i<items.length;i++){
                    builder.append(items[i]);

                    if(i+1 < items.length && i+1 < 5){
                        builder.append(", ");
                    }

                    if(i+1 >= 5){
                        break;
                    }

                }

                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(iconSize, 0, padding * 7, padding);

                TextView txtSiblings = new TextView(context);
                txtSiblings.setTextSize(Prefs.getFontSize() - 3f);
                txtSiblings.setText(builder.toString());
                txtSiblings.setTextColor(ThemeColors.getThemeColor());
                txtSiblings.setLayoutParams(layoutParams);

                innerLayout.addView(txtSiblings);

            }

            // Extras get their own view only when they are present and non-empty.
            if(dictionaryResult.getExtras() != null && dictionaryResult.getExtras().length > 0){

                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(padding * 3, 0, padding, 0);

                WordExtrasView wordExtrasView = new WordExtrasView(context, dictionaryResult, false);
                wordExtrasView.setLayoutParams(layoutParams);
                innerLayout.addView(wordExtrasView);

            }

        }

        this.addView(innerLayout);

    }

    /**
     * More than one child means the details are showing. In that case everything after the header
     * is removed, and the arrow and background are reset. Otherwise the details are built and the
     * background is darkened by 0.02 lightness.
     */
    private void toggleExpanded(){

        if(this.getChildCount() > 1){
            while (this.getChildCount() > 1){
                this.removeViewAt(1);
            }
            expandButton.setSymbol(IconSymbol.OpenDown);
            this.setBackgroundColor(ThemeColors.TRANSPARENT);
        }else {
            buildDetails();
            expandButton.setSymbol(IconSymbol.OpenUp);
            this.setBackgroundColor(ThemeColors.adjustLightness(ThemeColors.getBackColor(), -0.02f));
        }

    }

    private static TextView createLabel(Context context, int margin, String text){

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(margin, 0, margin, 0);
        TextView txtLabel = new TextView(context);
        txtLabel.setTextColor(ThemeColors.getDarkFontColor());
        txtLabel.setTextSize(Prefs.getFontSize() - 3f);
        txtLabel.setLayoutParams(layoutParams);
        txtLabel.setText(text);

        return txtLabel;
    }

    /**
     * Copies each word's text in order, so an empty array gives an empty result.
     */
    private static String[] extractWordTexts(WordInfo[] words){
        String[] items = new String[words.length];
        for(int i=0;i<items.length;i++){
            items[i] = words[i].getText();
        }
        return items;
    }

    /**
     * Returns the words of the first group whose sense id matches, or null if none does.
     */
    public static String[] findSenseWords(DictionaryResult result, int senseId){

        for(SenseGroup senseGroup : result.getSenseGroups()){
            if(senseGroup.getSenseId() == senseId){
                return extractWordTexts(
                        senseGroup.getWords()
                );
            }
        }

        return null;
    }

    /**
     * Wraps the action bar's choice in an event carrying this row's word and languages. The event
     * is dropped when no listener is set.
     */
    private void onActionClicked(WordAction action){
        if(listener != null){
            listener.onAction(new WordActionEvent(action));
        }
    }

    private void onHeaderClick(View view){
        toggleExpanded();
    }

    private void onExpandClick(View view){
        toggleExpanded();
    }

    /**
     * Tapping the word sends a Listen event. The word's own click listener takes that tap, so the
     * panel does not toggle.
     */
    private void onWordClick(View view){
        if(listener != null){
            listener.onAction(new WordActionEvent(WordAction.Listen));
        }
    }

    /**
     * Replaces any earlier listener, and null drops all events.
     */
    public void setOnTVActionListener(WordActionListener listener){
        this.listener = listener;
    }

    public interface WordActionListener{
        void onAction(WordActionEvent event);
    }

    /**
     * Non-static, so each event reads the word and languages of the view that created it. The
     * private constructor means only this view creates events.
     */
    public class WordActionEvent{

        private final WordAction action;

        private WordActionEvent(WordAction action){
            this.action = action;
        }

        public WordAction getAction() {
            return action;
        }

        public Language getTargetLanguage(){
            return targetLanguage;
        }

        public Language getSourceLanguage(){
            return sourceLanguage;
        }

        public String getWord() {
            return word;
        }

    }

}
