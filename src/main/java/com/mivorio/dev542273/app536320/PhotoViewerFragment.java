/*
 * Builds a page from its arguments bundle. The asset path goes through ImageCache, the title and
 * caption fill two text views, and their visibility is written back to the arguments so a
 * recreated page keeps it. The cache is handed in by newInstance, not through the bundle.
 */
package com.mivorio.dev542273.app536320;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo screen: the photo, its title and its caption. The photo's long press opens
 * the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

	private static final String ASSET_PATH = "asset_path";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTIONS_VISIBLE = "captions_visible";

	private ImageCache imageCache;
	private TextView title;
	private TextView caption;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle arguments = new Bundle();
		arguments.putString(ASSET_PATH, assetPath);
		arguments.putString(TITLE, title);
		arguments.putString(CAPTION, caption);
		arguments.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(arguments);
		// A plain field rather than an argument, so it is lost when the fragment is recreated;
		// onCreateView then falls back to the singleton.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.photo_viewer_page, container, false);
		Bundle arguments = getArguments();
		String path = arguments.getString(ASSET_PATH);

		ImageView photo = root.findViewById(R.id.photo);
		// A fragment the pager restores after recreation has no cache handed in.
		if (imageCache == null)
			imageCache = ImageCache.getInstance(inflater.getContext());
		// The tag is set before the load starts, so ImageLoadTask's check on finishing sees this
		// path.
		photo.setTag(path);
		// A hit returns the drawable at once; a miss returns null, and the photo stays empty until
		// the task sets it.
		BitmapDrawable drawable = imageCache.getDrawable(path, new ImageLoadTask(photo, path));
		if (drawable != null)
			photo.setImageDrawable(drawable);
		registerForContextMenu(photo);

		title = root.findViewById(R.id.title);
		title.setText(arguments.getString(TITLE));
		caption = root.findViewById(R.id.caption);
		caption.setText(arguments.getString(CAPTION));
		// No fade on creation, since the views are not yet on screen.
		setCaptionsVisible(arguments.getBoolean(CAPTIONS_VISIBLE), false);
		return root;
	}

	/**
	 * Shows or hides the title and the caption, fading them when animate is set.
	 */
	public void setCaptionsVisible(boolean visible, boolean animate) {
		// Saved first, even before the views exist, so a later onCreateView applies the latest
		// value.
		getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
		// Before onCreateView the views are null, and only the saved argument changes.
		if (title == null)
			return;
		for (View view : new View[]{title, caption}) {
			// Fades only views whose visibility really changes: hiding a visible title fades it
			// from 1 to 0, while one already hidden is left as is.
			if (animate && (view.getVisibility() == View.VISIBLE) != visible) {
				AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
				fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
				view.startAnimation(fade);
			}
			// INVISIBLE rather than GONE keeps the layout's size, so the photo does not move when
			// captions toggle.
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
