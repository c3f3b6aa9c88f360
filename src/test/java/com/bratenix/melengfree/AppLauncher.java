/*
 * Runs the app end to end. It resolves the launcher activity from the package manager and starts
 * it, then starts AppsActivity with pageId 1. Next it creates the widget through the shadow
 * AppWidgetManager so that the provider builds its view. Finally it writes PNG screenshots of the
 * main window and the widget and prints their paths.
 */
package com.bratenix.melengfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here (README: mvn test -Dtest=AppLauncher): opens the
 * launcher activity and AppsActivity, places the widget, and saves screenshots of both.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is looked up by name from the launch intent, so whichever activity the
		// manifest marks as launcher is the one started. setup drives it through create, start and
		// resume.
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		Robolectric.buildActivity(AppsActivity.class,
				new Intent(app, AppsActivity.class).putExtra("pageId", 1)).setup();

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		View widget = widgets.getViewFor(
				widgets.createWidget(SearchAppWidget.class, R.layout.search_app_widget));

		System.out.println("Activity screenshot: " + save(main.getWindow().getDecorView(), "main-activity.png"));
		System.out.println("Widget screenshot: " + save(widget, "widget.png"));
	}

	private static String save(View view, String name) throws Exception {
		// A view that was never laid out, such as the widget, has zero width. It is measured at
		// exactly 320 px wide with unbounded height, then laid out at its measured size, because
		// createBitmap throws on a zero width.
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist because FileOutputStream does not create it. The absolute path is returned for the
		// printout.
		File file = new File("target", name).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality value 100 does not matter for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}
}
