/*
 * Walks the app through three screens, each built from the intent the previous one fired: the
 * launch intent, then the first card's, then the first thumbnail's. show builds each activity up
 * to resumed and lets the main looper and background loaders settle. It then prints the visible
 * texts and writes a PNG of the window. Files go to target/ relative to the working directory,
 * which must already exist.
 */
package com.mivorio.dev542273.app536320;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the launcher activity that the manifest names.
 * Prints the texts on each screen and writes a screenshot of it under target/. Not a test: run it
 * with the start command of the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Asks the package manager for the launch intent, so the first screen is whichever
		// activity the manifest marks as launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity dashboard = show(launch, "dashboard");

		// A tap on the first card opens its gallery, and a tap on its first thumbnail the photo.
		((RecyclerView) dashboard.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
		// getNextStartedActivity returns the intent the tap recorded; nothing is built until show
		// does it.
		Activity gallery = show(shadowOf(dashboard).getNextStartedActivity(), "gallery");
		((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
		show(shadowOf(gallery).getNextStartedActivity(), "photo");
	}

	private static Activity show(Intent intent, String name) throws Exception {
		// The intent must be explicit; one without a component throws NullPointerException here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// About one second of wall time and two of looper time. The sleeps let image loads on
		// worker threads finish, and the idles run the results they post to the main thread.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		System.out.println("== " + name + " (" + type.getSimpleName() + ")");
		printTexts(activity.getWindow().getDecorView());
		View decor = activity.getWindow().getDecorView();
		// A width or height of 0 makes createBitmap throw, so setup must already have laid the
		// window out.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// A first draw starts the images' fade-in, which the second one shows finished.
		decor.draw(new Canvas(bitmap));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		decor.draw(new Canvas(bitmap));
		File file = new File("target/start-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
		return activity;
	}

	private static void printTexts(View view) {
		// A view that is not visible, or lies wholly off screen, is skipped together with all its
		// children.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
			return;
		// Empty texts are left out, so only labels with content print, in view tree order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
