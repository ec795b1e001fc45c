/*
 * A RecyclerView that drops its adapter whenever it leaves its window, so a detached list no
 * longer holds the adapter or its item views.
 */
package com.mivorio.dev542273.app536320;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true removes and recycles the views already shown, so none stay bound to the old
        // adapter; after reattaching, nothing shows until an adapter is set again.
        swapAdapter(null, true);
    }
}
