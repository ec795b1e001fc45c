/*
 * Fills one dashboard card. The title and the image's asset name are read from two string arrays
 * at the card's position. Glide then loads the image from the app's assets, with a color
 * placeholder in the meantime.
 */
package com.mivorio.dev542273.app536320;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.mivorio.dev542273.app536320.databinding.DashboardItemBinding;

/**
 * A card's title from activity_000_titles and its image, loaded by Glide, from activity_000_images.
 */
public class DashboardItemBindingUtils extends ItemBindingUtils {

	@Override
	public void bind(ViewDataBinding binding, int position) {
		DashboardItemBinding item = (DashboardItemBinding) binding;
		Context context = item.getRoot().getContext();
		item.itemTitle.setText(context.getResources().getStringArray(R.array.activity_000_titles)[position]);
		// Both arrays are indexed by the same position, so each must be at least as long as the
		// adapter's item count, else ArrayIndexOutOfBoundsException.
		String image = context.getResources().getStringArray(R.array.activity_000_images)[position];
		Glide.with(context)
				.load("file:///android_asset/" + image)
				.placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.image_placeholder)))
				.into(item.itemImage);
	}
}
