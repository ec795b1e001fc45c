/*
 * A RecyclerView holder whose item view is the binding's root, so adapters reach the bound views
 * through the binding field.
 */
package com.mivorio.dev542273.app536320;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

public class BindingViewHolder extends RecyclerView.ViewHolder {

	public final ViewDataBinding binding;

	public BindingViewHolder(ViewDataBinding binding) {
		super(binding.getRoot());
		this.binding = binding;
	}
}
