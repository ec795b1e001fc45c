/*
 * A ViewPager built from XML attributes that adds one public field, pendingSelection, for the
 * photo screens to share.
 */
package com.mivorio.dev542273.app536320;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo screens.
 */
public class PhotoViewPager extends ViewPager {

	/**
	 * Cleared by the photo screens when a page is selected.
	 */
	public Object pendingSelection;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
