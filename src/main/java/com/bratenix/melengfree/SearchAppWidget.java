/*
 * Builds the home-screen widget's RemoteViews and pushes them to the AppWidgetManager. onUpdate
 * calls updateAppWidget for each widget id, and that method reads stored settings to decide
 * whether the button row is shown at all. When the row is shown, it wires five buttons to activity
 * launches: one to MainActivity and four to AppsActivity that differ only in their pageId extra.
 * It then tints all five through updateColors.
 */
package com.bratenix.melengfree;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.bratenix.eflatoolkit.helpers.Settings;

public class SearchAppWidget extends AppWidgetProvider {

	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
								int appWidgetId) {

		// Called before any Settings read; updateColors repeats the call so it can also run on its
		// own.
		Settings.install(context);
		// Construct the RemoteViews object
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.search_app_widget);
		// When the stored "illegal" flag is true, the button row is hidden and neither click
		// handlers nor colors are set; the widget is still updated below with that state.
		if (Settings.getBoolean("illegal", false)) {
			views.setViewVisibility(R.id.searchappwidget_buttonsLayout, View.INVISIBLE);

		} else {
			views.setViewVisibility(R.id.searchappwidget_buttonsLayout, View.VISIBLE);

			Intent intentmain = new Intent(context, MainActivity.class);
			intentmain.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// to fires the intent as unique
			intentmain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Android ignores extras when it compares intents. Without this unique data URI, the
			// four AppsActivity intents (all with request code 0 and FLAG_UPDATE_CURRENT) would
			// collapse into one PendingIntent whose extras the last call overwrites, so every
			// button would open pageId 7. The URI embeds the extras, including the widget id, so
			// each button and each widget gets its own PendingIntent.
			intentmain.setData(Uri.parse(intentmain.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent pendIntentmain = PendingIntent.getActivity(context, 0, intentmain, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.searchappwidget_menubutton, pendIntentmain);

			Intent intentdict = new Intent(context, AppsActivity.class);
			intentdict.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// The AppsActivity buttons differ only in this pageId: dictionary 1, translator 2,
			// test 8, flashcard 7.
			intentdict.putExtra("pageId", 1);
			// to fires the intent as unique
			intentdict.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentdict.setData(Uri.parse(intentdict.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent pendIntentdict = PendingIntent.getActivity(context, 0, intentdict, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.searchappwidget_dictionarybutton, pendIntentdict);

			Intent intenttranslator = new Intent(context, AppsActivity.class);
			intenttranslator.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			intenttranslator.putExtra("pageId", 2);
			// to fires the intent as unique
			intenttranslator.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intenttranslator.setData(Uri.parse(intenttranslator.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent pendIntenttranslator = PendingIntent.getActivity(context, 0, intenttranslator, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.searchappwidget_translatorbutton, pendIntenttranslator);

			Intent intenttest = new Intent(context, AppsActivity.class);
			intenttest.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			intenttest.putExtra("pageId", 8);
			// to fires the intent as unique
			intenttest.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intenttest.setData(Uri.parse(intenttest.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent pendIntenttest = PendingIntent.getActivity(context, 0, intenttest, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.searchappwidget_testbutton, pendIntenttest);


			Intent intentflash = new Intent(context, AppsActivity.class);
			intentflash.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			intentflash.putExtra("pageId", 7);
			// to fires the intent as unique
			intentflash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentflash.setData(Uri.parse(intentflash.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent pendIntentflash = PendingIntent.getActivity(context, 0, intentflash, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.searchappwidget_flashcardbutton, pendIntentflash);

			// Colors are applied only in this visible branch; a hidden row keeps the layout's
			// defaults.
			updateColors(context, views);

		}
		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Applies the two stored colors to all five buttons by method name. RemoteViews invokes
	 * setColorFilter and setBackgroundColor reflectively on each button view, so those views must
	 * support these int setters.
	 */
	private static void updateColors(Context context, RemoteViews views) {
		Settings.install(context);
		// Falls back to a fully opaque color (alpha 255) when no value is stored; the text color
		// falls back to white.
		int backColor = Settings.getInt("widgetBackColor", Color.argb(255, 55, 66, 71));

		int textColor = Settings.getInt("widgetTextColor", Color.WHITE);

		views.setInt(R.id.searchappwidget_dictionarybutton, "setColorFilter", textColor);
		views.setInt(R.id.searchappwidget_dictionarybutton, "setBackgroundColor", backColor);
		views.setInt(R.id.searchappwidget_menubutton, "setColorFilter", textColor);
		views.setInt(R.id.searchappwidget_menubutton, "setBackgroundColor", backColor);
		views.setInt(R.id.searchappwidget_testbutton, "setColorFilter", textColor);
		views.setInt(R.id.searchappwidget_testbutton, "setBackgroundColor", backColor);
		views.setInt(R.id.searchappwidget_translatorbutton, "setColorFilter", textColor);
		views.setInt(R.id.searchappwidget_translatorbutton, "setBackgroundColor", backColor);
		views.setInt(R.id.searchappwidget_flashcardbutton, "setColorFilter", textColor);
		views.setInt(R.id.searchappwidget_flashcardbutton, "setBackgroundColor", backColor);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only delegates; the base class dispatches update, enable and disable broadcasts to the
		// callbacks below.
		super.onReceive(context, intent);

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// There may be multiple widgets active, so update all of them
		for (int appWidgetId : appWidgetIds) {
			// Each id gets a fresh RemoteViews built from the current settings, so all instances
			// show the same state.
			SearchAppWidget.updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	@Override
	public void onEnabled(Context context) {
		// Enter relevant functionality for when the first widget is created
	}

	@Override
	public void onDisabled(Context context) {
		// Enter relevant functionality for when the last widget is disabled
	}
}
