/*
 * Shows the full entry of a dictionary result as a scrolling column: an optional link to a related
 * word, a header with title and subtitle, then sense groups, suggestions and extras built by
 * bindWord. Taps are passed out through the DictionaryView.WordListener given at construction.
 * Tapping the link passes its tagged WordInfo2 out. Tapping a suggestion searches it with the
 * current word's languages, and tile actions are forwarded unchanged. Tapping the title speaks the
 * bound word. bindWord hides the link, so showWordLink only has an effect when called after
 * bindWord; addInfoView and addVerbForms append to the same content layout that bindWord clears.
 */
package com.bratenix.dictionarylibrary.controls;

import words.DictionaryLookup;
import words.DictionaryResult;
import words.InfoView;
import words.SenseGroup;
import words.WordInfo2;

import verbs.FormRowView;
import verbs.VerbForms;

import speech.Speaker;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.Dimens;
import app.core.Prefs;
import app.core.Strings;
import app.core.ThemeColors;

class WordDetailView extends ScrollView {

    private final Context context;
    /**
     * Receives every user action from this view; it is never checked for null, so it must be
     * supplied.
     */
    private final DictionaryView.WordListener listener;

    private final LinearLayout contentLayout;
    private final LinearLayout root;
    private final TextView wordLink;
    private final TextView titleView;
    private final TextView subtitleView;

    /**
     * Base spacing of 5dp; every margin and padding here is a multiple of it.
     */
    private final int spacing;

    /**
     * currentWord is set on every bindWord call and read for speaking and suggestion searches,
     * while currentWordInfo records which WordInfo2 instance the content was last built for.
     */
    private DictionaryResult currentWord;
    private WordInfo2 currentWordInfo;

