/*
 * Gives the adapter its class names and the binder that fills each item.
 */
package com.mivorio.dev542273.app536320;

import android.content.Context;

public interface ItemBindingProvider {

	String[] getClassNamesArray(Context context);

	ItemBindingUtils getItemBindingUtils();
}
