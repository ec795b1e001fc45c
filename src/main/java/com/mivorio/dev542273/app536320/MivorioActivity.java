/*
 * Runs the setup every screen shares, in a fixed order: detail theme overrides, then the
 * platform's create, then the subclass's content view, toolbar and status bar color. Resume logs a
 * screen view, and pause and stop are reported to the application's interstitial helper. Up either
 * opens the root dashboard or finishes, depending on the parent class list.
 */
package com.mivorio.dev542273.app536320;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen: theme, content, toolbar, Up navigation and screen-view records.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	protected Toolbar toolbar;

	/**
	 * True from API 21, where activity transitions exist; DashboardTest expects it true.
	 */
	protected boolean transitionsEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract void setContentView();

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate and setContentView, so views inflated afterwards already
		// see the overrides.
		if (isDetailActivity())
			getTheme().applyStyle(getDetailOverridesResId(), true);
		super.onCreate(savedInstanceState);
		setContentView();

		if (isToolbarEnabled()) {
			toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			// The Up arrow shows only when the parent is reachable; DashboardTest expects it
			// hidden on the root dashboard.
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}

		if (getHandleCustomWindowColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Reads colorPrimaryDark from the current theme, with 0 (transparent) when the theme
			// sets none; the array is recycled once read.
			TypedArray array = obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
			getWindow().setStatusBarColor(array.getColor(0, 0));
			array.recycle();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// A screen whose own class name is in the parent list starts Dashboard_000 instead of
			// returning to what lies beneath it; any other screen just finishes.
			if (Arrays.asList(getParentClassNamesArray()).contains(getClass().getName()))
				startActivity(Dashboard_000.createIntent(this));
			else
				finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stand-in for the analytics service: the screen view is only logged.
		Log.i("Analytics", "screen view: " + getActivityTypeForAnalytics() + " / " + getActivityTitleForAnalytics());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The helper is the single one created in MivorioApplication.onCreate and shared by every
		// screen.
		MivorioApplication.getInstance().interstitialHelper.onActivityPaused();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MivorioApplication.getInstance().interstitialHelper.onActivityStopped();
	}

	protected void setToolbarTitle(int titleId) {
		// Does nothing when the toolbar is disabled, since the field is then null.
		if (toolbar != null)
			toolbar.setTitle(titleId);
	}

	/**
	 * Tells whether the current theme's resource name contains a given name, ignoring case.
	 */
	public static class ThemeChecker {

		public boolean matches(Context context, String name) {
			int theme = ThemeResolver.resolve(context);
			// A theme of 0 means none was resolved and never matches. Otherwise an entry name
			// containing Dark matches "dark" or "DARK" alike.
			return theme != 0 && context.getResources().getResourceEntryName(theme).toLowerCase().contains(name.toLowerCase());
		}
	}
}
