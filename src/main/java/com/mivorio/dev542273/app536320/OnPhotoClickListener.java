/*
 * Callback for a tapped photo, given only its index.
 */
package com.mivorio.dev542273.app536320;

public interface OnPhotoClickListener {

	void onPhotoClick(int photoIndex);
}
