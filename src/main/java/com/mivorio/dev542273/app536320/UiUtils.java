/*
 * Static helpers that read resources, display metrics and themes. Used together,
 * getContextForClass and getAttributeResourceId read another screen's theme attributes, as
 * DashboardTest does for app_bar_layout.
 */
package com.mivorio.dev542273.app536320;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;

public final class UiUtils {

	private UiUtils() {
	}

	public static boolean isColumnScalingEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.column_scaling);
	}

	/**
	 * The display's shorter side, in pixels.
	 */
	public static int getReferenceWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The shorter side is the same in either orientation: 1080 by 1920 and 1920 by 1080 both
		// give 1080.
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * A context themed as the named screen is in the manifest; the given context when the screen is
	 * not listed there.
	 */
	public static Context getContextForClass(Context context, String className) {
		try {
			int theme = context.getPackageManager().getActivityInfo(new ComponentName(context, className), 0).getThemeResource();
			// The wrapper puts that screen's theme over the given context, so attributes read
			// through it follow that screen.
			return new ContextThemeWrapper(context, theme);
		} catch (PackageManager.NameNotFoundException e) {
			return context;
		}
	}

	/**
	 * The resource a theme attribute refers to, 0 when the theme sets none.
	 */
	public static int getAttributeResourceId(Context context, int attr) {
		TypedArray array = context.obtainStyledAttributes(new int[]{attr});
		// 0 is the default when the theme lacks the attribute or it holds no resource.
		int id = array.getResourceId(0, 0);
		array.recycle();
		return id;
	}
}
