/*
 * Turns the screen's class-name array into cards. The array's length sets the item count, and the
 * screen's ItemBindingUtils fills each card's views. A tap goes back to the screen in its
 * ItemClickListener role, together with the card's holder.
 */
package com.mivorio.dev542273.app536320;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivorio.dev542273.app536320.databinding.DashboardItemBinding;

/**
 * One card per class the screen names; each card's image takes the given "width:height" ratio of
 * its column's width.
 */
public class DashboardAdapter extends RecyclerView.Adapter<BindingViewHolder> {

	private final String[] classNames;
	private final ItemBindingProvider provider;
	private final ItemClickListener listener;
	private final float ratio;

	/**
	 * The screen must be both provider and listener; it is kept in two fields, one for each role.
	 */
	public <S extends ItemBindingProvider & ItemClickListener> DashboardAdapter(Context context, S screen, String ratio) {
		this.classNames = screen.getClassNamesArray(context);
		this.provider = screen;
		this.listener = screen;
		String[] sides = ratio.split(":");
		// Height over width: "16:9" gives 9 / 16 = 0.5625. A ratio without a colon throws
		// ArrayIndexOutOfBoundsException, and a side that is not a number throws
		// NumberFormatException.
		this.ratio = Float.parseFloat(sides[1]) / Float.parseFloat(sides[0]);
	}

	@Override
	public int getItemCount() {
		return classNames.length;
	}

	@Override
	public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		DashboardItemBinding binding = DashboardItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
		final BindingViewHolder holder = new BindingViewHolder(binding);

		RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
		int columns = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
		// The width is divided by the column count as integers. A 1080 wide parent with 4 columns
		// gives 270, times 0.5625 rounds to an image 152 pixels tall. A parent not yet laid out
		// has width 0 and gives height 0.
		binding.itemImage.getLayoutParams().height = Math.round(parent.getWidth() / columns * ratio);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The holder is passed rather than a position, since a recycled holder's position
				// changes after it is created.
				listener.onItemClick(view, holder);
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(BindingViewHolder holder, int position) {
		provider.getItemBindingUtils().bind(holder.binding, position);
	}
}
