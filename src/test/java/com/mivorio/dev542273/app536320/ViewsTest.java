/*
 * Robolectric tests of the app's custom views. A 200×100 drawable, an ancestor with a set width
 * and exact measure specs pin the aspect-ratio view's sizes. A RecyclerView is attached to a live
 * activity and the main looper is idled to read the span count that the column grid picks after
 * layout. A wrapped Resources object turns column scaling off, and swapping the content view
 * detaches a recycler to check that it drops its adapter.
 */
package com.mivorio.dev542273.app536320;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * JUnit makes a new instance for each test method, so every test gets its own created, started
	 * and resumed activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * The drawable is 2:1, so a width of W should give a height of W/2. The ratio mode and the
	 * ancestor's width ratio come in as string attribute values.
	 */
	private AspectRatioImageView measured(String mode, String widthRatio, int ancestorWidth, int widthSpec, int heightSpec) {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.aspectRatioMode, mode)
				.addAttribute(R.attr.ratioAncestor, "@id/recycler")
				.addAttribute(R.attr.widthRatio, widthRatio)
				.build();
		AspectRatioImageView view = new AspectRatioImageView(activity, attrs);
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setIntrinsicWidth(200);
		drawable.setIntrinsicHeight(100);
		view.setImageDrawable(drawable);
		FrameLayout ancestor = new FrameLayout(activity);
		// This id matches the ratioAncestor attribute, so the view can find this FrameLayout as
		// its ancestor.
		ancestor.setId(R.id.recycler);
		// The ancestor is never measured, so only this layout-params width is available. With
		// MATCH_PARENT (-1), the test at the bottom expects no cap at all.
		ancestor.setLayoutParams(new ViewGroup.LayoutParams(ancestorWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		ancestor.addView(view);
		view.measure(widthSpec, heightSpec);
		return view;
	}

	private static int exactly(int size) {
		return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
	}

	@Test
	public void aspectRatioImageViewMeasuresFromItsDrawableByMode() {
		// The height spec of 20 is exact, yet the expected height is 300/2 = 150, so the mode
		// overrides it. Likewise a height of 100 gives a width of 2×100 = 200.
		AspectRatioImageView heightFromWidth = measured("heightFromWidth", "1.0", 400, exactly(300), exactly(20));
		assertEquals(300, heightFromWidth.getMeasuredWidth());
		assertEquals(150, heightFromWidth.getMeasuredHeight());

		AspectRatioImageView widthFromHeight = measured("widthFromHeight", "1.0", 400, exactly(20), exactly(100));
		assertEquals(200, widthFromHeight.getMeasuredWidth());
		assertEquals(100, widthFromHeight.getMeasuredHeight());

		// With both modes on and a 300×300 box, the width stays at 300 and the height becomes 150.
		AspectRatioImageView both = measured("heightFromWidth|widthFromHeight", "1.0", 400, exactly(300), exactly(300));
		assertEquals(300, both.getMeasuredWidth());
		assertEquals(150, both.getMeasuredHeight());
	}

	@Test
	public void aspectRatioImageViewIsCappedByItsAncestorsRatio() {
		// A ratio of 0.5 against the 400-wide ancestor caps the width at 200, so the height is
		// 200/2 = 100.
		AspectRatioImageView capped = measured("heightFromWidth|widthFromHeight", "0.5", 400, exactly(300), exactly(300));
		assertEquals(200, capped.getMeasuredWidth());
		assertEquals(100, capped.getMeasuredHeight());

		AspectRatioImageView unmeasuredAncestor = measured("heightFromWidth", "0.5", ViewGroup.LayoutParams.MATCH_PARENT, exactly(300), exactly(20));
		assertEquals(150, unmeasuredAncestor.getMeasuredHeight());
	}

	private int spansOnceLaidOut(Context context, int width) {
		RecyclerView recycler = new RecyclerView(context);
		recycler.setLayoutManager(new ColumnGridLayoutManager(context, 4));
		// Replacing the content view detaches any recycler left over from an earlier call in the
		// same test.
		activity.setContentView(new FrameLayout(activity));
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(recycler, new ViewGroup.LayoutParams(width, 100));
		// Before layout, the manager still has the count it was built with. Idling the main looper
		// runs the pending layout pass that can change it.
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		shadowOf(Looper.getMainLooper()).idle();
		return ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
	}

	@Test
	public void columnGridPicksTheSpanCountNearestTheReferenceColumnWidth() {
		int reference = UiUtils.getReferenceWidth(activity);
		assertEquals(4, spansOnceLaidOut(activity, reference));
		assertEquals(8, spansOnceLaidOut(activity, reference * 2));
		// The expected counts scale as 4 × width / reference: 1× gives 4, 2× gives 8, and 5/4×
		// gives 5.
		assertEquals(5, spansOnceLaidOut(activity, reference * 5 / 4));
	}

	@Test
	public void columnGridKeepsTheAskedCountWithScalingOff() {
		final Resources base = activity.getResources();
		final Resources noScaling = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public boolean getBoolean(int id) {
				// Only the column_scaling flag is forced to false. Every other boolean still comes
				// from the base resources.
				return id != R.bool.column_scaling && super.getBoolean(id);
			}
		};
		Context context = new ContextWrapper(activity) {
			@Override
			public Resources getResources() {
				return noScaling;
			}
		};
		// At twice the reference width, scaling would give 8 columns. With it off, the asked-for 4
		// is expected.
		assertEquals(4, spansOnceLaidOut(context, UiUtils.getReferenceWidth(activity) * 2));
	}

	@Test
	public void detachingRecyclerViewDropsItsAdapterWhenDetached() {
		DetachingRecyclerView recycler = new DetachingRecyclerView(activity);
		recycler.setAdapter(new DashboardAdapter(activity, new Dashboard_000(), "16:9"));
		activity.setContentView(recycler);
		assertNotNull(recycler.getAdapter());
		// Swapping the content view detaches the recycler, and the test expects the adapter to be
		// cleared then.
		activity.setContentView(new FrameLayout(activity));
		assertNull(recycler.getAdapter());
	}
}
