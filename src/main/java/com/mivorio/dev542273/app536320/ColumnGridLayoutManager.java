package com.mivorio.dev542273.app536320;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
	protected int spanCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	/**
	 * Returns baseSpanCount unchanged unless the view is attached, laid out and column scaling is
	 * enabled. baseSpanCount must be positive because it is a divisor.
	 */
	protected final int calculateSpanCount(final int baseSpanCount) {
		final RecyclerView recyclerview = recyclerViewRef.get();
		// Width 0 means no layout has happened yet, so a one-shot listener recomputes the count
		// once layout is done.
		if (recyclerview != null)
			if (recyclerview.getWidth() == 0)
				recyclerview.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(recyclerview));
			else {
				final Context context = recyclerview.getContext();
				if (UiUtils.isColumnScalingEnabled(context)) {

					final int widthPx = recyclerview.getWidth();

					// This is the target column width. Example: reference width 1080 and
					// baseSpanCount = 4 give 270.
					final int recommendedColumnWidthPx = UiUtils.getReferenceWidth(context) / baseSpanCount;

					int bestSpans = baseSpanCount;

					final int maxDeltaSpan = 9; // number of span counts to try

					int prevRemainder = Integer.MAX_VALUE;

					int bestRemainder = Integer.MAX_VALUE;

					int addition = 0;

					// Tries baseSpanCount to baseSpanCount+8 spans and keeps the count whose column
					// width is closest to the target, stopping once the difference grows. Example:
					// width 1440, target 270: 4 gives 90, 5 gives 18, 6 gives 30, so the loop stops
					// and returns 5.
					while (addition < maxDeltaSpan) {
						final int remainder = Math.abs(widthPx / (baseSpanCount + addition) - recommendedColumnWidthPx);

						if (remainder < bestRemainder) {
							bestSpans = baseSpanCount + addition;

							bestRemainder = remainder;
						} else if (remainder > prevRemainder)
							break;

						addition++;

						prevRemainder = remainder;
					}

					return bestSpans;
				}

				return baseSpanCount;

			}

		return baseSpanCount;

	}

	@Override
	public void onAttachedToWindow(RecyclerView recyclerview) {
		super.onAttachedToWindow(recyclerview);

		recyclerViewRef = new WeakReference<>(recyclerview);
		// The reference must be stored first, because calculateSpanCount reads it.
		setSpanCount(calculateSpanCount(spanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView recyclerview, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(recyclerview, recycler);

		recyclerViewRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(int count) {
		super.setSpanCount(count);
		// Only the first count, the one the screen asks for, is kept: every recalculation starts
		// from it, not from the last result.
		if (spanCount == 0)
			spanCount = count;
	}

	protected final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		private RecyclerView recyclerView;

		public LayoutListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
			// removeGlobalOnLayoutListener is the pre-API-16 name. Removing the listener first
			// makes it run only once.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			else
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(spanCount));
		}
	}

}
