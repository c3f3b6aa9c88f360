/*
 * Checks the home-screen widget placed through Robolectric's shadow AppWidgetManager. The tests
 * cover which activity and pageId each button's click starts, and which text and back colours the
 * buttons take from Settings. They also check that a stored illegal flag hides the buttons and
 * leaves them without click listeners. Each check places a fresh widget, so the provider's
 * onUpdate reads whatever settings are stored at that moment.
 */
package com.bratenix.melengfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;

import com.bratenix.eflatoolkit.helpers.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SearchAppWidgetTest {
	/**
	 * The menu button comes first, then the four page buttons; eachButtonOpensItsPage depends on
	 * this order.
	 */
	private static final int[] BUTTONS = {R.id.searchappwidget_menubutton,
			R.id.searchappwidget_dictionarybutton, R.id.searchappwidget_translatorbutton,
			R.id.searchappwidget_testbutton, R.id.searchappwidget_flashcardbutton};

	private final Application app = RuntimeEnvironment.getApplication();

	/** Places a widget as a home screen would: AppWidgetManager runs the provider's onUpdate. */
	private View placeWidget() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		return widgets.getViewFor(widgets.createWidget(SearchAppWidget.class, R.layout.search_app_widget));
	}

	private Intent click(View widget, int button) {
		widget.findViewById(button).performClick();
		// Returns the next intent the app started. If a click starts nothing this is null, and the
		// caller's getComponent then fails.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void eachButtonOpensItsPage() {
		View widget = placeWidget();

		assertEquals(MainActivity.class.getName(),
				click(widget, BUTTONS[0]).getComponent().getClassName());
		// The other buttons, in BUTTONS' order, open these pages.
		int[] pageIds = {1, 2, 8, 7};
		for (int i = 0; i < pageIds.length; i++) {
			Intent started = click(widget, BUTTONS[i + 1]);
			assertEquals(AppsActivity.class.getName(), started.getComponent().getClassName());
			// The default of -1 makes a missing pageId extra fail the check.
			assertEquals(pageIds[i], started.getIntExtra("pageId", -1));
		}
	}

	@Test
	public void buttonsTakeTheStoredColoursOrTheDefaults() {
		// This first placement happens before this test stores anything, so the buttons should
		// show white icons on rgb(55, 66, 71).
		assertButtonColours(placeWidget(), Color.WHITE, Color.rgb(55, 66, 71));

		// Installed before putInt because putInt writes through the static preferences field.
		Settings.install(app);
		Settings.putInt("widgetTextColor", Color.YELLOW);
		Settings.putInt("widgetBackColor", Color.BLUE);
		assertButtonColours(placeWidget(), Color.YELLOW, Color.BLUE);
	}

	private static void assertButtonColours(View widget, int textColor, int backColor) {
		for (int id : BUTTONS) {
			ImageButton button = widget.findViewById(id);
			// The text colour is checked as the icon's colour filter and the back colour as a
			// plain ColorDrawable background. Any other filter or drawable type fails the casts.
			assertEquals(textColor, ((PorterDuffColorFilter) button.getColorFilter()).getColor());
			assertEquals(backColor, ((ColorDrawable) button.getBackground()).getColor());
		}
	}

	@Test
	public void illegalHidesTheButtonsAndAttachesNoClick() {
		// Written straight to the "settings" file with commit, which writes synchronously, so the
		// provider sees the flag when the widget is placed.
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putBoolean("illegal", true).commit();

		View widget = placeWidget();

		assertEquals(View.INVISIBLE,
				widget.findViewById(R.id.searchappwidget_buttonsLayout).getVisibility());
		for (int id : BUTTONS) {
			assertFalse(widget.findViewById(id).hasOnClickListeners());
		}
	}
}
