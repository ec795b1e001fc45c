/*
 * Shows a grid of photos bundled as app assets, opens a detail screen when one is tapped, and
 * offers a long-press menu to set a photo as wallpaper or share it. onCreate registers a
 * wallpaper-changed receiver and builds the RecyclerView around PhotoIndexAdapter, whose view
 * holders report taps through OnPhotoClickListener and build context menus that use adapter
 * positions as item ids. onContextItemSelected sends the wallpaper choice through a
 * storage-permission check into applyWallpaper. applyWallpaper copies the asset to public storage,
 * resolves a MediaStore Uri and opens an "attach data" chooser, or writes the wallpaper directly.
 * The wallpaperSetPending flag, shared with the receiver, makes the success toast follow only this
 * activity's own direct wallpaper writes.
 */
package com.mivorio.dev542273.app536320;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery74290 extends MivorioActivity implements OnPhotoClickListener {

    /**
     * Computed once at class load from FeatureFlags; it gates both the wallpaper menu entry in
     * ThumbnailViewHolder and the work in applyWallpaper.
     */
    private final static boolean canSetWallpaper;
    /**
     * Gates the share entry in the context menu and the share branch of onContextItemSelected.
     */
    private static boolean canShare = true;

    static {
            canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    }

    /**
     * Set to 2 before a storage permission request made from the rationale dialog, so that the
     * result reaches case 2 of onRequestPermissionsResult.
     */
    int requestCode;
    PhotoIndexAdapter adapter;
    /**
     * -1 means the theme has not been resolved yet; onCreate resolves it only while it still holds
     * that value.
     */
    int themeRes = -1;
    private int lastPosition = -1;
    /**
     * Set just before WallpaperManager.setStream and cleared on IOException or by
     * WallpaperResultReceiver once the change broadcast arrives.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    private Uri saveImageFromAsset(int photoIndex, boolean renameCopy) {
        String assetPath = getAssetPath(photoIndex);
        if (assetPath == "")
            return null;

        Uri assetUri = Uri.parse(assetPath);
        if (assetUri == null) {
            return null;
        }

        String outputFileName = assetUri.getLastPathSegment();

        // The extension includes the dot and starts at the last one, so "a.b.jpg" gives ".jpg"; a
        // name without a dot gives "".
        String ext = outputFileName.lastIndexOf(".") < 0 ? "" : outputFileName.substring(outputFileName.lastIndexOf("."));

        if (renameCopy) {
            if (outputFileName != null && !"".equals(outputFileName)) {
                ext = outputFileName.lastIndexOf(".") < 0 ? "" : outputFileName.substring(outputFileName.lastIndexOf("."));
                outputFileName = "wallpaper";
            } else {
                outputFileName = "wallpaper";
                ext = ".jpg";
            }
        } else if (outputFileName == null || "".equals(outputFileName)) {
            outputFileName = "image";
            ext = ".jpg";
        }

        File destDir;
        // On API 8 and above the platform's public Pictures directory is used; older builds build
        // the same path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            destDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator
                    + "DIY Project Ideas");
        } else {
            destDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures" + File.separator
                    + "DIY Project Ideas");
        }

        // Creates the folder, including any missing parents, the first time a photo is saved.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        String filePathString = destDir.getAbsolutePath();

        if (filePathString != null) {
            filePathString = uniqueFilePath(filePathString, outputFileName, ext);
        }

        Uri fileUri = null;
        File destFile = null;
        if (filePathString != null) {
            fileUri = Uri.parse(filePathString);
            if (fileUri != null) {
                destFile = new File(fileUri.getPath());
            }
        }

        if (destFile != null) {
            try {
                copyAsset(getResources().getAssets().openFd(assetPath),
                        destFile);
                // Asking the media scanner to index the new file lets gallery apps see it and lets
                // applyWallpaper's MediaStore query find it.
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy deletes the partial file so no broken image stays in Pictures.
                destFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return fileUri;
    }

    private static String uniqueFilePath(String dirName, String base, String ext) {
        String name = base + ext;
        File outputFile = new File(dirName, name);
        int idx = 0;

        while (outputFile.exists()) {
            name = base + (++idx) + ext;
            outputFile = new File(dirName, name);
        }

        return "file://" + dirName + File.separator + name;
    }

    /**
     * Streams the asset into dest in 8 KB chunks. Every IOException is logged and rethrown, so
     * saveImageFromAsset can delete the file and warn the user.
     */
    private static void copyAsset(AssetFileDescriptor asset, File dest)
            throws IOException {

        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] data = new byte[8192];
            int count;
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            // read returns -1 at end of stream, and a chunk may be shorter than the buffer, so
            // only count bytes are written each time.
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path under "Gallery74290/gallery_536320_542273_74290/"
     * using the photo_files array, or returns "" when that entry is empty. The position must be a
     * valid index into the array.
     */
    private String getAssetPath(int position ) {
        String[] photoFiles;

        photoFiles =  getResources().getStringArray(R.array.Gallery74290_photo_files);
        if (!"".equals(photoFiles[position]))
            return "Gallery74290/" + "gallery_536320_542273_74290/" + photoFiles[position];
        return "";
    }

	/**
	 * Lets the user set the photo at position as wallpaper. On API 9 and above, or when
	 * WallpaperHelper reports "set as" support, it saves a copy and offers a system chooser.
	 * Otherwise it streams the asset straight into WallpaperManager. It does nothing when
	 * wallpaper setting is disabled.
	 */
	private void applyWallpaper( int position ) {

		if (canSetWallpaper == false) return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSetAsSupported()) {
			if ( canSetWallpaper) {
				String assetPath = "";

                assetPath = getAssetPath(position);
				if (assetPath == "") {
					return;
				}

				// canSetWallpaper is always true at this point, so the saved copy is always named
				// wallpaper, wallpaper1 and so on.
				Uri savedUri = saveImageFromAsset(position, canSetWallpaper);
				Uri uri = null;

				// The absolute path is the value stored in MediaStore's DATA column, so it is the
				// key for the lookup below.
				File file = new File(savedUri.getPath());
				String filePath = file.getAbsolutePath();

				// Looks for an existing media row for this file so that its content id can be
				// reused rather than adding a new row.
				Cursor cursor = this.getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID },
						MediaStore.Images.Media.DATA + "=? ",
						new String[] { filePath }, null);

				if (cursor != null && cursor.moveToFirst()) {
					// Builds the item Uri from the row id; id 57 gives EXTERNAL_CONTENT_URI
					// followed by "/57".
					int imageId = cursor.getInt(cursor
							.getColumnIndex(MediaStore.MediaColumns._ID));

					uri = Uri.withAppendedPath(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							String.valueOf(imageId));

				} else if (file.exists()) {
					// The file is not indexed yet, so a row is inserted with only its path to get
					// a content Uri for the chooser.
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, filePath);

					uri = this.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
				}
				if (cursor != null) cursor.close();

				if (uri != null) {
					// ACTION_ATTACH_DATA with an image type lets the user choose which app uses
					// the photo. The Uri grants let that app open the content Uri.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					// The chooser gets NEW_TASK after wrapping, so the flag applies to the chooser
					// activity itself.
					intent = Intent.createChooser(intent,
							getString(R.string.set_as_chooser_title));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException ex) {
                        // Reached only when nothing can handle the chooser: WallpaperHelper's
                        // fallback is shown if it has one, otherwise the wallpaper is written
                        // directly.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else  {
                            try {

                                if (assetPath != "") {

                                    try {
                                        // Set before setStream because the wallpaper-changed
                                        // broadcast it causes is what shows the success toast.
                                        wallpaperSetPending = true;
                                        InputStream stream;

                                        stream = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            // The asset stream is closed even when setStream
                                            // throws.
                                            stream.close();
                                        }
                                    } catch (IOException e) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {

                            }
                        }
					}

				}
			}
		} else {

			// Older platforms without "set as" support write the asset straight to
			// WallpaperManager.
			String assetPath = "";

            assetPath = getAssetPath(position);
			if (assetPath != "") {

				try {
					wallpaperSetPending = true;
					InputStream stream;

					stream = getResources().getAssets().open(assetPath);
					try {
						WallpaperManager.getInstance(this).setStream(stream);
					} finally {
						stream.close();
					}
				} catch (IOException e) {
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();

				}
			}
		}
	}

    /**
     * Opens the detail activity, looked up by class name at runtime, and passes the tapped
     * position as "index_position". CLEAR_TOP reuses an instance already in the task rather than
     * stacking a new one. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int position) {
        Class<?> c = null;

        String className = "com.mivorio.dev542273.app536320.Gallery74290_Content";

        try {
            c = Class.forName(className);

            Intent intent = new Intent(this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

		// Registering here and unregistering in onDestroy keeps the receiver tied to this
		// activity's lifetime.
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		if (themeRes == -1) {
			themeRes = ThemeResolver.resolve(this);
		}

        int titleResourceId;

        titleResourceId = R.string.Gallery74290_activity_title;

        setToolbarTitle(titleResourceId);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // The starting cell width is a third of the shorter screen side.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            itemWidthInPx = Math.min(display.getWidth()/3, display.getHeight()/3);

            // Round the column count up so the columns fill the whole screen width,
            // then compute the matching width for grid items.
            mNumColumns = display.getWidth()/itemWidthInPx;
            // Example, 1920x1080 landscape: the width starts at min(640, 360) = 360, 1920/360 = 5
            // is below 5.33 so the grid gets 6 columns, and cells become 1920/6 = 320 px. At
            // 1080x1920 portrait the width is 360 and the grid keeps 3 columns of 360 px.
            if ( mNumColumns < ((double) display.getWidth()/itemWidthInPx)) {
                mNumColumns++;
            }
            itemWidthInPx = display.getWidth() / mNumColumns;

            recyclerView.setHasFixedSize(true);

            // layout is fixed at 1, which gives the grid; 0 and any other value give a
            // single-column list.
            switch (layout) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, mNumColumns);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the cell width so each thumbnail is a square of that size; the
            // activity itself handles taps.
            adapter = new PhotoIndexAdapter(this, itemWidthInPx, this);
            if(layout == 1)
            {
                // Spacing is added only between grid cells, not in list mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        AdLoader.load(this, findViewById(R.id.contentAdLayout));
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Supplies the layout in which onCreate looks up recycler and contentAdLayout; when recycler
     * is absent, the grid setup is skipped.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the receiver must be unregistered before the
        // activity goes away.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Code 2 is the storage request made from the wallpaper menu item. When it is granted,
     * applyWallpaper runs for the position saved in pendingItemId. A denial or an empty result,
     * such as a cancelled request, does nothing more.
     */
    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        switch (code) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(code, permissions, grantResults);
                break;
        }
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and shows a success toast only when this activity wrote
     * the wallpaper directly. It then clears the flag, so later changes made elsewhere, and the
     * chooser path, which never sets the flag, show no toast.
     */
    private final class WallpaperResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!wallpaperSetPending) {
                return;
            }

            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

            wallpaperSetPending = false;
        }
    }

    /**
     * Keeps the adapter position from the context menu while the permission request is in
     * progress, because the result arrives later in a separate callback.
     */
    private int pendingItemId;

	/**
	 * Group ids match those added in ThumbnailViewHolder.onCreateContextMenu: 1 is wallpaper, 3 is
	 * share, and 2 is consumed without any action. Item ids carry the adapter position.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		int itemId = -1;

		itemId = item.getItemId();
		// Item ids are adapter positions from onCreateContextMenu; NO_POSITION is left to the
		// superclass.
		if (itemId == RecyclerView.NO_POSITION)
			return super.onContextItemSelected(item);

		switch (item.getGroupId()) {
		case 1:
			if (canSetWallpaper) {
                requestCode = 2;
                pendingItemId = itemId;
                // Without storage permission, the code either explains why and then asks, or asks
                // at once; with permission it applies the wallpaper straight away.
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // True after the user has denied the permission before. OK then requests it
                    // with requestCode (2); Cancel leaves things as they are.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener;

                        listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery74290.this,
                                                new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                requestCode);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        };

                        new AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .create()
                                .show();

                    } else {
                        // Uses the literal 2 so that the result lands in case 2 of
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                    }
                } else {
                    applyWallpaper(pendingItemId);
                }
			}
			break;
		case 2:
			break;
		case 3:
			if (canShare) {
				Intent intent = null;
				String assetPath = "";
				if (canShare) {
					// Shares through the app's FileAssetProvider: the stream Uri is the provider
					// authority followed by the asset path. Every photo is declared as image/jpeg.
					intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("image/jpeg");

                    assetPath = getAssetPath(itemId);
                    if (assetPath != "") {
						intent.putExtra(Intent.EXTRA_STREAM, Uri
								.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/"
										+ assetPath));

						intent = Intent.createChooser(intent, getResources()
								.getString(R.string.share_using));
					} else {
						// An empty asset path leaves intent null, so no share is started.
						intent = null;
					}
				}

				if (intent != null) {
					startActivity(intent);
				}
			}
			break;
        default:
            return super.onContextItemSelected(item);
		}
		// Groups 1, 2 and 3 are all reported as handled here.
		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
        // Analytics uses the same string as the toolbar title set in onCreate.
        return getResources().getString(R.string.Gallery74290_activity_title);
	}

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen counts as reachable only when the shared ThemeChecker matches
        // "material" for this activity.
        return themeChecker.matches(this, "material");
    }

    /**
     * One static checker is shared by all instances of this activity.
     */
    private static MivorioActivity.ThemeChecker themeChecker =
            new MivorioActivity.ThemeChecker();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int itemWidthInPx = 0;
    private int mNumColumns = 0;
    /**
     * 1 selects the grid layout in onCreate's switch; 0 would select a list.
     */
    private int layout = 1;

    /**
     * Supplies one square thumbnail per entry in the photo_index_files array and loads images
     * through the shared ImageCache. The activity uses the same positions to index photo_files in
     * getAssetPath, so the two arrays must line up entry for entry.
     */
    public final static class PhotoIndexAdapter extends RecyclerView.Adapter {
        /**
         * The {@link android.view.LayoutInflater} used to inflate Views.
         */
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        int photoIndexArrayRes = R.array.Gallery74290_photo_index_files;
        String[] photoFiles;
        private int thumbnailSize;
        private OnPhotoClickListener itemClickListener;

        /**
         * Loads the list of photo files shown in the grid.
         *
         * @param context the activity's context.
         * @param thumbWidth the width of the thumbnails shown in the grid.
         * @param listener notified when a thumbnail is clicked.
         */
        public PhotoIndexAdapter(Context context, int thumbWidth, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // Read once here; getItemCount and onBindViewHolder both rely on this array.
            photoFiles = resources.getStringArray(photoIndexArrayRes);
            thumbnailSize = thumbWidth;
            this.itemClickListener = listener;
        }

        /**
         * Inflates a new View and returns a new {@link ThumbnailViewHolder} to hold it.
         *
         * @param parent the parent the new View is inflated for.
         * @param viewType ignored.
         * @return a new {@link ThumbnailViewHolder} holding the new View.
         */
        @Override
        public ThumbnailViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      final int viewType) {
            // attachToRoot is false because RecyclerView attaches the view itself; the parent is
            // passed only so layout parameters are resolved.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            ThumbnailViewHolder holder = new ThumbnailViewHolder(view, thumbnailSize, itemClickListener);
            return holder;
        }

        /**
         * Binds the thumbnail of the given position to the given {@code viewHolder}.
         *
         * @param viewHolder the ViewHolder containing the Views to show the data.
         * @param position the position of the grid entry to show.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
                                     final int position) {
            final ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;

            if (holder != null && holder.thumbnail != null) {

				// Uses the same folder prefix as getAssetPath, but reads this adapter's own array.
				String assetPath = "Gallery74290/" + "gallery_536320_542273_74290/" + photoFiles[position];
				ImageLoadTask imageLoadTask = new ImageLoadTask(holder.thumbnail, assetPath );
                // The tag records which asset this view expects and is cleared when the cache
                // returns a drawable straight away.
                holder.thumbnail.setTag(assetPath);
				// A null result leaves the view to imageLoadTask, which was given both this view
				// and the asset path.
				BitmapDrawable drawable = imageCache.getDrawable(assetPath, imageLoadTask);
				if ( drawable != null) {
					holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
				}
            }
        }

        @Override
        public int getItemCount() {
            // The grid has exactly as many cells as the index array has entries.
            return photoFiles.length;
        }

        /**
         * Holds the View showing a photo thumbnail.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            /**
             * Sets up the thumbnail view and its click and context menu listeners.
             *
             * @param view the view containing the thumbnail.
             * @param thumbWidth the width of the thumbnails shown in the grid.
             * @param listener notified when the thumbnail is clicked.
             */
            public ThumbnailViewHolder(final View view, final int thumbWidth, OnPhotoClickListener listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);
                // With both actions disabled no context-menu listener is attached, so a long press
                // shows no menu.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if ( thumbnail != null) {
                    // Forces a thumbWidth by thumbWidth square so the grid cells match the width
                    // computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbWidth));
                }
            }

            @Override
            public void onClick(View view) {
                if(clickListener != null) {
                    // May be RecyclerView.NO_POSITION while the item is being removed; the value
                    // is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id, and onContextItemSelected passes
                // NO_POSITION on to the superclass.
                final int position = getAdapterPosition();

                menu.setHeaderTitle( R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    // Group 1 and group 3 below are the ids matched by onContextItemSelected's
                    // switch.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper); // groupId, itemId, order, title
                }

                if (canShare) {
                    menu.add(3, position , 0, R.string.photo_context_menu_share); // groupId, itemId, order, title
                }
            }
        }

    }

}
