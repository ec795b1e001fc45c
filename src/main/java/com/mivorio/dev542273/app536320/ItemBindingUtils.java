/*
 * Base for item binders; DashboardAdapter calls bind for every item it shows.
 */
package com.mivorio.dev542273.app536320;

import android.databinding.ViewDataBinding;

/**
 * Fills one item's views for its position.
 */
public abstract class ItemBindingUtils {

	public abstract void bind(ViewDataBinding binding, int position);
}
