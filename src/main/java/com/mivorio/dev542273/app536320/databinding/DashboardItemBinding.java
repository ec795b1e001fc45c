/*
 * Binds the dashboard_item layout by hand. inflate casts the inflated root to CardView and looks
 * up the image and title views once, so adapters reach them as fields.
 */
package com.mivorio.dev542273.app536320.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivorio.dev542273.app536320.AspectRatioImageView;
import com.mivorio.dev542273.app536320.R;

/**
 * The binding of layout dashboard_item, as the data-binding compiler would generate it.
 */
public class DashboardItemBinding extends ViewDataBinding {

	public final CardView itemRoot;
	public final AspectRatioImageView itemImage;
	public final TextView itemTitle;

	private DashboardItemBinding(CardView root) {
		super(root);
		itemRoot = root;
		itemImage = root.findViewById(R.id.item_image);
		itemTitle = root.findViewById(R.id.item_title);
	}

	public static DashboardItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		// With attachToRoot true, inflate returns the parent instead of the card and the CardView
		// cast fails; DashboardAdapter passes false.
		return new DashboardItemBinding((CardView) inflater.inflate(R.layout.dashboard_item, root, attachToRoot));
	}
}
