/*
 * Builds a dashboard screen from the settings its subclass supplies. onCreate lets MivorioActivity
 * set up theme and content first. It then fills the recycler with the subclass's adapter in a
 * column grid and may add item spacing, the ad slot and a window background image. The options
 * menu gains a share entry when enabled, and choosing it sends the app name as plain text through
 * a chooser.
 */
package com.mivorio.dev542273.app536320;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

/**
 * A grid of cards, one per screen it opens.
 */
public abstract class DashboardActivity extends MivorioActivity {

	protected abstract DashboardAdapter createAdapter();

	protected abstract int getBackgroundImageDrawableId();

	protected abstract boolean getBackgroundImageEnabled();

	protected abstract float getDecorationSize();

	protected abstract int getDecorationType();

	protected abstract int getLayoutColumns();

	protected abstract boolean getLayoutMatchNaturalSpanSize();

	protected abstract float getLayoutMaxSpanSize();

	protected abstract int getLayoutMaxSpansLandscape();

	protected abstract int getLayoutMaxSpansPortrait();

	protected abstract float getLayoutMinSpanSize();

	protected abstract int getLayoutMinSpans();

	protected abstract int getLayoutStyle();

	protected abstract boolean getShowAdsOnDashboard();

	protected abstract boolean isHiddenActivity();

	protected abstract boolean isRootDashboard();

	protected abstract boolean isShareActionEnabled();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come first: the base class calls setContentView, so R.id.recycler can be found only
		// after it.
		super.onCreate(savedInstanceState);

		RecyclerView recyclerView = findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, getLayoutColumns()));
		// Only decoration type 1 adds spacing; any other value leaves items flush and
		// getDecorationSize unused.
		if (getDecorationType() == 1)
			recyclerView.addItemDecoration(new GridSpacingDecoration(this, getDecorationSize()));
		recyclerView.setAdapter(createAdapter());

		// With ads off, the ad layout is left exactly as the layout file inflates it.
		if (getShowAdsOnDashboard())
			AdLoader.load(this, findViewById(R.id.contentAdLayout));

		if (getBackgroundImageEnabled())
			getWindow().setBackgroundDrawableResource(getBackgroundImageDrawableId());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isShareActionEnabled())
			menu.add(0, R.id.share, 0, R.string.options_menu_share);
		// With sharing off, only the items from the base class appear.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.share) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
			// createChooser wraps the send intent so the user always picks a target; DashboardTest
			// reads the wrapped intent back from EXTRA_INTENT.
			startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
