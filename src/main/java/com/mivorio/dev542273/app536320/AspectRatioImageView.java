/*
 * An ImageView that sizes itself from its drawable's intrinsic dimensions while being measured.
 * The constructor reads a mode bit mask, an optional ancestor id and two ratio factors from XML
 * attributes into final fields. onMeasure first caps the available width and height by a fraction
 * of that ancestor's size. It then derives one dimension from the other, or scales the drawable to
 * fit both, and passes EXACTLY specs on to ImageView's own measuring.
 */
package com.mivorio.dev542273.app536320;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

	private final boolean useWidthRatio;
	private final boolean useHeightRatio;
	private final int parentId;
	private final double widthRatio;
	private final double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
		// The mode is a bit mask. Bit 1 derives the height from the width, bit 2 derives the
		// width from the height, and with both set the drawable is fitted inside the available
		// box.
		useWidthRatio = (array.getInt(R.styleable.AspectRatioImageView_aspectRatioMode, 0) & 1) == 1;
		useHeightRatio = (array.getInt(R.styleable.AspectRatioImageView_aspectRatioMode, 0) & 2) == 2;
		// NO_ID when the attribute is absent, which turns off the ancestor cap in onMeasure.
		this.parentId = array.getResourceId(R.styleable.AspectRatioImageView_ratioAncestor, View.NO_ID);
		// Both ratios default to 1.0, and the ancestor cap only applies when at least one of them
		// differs from 1.0.
		this.widthRatio = array.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
		this.heightRatio = array.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
		array.recycle();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int horizontalPadding = getPaddingLeft() + getPaddingRight();
		final int verticalPadding = getPaddingTop() + getPaddingBottom();

		// Sizes are taken from the specs whatever their mode, and can go negative once padding is
		// subtracted.
		double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
		double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

		if (this.parentId != View.NO_ID && (this.widthRatio != 1.0 || this.heightRatio != 1.0)) {

			// Walks up the parent chain and stops at the first ancestor that carries the
			// configured id.
			for (View curView = (View) this.getParent(); curView != null; curView = (View) curView.getParent()) {
				if (curView.getId() == this.parentId) {
					ViewGroup.LayoutParams params = curView.getLayoutParams();

					if (params != null) {

						final double pMaxWidth;
						final double pMaxHeight;

						// A fixed layout size wins over the measured size; MATCH_PARENT and
						// WRAP_CONTENT are negative, so they fall back to the last measured size.
						// Example: ancestor width 1000, widthRatio 0.5, padding 20 gives a cap of
						// 480.
						if (params.width > 0)
							pMaxWidth = params.width * this.widthRatio - horizontalPadding;
						else
							pMaxWidth = curView.getMeasuredWidth() * this.widthRatio - horizontalPadding;

						if (params.height > 0)
							pMaxHeight = params.height * this.heightRatio - verticalPadding;
						else
							pMaxHeight = curView.getMeasuredHeight() * this.heightRatio - verticalPadding;

						// The cap can only lower the limits, and it is ignored when not positive,
						// as with an ancestor measured at zero.
						if (pMaxHeight > 0 && maxHeight > pMaxHeight)
							maxHeight = pMaxHeight;

						if (pMaxWidth > 0 && maxWidth > pMaxWidth)
							maxWidth = pMaxWidth;
					}
					break;
				}

			}

		}

		// Size the view from the drawable's intrinsic dimensions
		Drawable drawable = getDrawable();
		if (drawable != null) {

			if (useWidthRatio && useHeightRatio) {
				final double w = drawable.getIntrinsicWidth();
				final double h = drawable.getIntrinsicHeight();

				// Drawables without an intrinsic size, which report -1, fall back to plain
				// ImageView measuring.
				if (w <= 0 || h <= 0) {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				} else {

					// Uniform scale that fits both sides inside the box. Example: a 200x100
					// drawable in a 400x100 box gives min(2.0, 1.0) = 1.0, so the content is
					// 200x100.
					final double ratio = Math.min(Math.abs(maxWidth / w), Math.abs(maxHeight / h));

					// Adding 0.5 before the int cast rounds to nearest, and padding is added back
					// because the specs cover the whole view.
					super.onMeasure(MeasureSpec.makeMeasureSpec((int) (w * ratio + 0.5) + horizontalPadding, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (h * ratio + 0.5) + verticalPadding, MeasureSpec.EXACTLY));
				}
			} else if (useWidthRatio) {
				final double w = drawable.getIntrinsicWidth();
				final double h = drawable.getIntrinsicHeight();

				if (w <= 0) {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				} else {
					// Height follows the available width: 300 for a 200x100 drawable gives 150
					// plus vertical padding, while the width spec passes through unchanged.
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (maxWidth * h / w + 0.5) + verticalPadding, MeasureSpec.EXACTLY));
				}
			} else if (useHeightRatio) {
				final double w = drawable.getIntrinsicWidth();
				final double h = drawable.getIntrinsicHeight();

				if (h <= 0) {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				} else {
					// Mirror of the width case: the width follows the available height, and the
					// height spec is kept.
					super.onMeasure(MeasureSpec.makeMeasureSpec((int) (maxHeight * w / h + 0.5) + horizontalPadding, MeasureSpec.EXACTLY), heightMeasureSpec);
				}

			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}
}
