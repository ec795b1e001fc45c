/*
 * Insets every item by one fixed pixel amount, converted from dp once at construction.
 */
package com.mivorio.dev542273.app536320;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * The same spacing, given in dp, around every item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Truncated to whole pixels: 4 dp at density 2.625 gives 10.5, stored as 10.
	 */
	private final int spacing;

	public GridSpacingDecoration(Context context, float dp) {
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every item gets the full spacing on all four sides, so the gap between neighbours is
		// twice the gap at the edges.
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
