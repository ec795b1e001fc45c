/*
 * Checks the root dashboard under Robolectric. The launch intent must resolve to Dashboard_000,
 * which shows nine titled cards in a column grid, with Glide images of the expected height and no
 * Up arrow. It must hide its empty ad slot, open each card's class, ignore out-of-range taps, and
 * share the app name through a chooser. Every test builds a fresh activity through startApp.
 */
package com.mivorio.dev542273.app536320;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev542273.app536320.databinding.DashboardItemBinding;

import com.bumptech.glide.Glide;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Before
	public void resetGlide() throws Exception {
		// Glide keeps a static instance, looked up here by name and torn down before every test,
		// so one test's engine and cache never serve the next.
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
	}

	static Dashboard_000 startApp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup drives the activity through create, start and resume, so the recycler is laid out
		// and its holders exist.
		return (Dashboard_000) Robolectric.buildActivity(Dashboard_000.class, launch).setup().get();
	}

	static BindingViewHolder card(Dashboard_000 dashboard, int position) {
		RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
		// Returns null for a position with no laid-out holder, such as one scrolled off screen.
		return (BindingViewHolder) recycler.findViewHolderForAdapterPosition(position);
	}

	@Test
	public void startShowsNineTitledCardsWithGlideImages() throws InterruptedException {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(Dashboard_000.class.getName(), launch.getComponent().getClassName());
		Dashboard_000 dashboard = startApp();

		assertEquals(dashboard.getString(R.string.Dashboard_000_activity_title), ((Toolbar) dashboard.findViewById(R.id.toolbar)).getTitle());
		RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
		assertTrue(recycler instanceof DetachingRecyclerView);
		assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
		String[] titles = dashboard.getResources().getStringArray(R.array.activity_000_titles);
		assertEquals(9, recycler.getAdapter().getItemCount());
		for (int i = 0; i < 9; i++) {
			DashboardItemBinding item = (DashboardItemBinding) card(dashboard, i).binding;
			assertEquals(titles[i], item.itemTitle.getText().toString());
			assertTrue(item.itemImage instanceof AspectRatioImageView);
		}
		DashboardItemBinding first = (DashboardItemBinding) card(dashboard, 0).binding;
		// Waits up to 200 rounds, about two seconds of wall time, for Glide to replace the
		// ColorDrawable placeholder with the loaded image.
		for (int i = 0; i < 200 && first.itemImage.getDrawable() instanceof ColorDrawable; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertFalse(first.itemImage.getDrawable() instanceof ColorDrawable);
		// Repeats the adapter's arithmetic for a 16:9 ratio on 4 columns: integer division of the
		// width by 4, times 9, over 16 as a float, rounded. A width of 1080 gives 152.
		assertEquals(Math.round(recycler.getWidth() / 4 * 9 / 16f), first.itemImage.getHeight());
		// Passes only if the theme's colorPrimaryDark is primary_dark, since MivorioActivity
		// copies that attribute into the status bar.
		assertEquals(ContextCompat.getColor(dashboard, R.color.primary_dark), dashboard.getWindow().getStatusBarColor());
		// The home-as-up bit must be clear, which requires isParentReachable to be false on this
		// screen.
		assertEquals(0, dashboard.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		LinearLayout ads = (LinearLayout) dashboard.findViewById(R.id.contentAdLayout);
		assertEquals(0, ads.getChildCount());
		assertEquals(View.GONE, ads.getVisibility());
	}

	@Test
	public void tappingACardLaunchesItsClassAndResetsNavigation() {
		Dashboard_000 dashboard = startApp();
		String[] classes = dashboard.getResources().getStringArray(R.array.activity_000_classes);
		assertTrue(dashboard.transitionsEnabled);
		for (int i = 0; i < classes.length; i++) {
			// Set to non-default values before every tap, so each click's reset is what gets
			// observed, not one left over from the round before.
			NavigationState.active = true;
			NavigationState.count = 3;
			card(dashboard, i).itemView.performClick();
			// getNextStartedActivity also removes the intent it returns, so each round sees only
			// its own start.
			assertEquals(classes[i], shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
			assertFalse(NavigationState.active);
			assertEquals(0, NavigationState.count);
		}
		// The first card's screen, themed as in the manifest, must name standard_app_bar_no_image
		// as its app_bar_layout.
		assertEquals(R.layout.standard_app_bar_no_image,
				UiUtils.getAttributeResourceId(UiUtils.getContextForClass(dashboard, classes[0]), R.attr.app_bar_layout));

		// One past the last card and NO_POSITION (-1) are both out of range, and each must start
		// nothing.
		for (int position : new int[]{classes.length, RecyclerView.NO_POSITION}) {
			// Called directly with a position, since no card holds these positions and no tap can
			// produce them.
			dashboard.onItemClick(null, position, RecyclerView.NO_ID, card(dashboard, 0).binding);
			assertNull(shadowOf(dashboard).getNextStartedActivity());
		}
	}

	@Test
	public void shareActionSendsTheAppNameThroughAChooser() {
		Dashboard_000 dashboard = startApp();
		// True means the share item exists and its selection was handled.
		assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
		Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(dashboard.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the send intent as EXTRA_INTENT, so its action and text can be
		// checked.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(dashboard.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