    public WordDetailView(Context context,DictionaryView.WordListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        spacing = Dimens.dpToPx(context,5);
        // Turning off padding clipping lets the content scroll through the bottom padding, which
        // remains as empty space after the last child.
        this.setPadding(0,0,0,spacing * 3);
        this.setClipToPadding(false);

        root = new LinearLayout(context);

        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(root);

        // Word Link
        LinearLayout.LayoutParams linkLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linkLP.gravity = Gravity.RIGHT;
        linkLP.setMargins(0, 0, spacing * 2, 0);

        wordLink = new TextView(context);
        wordLink.setLayoutParams(linkLP);
        wordLink.setTextSize(Prefs.getFontSize() + 3);
        wordLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        wordLink.setTextColor(ThemeColors.getThemeColor());
        // The link stays hidden until showWordLink supplies a word for it.
        wordLink.setVisibility(GONE);
        wordLink.setOnClickListener(view -> onWordLinkClicked(view));

        root.addView(wordLink);


        // Header Row
        LinearLayout headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(headerRow);

        LinearLayout.LayoutParams headerRowLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The wrapper takes the full row width, so the centered title and subtitle sit in the
        // middle of the row.
        headerRowLP.weight = 1;

        // Word and Subtitle
        LinearLayout wordWrapper = new LinearLayout(context);
        wordWrapper.setLayoutParams(headerRowLP);
        wordWrapper.setOrientation(LinearLayout.VERTICAL);
        headerRow.addView(wordWrapper);

        LinearLayout.LayoutParams headerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLP.gravity = Gravity.CENTER_HORIZONTAL;

        // Title
        titleView = new TextView(context);
        titleView.setTextColor(ThemeColors.getFontColor());
        titleView.setTextSize(Prefs.getFontSize() + 1);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setLayoutParams(headerLP);
        titleView.setTextIsSelectable(true);
        // The title can be both selected and tapped; a tap speaks the bound word.
        titleView.setOnClickListener(view -> speakWord(view));

        wordWrapper.addView(titleView);

        // Subtitle
        LinearLayout.LayoutParams subtitleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleLP.gravity = Gravity.CENTER_HORIZONTAL;

        subtitleView = new TextView(context);
        // The subtitle is the font color at alpha 210, slightly faded against the title.
        subtitleView.setTextColor(ThemeColors.withAlpha(210, ThemeColors.getFontColor()));
        subtitleView.setTextSize(Prefs.getFontSize() - 2);
        subtitleView.setTypeface(null, Typeface.ITALIC);
        subtitleView.setLayoutParams(subtitleLP);
        subtitleView.setTextIsSelectable(true);
        wordWrapper.addView(subtitleView);

        // Word Content
        LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The bottom margin of three spacings is added on top of the scroll view's own bottom
        // padding.
        contentLP.weight = 1;
        contentLP.setMargins(0,0,0, spacing * 3);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentLP);
        root.addView(contentLayout);

    }

    /**
     * The tag holds the WordInfo2 set by showWordLink; the link is hidden after any tap, even when
     * the tag is empty.
     */
    private void onWordLinkClicked(View view){
        if (view.getTag() != null) {
            WordInfo2 win = (WordInfo2) view.getTag();
            if(win != null){
                listener.onWordLinkSelected(win);
            }
        }
        wordLink.setVisibility(GONE);
    }

    /**
     * A tap before any word is bound, or after binding null, does nothing.
     */
    private void speakWord(View view){
        if(currentWord != null)
            Speaker.speak(currentWord.getWordInfo().getWord(),currentWord.getWordInfo().getSourceLanguage().getCode());
    }

    private void onTileAction(WordResultView.WordActionEvent action){
        listener.onTileAction(action);
    }

    /**
     * Searches the tapped suggestion text with the bound word's source and target languages and
     * passes the result to the listener; no search runs if no word is bound.
     */
    private void onSuggestionClicked(View view){
        if(view instanceof TextView){
            String word = null;
            TextView suggestion = (TextView)view;
            if(suggestion.getText() != null){
                word = suggestion.getText().toString();
            }
            if(word != null){
                if(currentWord != null) {
                    listener.onWordSelected(DictionaryLookup.searchWord(context, word, currentWord.getWordInfo().getSourceLanguage(), currentWord.getWordInfo().getTargetLanguage()));
                }
            }
        }
    }

    // View Methods
    public void addInfoView(InfoView infoView){
        contentLayout.addView(infoView);
    }

    /**
     * Adds four rows and colors in the theme color any form equal to the looked-up word, so for
     * "went" the Past Simple row stands out; word must not be null.
     */
    public void addVerbForms(VerbForms forms,String word){
        FormRowView form = new FormRowView(context,
                word.equals(forms.getPastSimple()) ? ThemeColors.getThemeColor() : ThemeColors.getFontColor());
        contentLayout.addView(form.bind("Past Simple : ",forms.getPastSimple()));

        form = new FormRowView(context,
                word.equals(forms.getPastParticiple()) ? ThemeColors.getThemeColor() : ThemeColors.getFontColor());
        contentLayout.addView(form.bind("Past Participle : ",forms.getPastParticiple()));

        form = new FormRowView(context,
                word.equals(forms.getThirdPersonSingular()) ? ThemeColors.getThemeColor() : ThemeColors.getFontColor());
        contentLayout.addView(form.bind("3rd Person Singular : ",forms.getThirdPersonSingular()));

        form = new FormRowView(context,
                word.equals(forms.getPresentParticiple()) ? ThemeColors.getThemeColor() : ThemeColors.getFontColor());
        contentLayout.addView(form.bind("Present Participle : ",forms.getPresentParticiple()));
    }

    /**
     * The link text is the related word's source-language name, and the WordInfo2 travels as the
     * view tag to onWordLinkClicked.
     */
    public void showWordLink(WordInfo2 wordInfo2){
        this.wordLink.setText(wordInfo2.getSourceLanguage().getName());
        wordLink.setTag(wordInfo2);
        wordLink.setVisibility(VISIBLE);
    }

    // Properties
    public void setSubtitle(String subtitle){
        // A null subtitle clears the previous text instead of keeping it.
        if(subtitle != null){
            subtitleView.setText(subtitle);
        }else{
            subtitleView.setText("");
        }
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    /**
     * Rebuilds the content for a result, with sense groups first, then suggestions, then extras,
     * all appended to contentLayout after any views added earlier.
     */
    public void bindWord(DictionaryResult word){
        // The link belongs to the previous word, so it is hidden on every bind, including a
        // repeated bind of the same word.
        if(wordLink.getVisibility() != GONE){ wordLink.setVisibility(GONE); }
        // Assigned before the early returns, so speaking and suggestion searches always use the
        // latest result.
        currentWord = word;
        if(word == null){
            contentLayout.removeAllViews();
            currentWordInfo = null;
            return;
        }

       WordInfo2 wordInfo2 = word.getWordInfo();

        // This is an identity comparison: a result carrying the same WordInfo2 instance keeps the
        // existing children, including any info views or verb forms added since.
        if(currentWordInfo == wordInfo2) { return; }
        currentWordInfo = wordInfo2;

        contentLayout.removeAllViews();

        SenseGroup[] senseGroups = word.getSenseGroups();

        // With no sense groups, suggestions and extras are skipped too, leaving the content layout
        // empty.
        if(senseGroups == null) { return; }

        for (SenseGroup senseGroup : senseGroups) {

            // Groups of type 0 show their items without a title; every other type gets its label
            // above them.
            if (senseGroup.getType() != 0) {
                LinearLayout.LayoutParams laLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                laLP.setMargins(spacing * 3, spacing * 3, 0, 0);

                TextView senseTitle = new TextView(context);
                senseTitle.setTextSize(Prefs.getFontSize() + 1);
                senseTitle.setTextColor(ThemeColors.getLightFontColor());
                senseTitle.setText(senseGroup.getLabel());
                senseTitle.setLayoutParams(laLP);
                senseTitle.setTypeface(null, Typeface.ITALIC);
                contentLayout.addView(senseTitle);
            }


            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One layout-params object is shared by all tiles of the group.
            lp.setMargins(spacing, spacing, spacing, 0);

            for (int i = 0; i < senseGroup.getItems().length; i++) {
                // Each item becomes its own tile, with the target language passed before the
                // source language.
                WordResultView tile = new WordResultView(context, senseGroup.getItems()[i], senseGroup.getType(),wordInfo2.getTargetLanguage(),wordInfo2.getSourceLanguage());
                tile.setLayoutParams(lp);
                tile.setOnTVActionListener(action -> onTileAction(action));
                contentLayout.addView(tile);

                // Groups of type 17 show at most five items
                if (senseGroup.getType() == 17 && i > 3) { break; }
            }

        }

        // Suggestions only appear when the array has entries; each becomes an underlined, tappable
        // line.
        if (word.getSuggestions() != null && word.getSuggestions().length > 0) {
            LinearLayout.LayoutParams laLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            laLP.setMargins(spacing * 3, spacing * 5, 0, 0);

            TextView suggestionsTitle = new TextView(context);
            suggestionsTitle.setTextSize(Prefs.getFontSize());
            suggestionsTitle.setTextColor(ThemeColors.getThemeColor());
            suggestionsTitle.setText(Strings.get(this.context,"Suggestions") +":");
            suggestionsTitle.setLayoutParams(laLP);
            suggestionsTitle.setAlpha(0.9f);

            contentLayout.addView(suggestionsTitle);

            LinearLayout.LayoutParams suggestionsLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            suggestionsLP.setMargins(spacing * 5, spacing, spacing * 5, 0);

            for (String s : word.getSuggestions()) {
                TextView suggestion = new TextView(context);
                suggestion.setTextSize(Prefs.getFontSize() + 5);
                suggestion.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                suggestion.setLayoutParams(suggestionsLP);
                suggestion.setText(s);
                suggestion.setTextColor(ThemeColors.getThemeColor());
                // Every suggestion uses the same handler, which reads the word from the tapped
                // view's text.
                suggestion.setOnClickListener(view -> onSuggestionClicked(view));
                contentLayout.addView(suggestion);
            }
        }

        if (word.getExtras() != null && word.getExtras().length > 0) {
            LinearLayout.LayoutParams extLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            extLP.setMargins(0, spacing * 6, spacing * 3, spacing * 3);

            // Extras are only added when the result has at least one; the view gets the whole
            // result.
            WordExtrasView extras = new WordExtrasView(context, word, true);
            extras.setLayoutParams(extLP);
            contentLayout.addView(extras);
        }
    }

}
