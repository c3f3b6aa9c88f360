/*
 * Fills a card with a dictionary word and a header, rebuilding it each time the view is attached
 * to a window and after each short tap. refreshContent reads two preference modes. The word-card
 * mode chooses between a word picked by DictionaryLookup for the session language and a word
 * looked up from a favorite entry that FavoritesManager picks. The header mode adds a divider and
 * a title/subtitle header below it. A touch held past one second adds the word on the card to the
 * favorites, reading it back from the WordContentView in the first slot of the content layout.
 */
package com.bratenix.dictionarylibrary.controls;

import words.DictionaryLookup;
import words.DictionaryResult;
import words.WordContentFactory;

import favorites.FavoriteEntry;
import favorites.FavoritesManager;

import icons.IconSymbol;

import languages.Language;

import notices.Snackbar;

import session.AppSession;

import drawing.DividerView;
import drawing.Segment;

import speech.Pronunciation;

import data.HeaderData;
import data.Preferences;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.Dimens;
import app.core.Prefs;
import app.core.Strings;
import app.core.ThemeColors;

public class WordCardView extends RelativeLayout {
	
	/**
	 * Kept so that rebuilding content and the nested header view can create child views and reach
	 * the singletons after construction.
	 */
	private final Context context;
	/**
	 * Holds every generated child; refreshContent empties it first, so the word view, when
	 * present, is always child 0, which handleTouch relies on.
	 */
	private final LinearLayout contentLayout;
	
	/**
	 * Time of the last ACTION_DOWN in milliseconds; handleTouch also pushes it far into the future
	 * to block repeats within one press.
	 */
	private long lastTouchTime = 0;

