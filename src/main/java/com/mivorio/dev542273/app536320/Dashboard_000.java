/*
 * The root dashboard screen. It configures the shared dashboard base class through overridden
 * getters such as grid columns, span limits, decoration, ads and toolbar. Item clicks launch the
 * activity whose class name sits at the same position in the activity_000_classes string array.
 * When transitions are enabled, the click handler first reads the target's app bar layout, sets
 * transition names on the clicked card, image and title, and collects view-to-name pairs. Each
 * accepted click ends by resetting the static navigation state.
 */
package com.mivorio.dev542273.app536320;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorio.dev542273.app536320.databinding.DashboardItemBinding;

import java.util.ArrayList;
import java.util.List;

public class Dashboard_000 extends DashboardActivity implements ItemBindingProvider, ItemClickListener {

	@SuppressWarnings("UnusedDeclaration")
	private static final boolean rootDashboard = true;

	private boolean handleWindowColor = true;

	private boolean showAds = true;

	/**
	 * Static, so it is shared by all instances; here only isParentReachable uses it.
	 */
	static private MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

	/**
	 * Created lazily on the first getItemBindingUtils call, then shared across instances.
	 */
	static private DashboardItemBindingUtils itemBindingUtils;

	/**
	 * CLEAR_TOP makes a start over an existing instance of this dashboard in the back stack finish
	 * the activities above it.
	 */
	public static Intent createIntent(Context context) {

		Intent intent = new Intent(context, Dashboard_000.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return intent;
	}

	/**
	 * Works depth-first: children are unbound before removeAllViews empties their parent, and each
	 * background drawable loses its callback.
	 */
	private void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null)
				view.getBackground().setCallback(null);
			if ((view instanceof ViewGroup)) {
				for (int childNo = 0; childNo < ((ViewGroup) view).getChildCount(); ++childNo)
					unbindDrawables(((ViewGroup) view).getChildAt(childNo));
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	@Override
	protected DashboardAdapter createAdapter() {

		// Passes this activity as both binding provider and click listener, along with an aspect
		// ratio string.
		return new DashboardAdapter(this, this, "16:9");

	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Dashboard_000_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Dashboard";
	}

	@Override
	protected int getBackgroundImageDrawableId() {
		return 0;
	}

	@Override
	protected boolean getBackgroundImageEnabled() {
		return false;
	}

	/**
	 * Class.cast throws ClassCastException if the binding is of another type.
	 */
	public DashboardItemBinding getBinding(ViewDataBinding binding) {
		return DashboardItemBinding.class.cast(binding);
	}

	@Override
	public String[] getClassNamesArray(Context context) {
		// Reads from the given context's resources, whereas getParentClassNamesArray reads the
		// same array through this activity.
		return context.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected float getDecorationSize() {
		return 4;
	}

	@Override
	protected int getDecorationType() {
		return 1;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return handleWindowColor;
	}

	public Class<DashboardItemBinding> getItemBindingClass() {
		return DashboardItemBinding.class;
	}

	@Override
	public ItemBindingUtils getItemBindingUtils() {

		if (itemBindingUtils == null)
			itemBindingUtils = new DashboardItemBindingUtils();

		return itemBindingUtils;
	}

	@Override
	protected int getLayoutColumns() {
		return 4;
	}

	@Override
	protected boolean getLayoutMatchNaturalSpanSize() {
		return true;
	}

	@Override
	protected float getLayoutMaxSpanSize() {
		return 0f;
	}

	@Override
	protected int getLayoutMaxSpansLandscape() {
		return 5;
	}

	@Override
	protected int getLayoutMaxSpansPortrait() {
		return 4;
	}

	@Override
	protected float getLayoutMinSpanSize() {
		return 180f;
	}

	@Override
	protected int getLayoutMinSpans() {
		return 4;
	}

	@Override
	protected int getLayoutStyle() {
		return 0;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getShowAdsOnDashboard() {
		return showAds;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isHiddenActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// With isRootDashboard returning true as declared here, this short-circuits to false and
		// the theme check never runs.
		return !isRootDashboard() && themeChecker.matches(this, "material");
	}

	@Override
	protected boolean isRootDashboard() {
		return rootDashboard;
	}

	@Override
	protected boolean isShareActionEnabled() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setToolbarTitle(R.string.Dashboard_000_activity_title);
	}

	public void onItemClick(View itemView, int position, long id, ViewDataBinding binding) {
		// The array is read on each click, and its order must match the adapter positions.
		final String[] itemClassNames = getResources().getStringArray(R.array.activity_000_classes);

		// Clicks outside the class array, such as a holder with no adapter position, are ignored.
		if (position < 0 || position >= itemClassNames.length)
			return;

		String intentClass = itemClassNames[position];

		if (transitionsEnabled) {
			final boolean hasToolbar;
			final boolean hasImage;

			// Reads the target activity's app_bar_layout theme attribute. Any unlisted layout
			// takes the default branch, which is treated like an image outside a standard bar.
			switch (UiUtils.getAttributeResourceId(UiUtils.getContextForClass(this, intentClass), R.attr.app_bar_layout)) {
				default:
				case R.layout.standard_app_bar_with_image_outside:
					hasToolbar = false;
					hasImage = true;
					break;

				case R.layout.standard_app_bar_with_image_inside:
					hasToolbar = false;
					hasImage = true;
					break;

				case R.layout.standard_app_bar_no_image:
					hasToolbar = false;
					hasImage = false;
					break;

				case R.layout.collapsing_app_bar_with_image:
					hasToolbar = true;
					hasImage = true;
					break;

				case R.layout.collapsing_app_bar_no_image:
					hasToolbar = true;
					hasImage = false;
					break;
			}

			// Assumes the holder's binding is the type that getItemBindingClass declares.
			DashboardItemBinding itemBinding = (DashboardItemBinding) binding;
			CardView itemRoot = itemBinding.itemRoot;
			// The item id is part of each name, so every card gets distinct transition names.
			if (itemRoot != null)
				ViewCompat.setTransitionName(itemRoot, "item_root_" + id);

			ImageView imageView = itemBinding.itemImage;
			if (imageView != null)
				ViewCompat.setTransitionName(imageView, "item_image_" + id);

			View statusView = findViewById(android.R.id.statusBarBackground);
			View navigationView = findViewById(android.R.id.navigationBarBackground);

			List list = new ArrayList(8);
			if (imageView != null) {
				// A colour placeholder, or a target without an image, pairs the image with the
				// target's app bar instead of its activity image.
				if (imageView.getDrawable() instanceof ColorDrawable || !hasImage) {
					list.add(Pair.create(imageView, "app_bar_layout"));
				} else {
					list.add(Pair.create(imageView, "activity_image"));
				}
			}

			TextView activityTitle = itemBinding.itemTitle;
			if (activityTitle != null) {
				ViewCompat.setTransitionName(activityTitle, "item_title_" + id);

				if (hasToolbar) {
					list.add(Pair.create(activityTitle, "collapsing_toolbar"));
				} else {
					list.add(Pair.create(activityTitle, "toolbar"));
				}
			}

			// findViewById returns null when a system bar background view is absent, and the pair
			// then holds null.
			list.add(Pair.create(statusView, "android:status:background"));
			list.add(Pair.create(navigationView, "android:navigation:background"));
			list.add(Pair.create(toolbar, "toolbar"));

			Pair all[] = new Pair[list.size()];

			all = (Pair[]) list.toArray(all);

			ActivityLauncher.launch(this, intentClass);

		} else
			ActivityLauncher.launch(this, itemClassNames[position]);

		// Runs after either launch branch; the early return for out-of-range positions leaves this
		// state untouched.
		NavigationState.active = false;
		NavigationState.count = 0;
	}

	@Override
	public void onItemClick(View view, BindingViewHolder bindingHolder) {
		// Forwards the holder's current adapter position, stable id and binding; a NO_POSITION
		// value of -1 is dropped by the range check.
		onItemClick(view, bindingHolder.getAdapterPosition(), bindingHolder.getItemId(), bindingHolder.binding);
	}

	@Override
	protected void setContentView() {
		// The vertical dashboard layout, set through the base class hook.
		setContentView(R.layout.material_dashboard_vertical_main);
	}

}
