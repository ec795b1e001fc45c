/*
 * Receives a tapped item's view and its holder from DashboardAdapter.
 */
package com.mivorio.dev542273.app536320;

import android.view.View;

public interface ItemClickListener {

	void onItemClick(View view, BindingViewHolder bindingHolder);
}