	public WordCardView(Context context) {
		super(context);
		
		this.context = context;
		
		// Self
		this.setBackgroundColor(ThemeColors.getThemeColor());
		// Being clickable makes the view claim the ACTION_DOWN, so the touch listener keeps
		// receiving the later MOVE and UP events of the same gesture even though it returns false.
		this.setClickable(true);
		
		int sideMargin = Dimens.dpToPx(context, 20);
		
		// Content
		LayoutParams contentLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The side margins are 20dp each and the bottom margin is half that; the divider width in
		// refreshContent is derived from these two side margins.
		contentLP.setMargins(sideMargin, 0,
                sideMargin, (sideMargin / 2));
		
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(contentLP);
		
		this.addView(contentLayout);

		this.setOnTouchListener((view, motionEvent) -> handleTouch(view, motionEvent));
		
		this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

			@Override
			public void onViewAttachedToWindow(View view) {
				// Content is built on attach rather than in the constructor, so each reattachment
				// shows a freshly picked word.
				refreshContent();
			}

			@Override
			public void onViewDetachedFromWindow(View view) {
				
			}
		});
	}

	/**
	 * Classifies one touch stream by time since the press: a release within 0 to 1000 ms refreshes
	 * the card, while any event arriving more than 1000 ms after the press triggers the favorite
	 * action.
	 */
	private boolean handleTouch(View view, MotionEvent motionEvent){
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            lastTouchTime = System.currentTimeMillis();
        }else if(motionEvent.getAction() == MotionEvent.ACTION_UP
                && (System.currentTimeMillis() - lastTouchTime) < 1000
                && (System.currentTimeMillis() - lastTouchTime) > 0){
            // The lower bound of 0 ms excludes the state after a favorite was added, when
            // lastTouchTime lies in the future and the elapsed time is negative.
            refreshContent();
        }else if((System.currentTimeMillis() - lastTouchTime) > 1000){

            // Add current content to favorites

            // Prevent duplicate adding by setting last time high
            lastTouchTime += 100000000;
            // Only a WordContentView at child 0 is read; in word-card mode 0 the first child is a
            // divider or header, so nothing is added.
            if (contentLayout.getChildCount() > 0 && contentLayout.getChildAt(0) instanceof WordContentView) {
                WordContentView wcv = (WordContentView) contentLayout.getChildAt(0);

                DictionaryResult dictResult = wcv.getWordContent();
                if (dictResult != null){
                    // Favorites are keyed by source-language code and word, so the same word from
                    // another source language is still added.
                    if(!FavoritesManager.getInstance(context).contains(dictResult.getWordInfo().getSourceLanguage().getCode(),dictResult.getWordInfo().getWord())){
                        FavoritesManager.getInstance(context).add(
                                FavoriteEntry.from(dictResult.getWordInfo()));
                        Snackbar.show(WordCardView.this, Strings.get(context,"addedFavs") +": " + dictResult.getWordInfo().getWord(), IconSymbol.Star);
                    }
                }
            }

        }

        // Returning false leaves the events to the view's own handling, which keeps click state
        // working.
        return false;
    }

	/**
	 * Discards all children and rebuilds them in a fixed order: word content first (mode above 0),
	 * then the divider and header (header mode 1).
	 */
	public void refreshContent() {
		contentLayout.removeAllViews();
		
		// Word Content View
		if(Prefs.getWordCardMode() > 0) {
			WordContentView wordContent = new WordContentView(context);
			contentLayout.addView(wordContent);
			
			// Mode 1 shows a word chosen for the session language; any other positive mode draws
			// from the favorites and leaves the word view empty when pickEntry returns null.
			if(Prefs.getWordCardMode() == 1) {
				wordContent.showWordContent(context, DictionaryLookup.pickWord(context, AppSession.getInstance().getLanguage().getCode()));
			}else {
				FavoriteEntry randomFav = FavoritesManager.getInstance(context).pickEntry();
				if(randomFav != null) {
					wordContent.showWordContent(context,
							DictionaryLookup.findWord(context, randomFav.getWord(),
                                    Language.fromCode(randomFav.getSourceCode()), Language.fromCode(randomFav.getTargetCode())));
				}
			}
		}
		
		// Word header View
		if(Prefs.getHeaderMode() == 1) {
			// The divider only separates the header from a word view, so it is skipped when
			// nothing precedes the header.
			if(contentLayout.getChildCount() > 0) {

				// Divider
				int dividerPad = Dimens.dpToPx(context, 10);

				LinearLayout.LayoutParams viewLP = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);

                viewLP.height = Dimens.dpToPx(context, 3);

				int dw = context.getResources().getDisplayMetrics().widthPixels;

                // For example, on a 1080 px wide display with side margins of 60 px each, the
                // divider is 960 px wide.
                int pw =
                        ((MarginLayoutParams) contentLayout.getLayoutParams()).leftMargin
                        + ((MarginLayoutParams) contentLayout.getLayoutParams()).rightMargin;

				// The explicit width replaces WRAP_CONTENT so the divider spans exactly the
				// content width.
				viewLP.width = dw - pw;
				viewLP.setMargins(0, dividerPad, 0, 0);

				DividerView divider = new DividerView(context);
				divider.setColor(Color.argb(180, 250, 250, 250));
				divider.setStrokeWidth(Dimens.dpToPx(context, 2));
				// The segment runs horizontally along the top edge, across the full computed
				// width.
				divider.setCoordinate(new Segment(0, 0, viewLP.width, 0));
				divider.setLayoutParams(viewLP);
				contentLayout.addView(divider);
			}
			
			WordHeaderView headerView = new WordHeaderView(context);
			contentLayout.addView(headerView);
			// The header view is added before it is filled; showHeader leaves it empty when the
			// stored header is null.
			headerView.showHeader(Preferences.getInstance(context).getHeader());
		}
	}
	
	/**
	 * Two-line header: a title at the base font size and a subtitle two units smaller, capped at
	 * three lines.
	 */
	private class WordHeaderView extends LinearLayout{

		public WordHeaderView(Context context) {
			super(context);
			this.setOrientation(VERTICAL);
		}
		
		void showHeader(HeaderData data) {	
			if(data == null) { return; }
			if(this.getChildCount() > 0) {this.removeAllViews();}
			
			// Title
			LayoutParams titleLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleLP.gravity = Gravity.LEFT;

			TextView titleView = new TextView(context);
			titleView.setLayoutParams(titleLP);
			titleView.setTextSize(Prefs.getFontSize());
			titleView.setTextColor(ThemeColors.WHITE);
			titleView.setText(data.getTitle());
			
			// Subtitle
			LayoutParams subtitleLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			subtitleLP.gravity = Gravity.LEFT;
			// This top margin is 5 raw pixels, not dp.
			subtitleLP.setMargins(0, 5, 0, 0);
			
			TextView subtitleView = new TextView(context);
			subtitleView.setLayoutParams(subtitleLP);
			subtitleView.setTextSize(Prefs.getFontSize() - 2);
			subtitleView.setTextColor(ThemeColors.LIGHT_GRAY);
			subtitleView.setText(data.getSubtitle());
			subtitleView.setMaxLines(3);
			
			this.addView(titleView);
			this.addView(subtitleView);
		}
	}
	
	/**
	 * Shows a word with its pronunciation and up to three sense lines, and keeps the displayed
	 * result for the favorite action.
	 */
	public static class WordContentView extends LinearLayout {

		private DictionaryResult content;
		
		public WordContentView(Context context) {
			super(context);
			this.setOrientation(VERTICAL);
		}
	
		/**
		 * The result is stored before the null check, so a null lookup leaves getWordContent
		 * returning null and the touch handler skips adding.
		 */
		public void showWordContent(Context context, DictionaryResult content) {
			this.content = content;
			if(content == null) { return; }
			if(this.getChildCount() > 0) {this.removeAllViews();}

			// Settings built by WordContentFactory are applied to the result before any of its
			// text is read.
			content.applySettings(WordContentFactory.create(context));
			
			// Word
			LayoutParams titleLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleLP.gravity = Gravity.LEFT;			
			titleLP.setMargins(0, 0, 0, 5);
			
			TextView titleView = new TextView(context);
			titleView.setTextSize(Prefs.getFontSize());
			titleView.setTextColor(ThemeColors.WHITE);

			String wordText = content.getWordInfo().getWord();
			String pronunciation = Pronunciation.getPronunciation(context, content.getWordInfo().getWord(), content.getWordInfo().getSourceLanguage());
			if(pronunciation != null) {
				// The pronunciation follows the word after three spaces.
				wordText += "   " + pronunciation;
			}

			// German words get their noun prefix
			if ("de".equals(content.getWordInfo().getSourceLanguage().getCode())){
				// The prefix is prepended after the pronunciation is appended, so it ends up
				// before the word, not before the pronunciation.
				String nprefix = DictionaryLookup.getNounPrefix(context, content.getWordInfo().getWord());
				if (nprefix != null){
					wordText = nprefix + wordText;
				}
			}

			titleView.setText(wordText);
			titleView.setLayoutParams(titleLP);
			
			this.addView(titleView);
			
			// Senses
			int sl = 3;
			// The limit counts indices, not shown lines, so a skipped group still uses a slot: for
			// groups [type 17, A, B, C], index 0 is skipped, A and B are shown, and the loop stops
			// at index 3 before C.
			for(int i = 0; i < content.getSenseGroups().length;i++) {

				if(i >= sl) { break; }

				if (content.getSenseGroups().length > 1){
					// A type 17 group is skipped only when other groups exist; a lone type 17
					// group is still shown.
					if(content.getSenseGroups()[i].getType() == 17) { continue; }
				}
					
				StringBuilder text = new StringBuilder();
				
				// A label is shown in parentheses only when it is not blank, for example "(law) ".
				if(content.getSenseGroups()[i].getLabel() != null){
					String technicalUse = content.getSenseGroups()[i].getLabel();
					if (technicalUse != null){
						if (!technicalUse.trim().isEmpty()){
							text.append("(");
							text.append(content.getSenseGroups()[i].getLabel());
							text.append(") ");
						}
					}
				}

				// German nouns (type 8) get their prefix
				if ("de".equals(content.getWordInfo().getTargetLanguage().getCode()) && content.getSenseGroups()[i].getType() == 8){
					// Like the rest of the line, this reads the group's first item, so every shown
					// group needs at least one item.
					String nprefix = DictionaryLookup.getNounPrefix(context, content.getSenseGroups()[i].getItems()[0].getText());

					if (nprefix != null){
						text.append(nprefix);
					}
				}

				text.append(content.getSenseGroups()[i].getItems()[0].getText());
								
				String reading = Pronunciation.getPronunciation(context, content.getSenseGroups()[i].getItems()[0].getText(), content.getWordInfo().getTargetLanguage());
				
				if(reading != null){
					text.append("   ");
					text.append(reading);
				}
				
				LayoutParams senseLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				senseLP.gravity = Gravity.LEFT;

				TextView senseView = new TextView(context);
				senseView.setTextSize(Prefs.getFontSize() - 2);
				senseView.setTextColor(ThemeColors.LIGHT_GRAY);
				// Only the first item of each group is shown, on a single line.
				senseView.setSingleLine(true);
				senseView.setText(text.toString());
				senseView.setLayoutParams(senseLP);
				
				this.addView(senseView);
			}
		}

		DictionaryResult getWordContent(){
			return this.content;
		}
	}
}
