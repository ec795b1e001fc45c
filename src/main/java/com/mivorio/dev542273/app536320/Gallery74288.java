/*
 * Shows a grid of image thumbnails drawn from the app's bundled assets and lets the user open,
 * share or set one as wallpaper. onCreate sizes square thumbnails from the display and builds a
 * grid of PhotoAdapter view holders. Taps go to onPhotoClick, and long-press menus are read back
 * in onContextItemSelected through their group id (1 wallpaper, 3 share) and item id (adapter
 * position). A wallpaper request passes a storage permission check, keeping the position in
 * pendingPosition until onRequestPermissionsResult. setAsWallpaper then copies the asset to the
 * public Pictures folder, registers it with the media store and offers an attach chooser, or else
 * streams the asset into WallpaperManager. The wallpaperPending flag is shared with
 * WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev542273.app536320;

import android.Manifest;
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

public class Gallery74288 extends MivorioActivity implements OnPhotoClickListener {
	/**
	 * Asset-relative folder prefixed to every entry of both photo arrays; the same joined path is
	 * also the suffix of the share content URI.
	 */
	private static final String ASSET_PATH = "Gallery74288/gallery_536320_542273_74288/";

	/**
	 * Evaluated once when the class loads; the view holders read it to decide whether the
	 * wallpaper menu entry and the context menu listener exist at all.
	 */
	private static boolean enableWallpaperFeature = !FeatureFlags.isWallpaperDisabled();
	private static boolean enableShareFeature = true;

	/**
	 * One shared instance, used only by isParentReachable.
	 */
	private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

	protected RecyclerView recyclerView;
	PhotoAdapter photoAdapter;
	/**
	 * -1 marks "not yet resolved"; onCreate resolves it only while it still holds -1.
	 */
	int themeRes = -1;

	/**
	 * Set to 2 just before a permission request, so the result is routed to case 2 of
	 * onRequestPermissionsResult.
	 */
	int permissionRequestCode;

	/**
	 * Keeps the adapter position across the asynchronous permission request, since the result
	 * callback carries no position of its own.
	 */
	private int pendingPosition;
	private int currentPosition = -1;
	/**
	 * Raised right before WallpaperManager.setStream and lowered on IOException or by
	 * WallpaperReceiver, so only wallpaper changes started here produce the success toast.
	 */
	private boolean wallpaperPending = false;
    protected RecyclerView.LayoutManager layoutManager;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * thumbSize and columnCount are filled in onCreate from the display size; both stay 0 when the
	 * layout has no recycler view.
	 */
	private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * Picks the layout manager in onCreate: 0 gives a vertical list, 1 a grid with spacing, and
     * any other value a list.
     */
    private int layoutType = 1;


    /*
      * Downloads specified photo to Pictures folder, prompts user with a dialog
      * then opens default wallpaper picker activity
      */
     private void setAsWallpaper(final int position) {
         // Both branches below are skipped entirely when the feature flag is off.
         if (!enableWallpaperFeature) {
             return;
         }

         // Newer platforms, or those the helper reports as supported, go through the media store
         // and an attach-data chooser; the else branch writes the asset straight to the wallpaper.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSetAsSupported()) {
             if (enableWallpaperFeature) {
                 final String assetPath = getPhotoPath(position);
                 if (assetPath != "") {
                     // Copy photo to pictures folder in sd card
                     final Uri uri = copyPhotoToPictures(position, enableWallpaperFeature);

                     final File file = new File(uri.getPath());
                     final String filePathStr = file.getAbsolutePath();

                     // Look up the copied image in the media store, or add it there if missing
                     Uri pictureUri = null;
                     // Looks up an existing media store row whose DATA column equals the copied
                     // file's absolute path, projecting only the _ID.
                     final Cursor cursor = getContentResolver().query(
                             MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
                             MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePathStr }, null);
                     if (cursor != null && cursor.moveToFirst()) {
                         final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                         // The row id is appended to the images URI, e.g. id 42 gives the external
                         // images content URI ending in "/42".
                         pictureUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                     } else if (file.exists()) {
                         final ContentValues values = new ContentValues();
                         values.put(MediaStore.Images.ImageColumns.DATA, filePathStr);

                         pictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                     }
                     // Closed on both the found and not-found paths, after the id has been read.
                     if (cursor != null) cursor.close();

                     if (pictureUri != null) {
                         // Start the action attach intent
                         final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                         // The attach intent carries the content URI, not the file path, and the
                         // grant flags let the chosen app open it.
                         intent.setDataAndType(pictureUri, "image/*");
                         intent.putExtra("mimeType", "image/*");
                         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                         final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                         // NEW_TASK starts the chosen wallpaper app in its own task.
                         chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                         try {
                             // Launch target screen
							 startActivity(chooser);
                         } catch (final ActivityNotFoundException e) {
                             // No activity handles the "set as" intent, so fall back
							if(WallpaperHelper.hasFallback()) {
								// When the helper offers a fallback it replaces the direct write
								// entirely.
								WallpaperHelper.showFallback(this);
							}
							else {
							 try {
								 if (assetPath != "") {
									 try {
										 // The flag is raised before setStream so the
										 // WALLPAPER_CHANGED broadcast that setStream triggers
										 // finds it set.
										 wallpaperPending = true;
										 final InputStream stream = getResources().getAssets().open(assetPath);
										 try {
										     // setStream reads the asset stream directly; the
										     // stream is closed in finally whether or not the
										     // write succeeds.
										     WallpaperManager.getInstance(this).setStream(stream);
										 } finally {
										     stream.close();
										 }
									 } catch (final IOException e2) {
										 // On failure the flag is lowered so a later, unrelated
										 // wallpaper change shows no success toast.
										 wallpaperPending = false;
										 Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									 }
								 }
							 } catch(NullPointerException npe) {

							 }
							}
                         }
                     }
                 }
             }

         } else {
             // Older-platform path: no copy or chooser, the asset is streamed straight into
             // WallpaperManager with the same flag handling as the fallback above.
             final String asset = getPhotoPath(position);
             if (asset != "") {
                 try {
                     wallpaperPending = true;
                     final InputStream stream = getResources().getAssets().open(asset);
                     try {
                         WallpaperManager.getInstance(this).setStream(stream);
                     } finally {
                         stream.close();
                     }
                 } catch (final IOException e) {
                     wallpaperPending = false;
                     Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                 }
             }
         }
    }

    /*
     * Photo index static inner classes
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

		/**
		 * Holds one grid cell; it forwards taps to the listener and, when either feature flag is
		 * on, builds a context menu whose item ids carry the cell's adapter position.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			private OnPhotoClickListener clickListener;
			ImageView thumbnail = null;

			/**
			 * Forces the thumbnail to a square of size by size, so every cell matches the width
			 * computed in onCreate.
			 */
			public PhotoViewHolder(View itemView, int size, OnPhotoClickListener listener) {
				super(itemView);
				this.clickListener = listener;

				itemView.setOnClickListener(this);
				if(Gallery74288.enableWallpaperFeature || Gallery74288.enableShareFeature) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);	
				if(thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size,size));
				}
			}

			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					// The adapter position at tap time is passed straight through to the listener.
					final int pos = getAdapterPosition();
					clickListener.onPhotoClick(pos);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the menu item id and the group id names the action;
				// onContextItemSelected decodes both.
				final int pos = getAdapterPosition();
				menu.setHeaderTitle( R.string.photo_context_menu_title );
				if(Gallery74288.enableWallpaperFeature) {
					menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				}
				if(Gallery74288.enableShareFeature) {
					menu.add(3, pos, 0, R.string.photo_context_menu_share);
				}
			}
		}

        private final LayoutInflater inflater;
        private OnPhotoClickListener clickListener;
        private ImageCache imageCache = null;
        
    	Resources resources;
    	/**
    	 * Thumbnail file names, a separate array from R.array.Gallery74288_photo_files that
    	 * getPhotoPath reads; both are indexed by the same adapter position.
    	 */
    	int photoIndexFilesId = R.array.Gallery74288_photo_index_files;
        String [] photoFiles;
        private int thumbSize;
        
        /**
         * The index array is read once here, so the item count is fixed for the adapter's life.
         */
        public PhotoAdapter(Context context, int thumbSize, OnPhotoClickListener listener) {

            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesId);
        	this.thumbSize = thumbSize;
            this.clickListener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            //holder is technically never null, but I'm paranoid.
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            // return it to avoid trying to load data into it  if it will just throw a null pointer anyway.
            if(photoHolder == null) return;
            // A cell layout without a thumbnail view gets no image.
            if(photoHolder.thumbnail == null) return;

            final String file = ASSET_PATH + photoFiles[position];
            final ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, file);
            // The tag holds the expected asset path while a load may be outstanding; it is cleared
            // only when the cache already has the drawable.
            photoHolder.thumbnail.setTag(file);
            // The cache receives both the path and the load task; a non-null result is shown at
            // once.
            final BitmapDrawable cachedDrawable = imageCache.getDrawable(file, task);
            if(cachedDrawable != null) {
            	photoHolder.thumbnail.setImageDrawable(cachedDrawable);
            	photoHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // attachToRoot is false because RecyclerView attaches the view itself.
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            final PhotoViewHolder holder = new PhotoViewHolder(view, thumbSize, clickListener);
            return holder;
        }

        @Override
        public final int getItemCount() {
            // Count equals the length of the thumbnail index array.
            return photoFiles.length;
        }
    }

    private Uri copyPhotoToPictures(int position, boolean isDefaultWallpaper) {
        Uri uri = null;
        File file = null;

        // Copy photo to pictures folder in sd card
        final String assetPath = getPhotoPath(position);
        if (assetPath != "") {
            uri = Uri.parse(assetPath);
            if (uri != null) {
                // The last path segment is the asset's file name, e.g. "rose.jpg" from the full
                // asset path.
                final String filePath = uri.getLastPathSegment();
                String name = filePath;
                // Extension includes the dot, e.g. ".jpg"; a name without a dot gives an empty
                // extension.
                String ext = filePath.lastIndexOf(".") < 0 ? "" : filePath.substring(filePath.lastIndexOf("."));

                // Wallpapers are always saved as "wallpaper"
                if (isDefaultWallpaper) {
                    if (filePath == null || "".equals(filePath)) {
                        ext = ".jpg";
                        name = "wallpaper";
                    } else {
                        ext = filePath.lastIndexOf(".") < 0 ? "" : filePath.substring(filePath.lastIndexOf("."));
                        // Wallpaper copies keep only the extension, so "rose.jpg" becomes
                        // "wallpaper.jpg" before the uniqueness check.
                        name = "wallpaper";
                    }
                } else {
                    // If asset file name is empty use "image" as file name
                    if (filePath == null || "".equals(filePath)) {
                        ext = ".jpg";
                        name = "image";
                    }
                }

                // Create app pictures album folder (DIY Project Ideas)
                File path = null;
                // FROYO and later use the public Pictures directory; older builds compose the same
                // folder from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
                } else {
                    path = new File(Environment.getExternalStorageDirectory() +
                            File.separator + Environment.DIRECTORY_PICTURES + File.separator + "DIY Project Ideas");
                }
                // The album folder is created on first use, including any missing parent folders.
                if (!path.exists()) {
                    path.mkdirs();
                }

                // Copy asset file to external storage
                final String basePath = path.getAbsolutePath();
                String newPath = basePath;
                if (newPath != null) {
                    newPath = uniqueFilePath(basePath, name, ext);
                }
                if (newPath != null) {
                    uri = Uri.parse(newPath);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    } else {
                        file = null;
                    }
                } else {
                    uri = null;
                    file = null;
                }
                if (file != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package.
                        // Otherwise an IOException is thrown, it is logged and shown, and no
                        // file is kept.
                        final AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
                        // copyAssetToFile rethrows read or write failures, so the broadcast below
                        // is sent only after a complete copy.
                        copyAssetToFile(assetFileDescriptor, file);

                        // Let system know about the new file
                        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        // The scanner broadcast lets the media store index the new file.
                        sendBroadcast(intent);

                    } catch (final IOException e) {
                        e.printStackTrace();
                        // A failed copy is removed and a toast shown; the URI is still returned to
                        // the caller.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Reads the full-size photo array on every call; position must lie within that array.
     */
    private String getPhotoPath(int position) {
        final String [] photos = getResources().getStringArray(R.array.Gallery74288_photo_files);
        // An empty array entry maps to an empty path, which callers treat as "nothing to copy or
        // share".
        return (!"".equals(photos[position])) ? ASSET_PATH + photos[position] : "";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery74288_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen counts as reachable only when the theme checker matches "material".
        return themeChecker.matches(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Get associated photo position from menu
        final int position = item.getItemId();

        // Items without a position, such as menus not built by the view holder, go straight to the
        // superclass.
        if (position != RecyclerView.NO_POSITION) {
            boolean handled = true;
            switch (item.getGroupId()) {
                // Wallpaper values were assigned groupId value 1
                case 1:
                    if (enableWallpaperFeature) {
                        // Code and position are stored first, because the permission result
                        // arrives later in a separate callback.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        // Without storage permission the user either sees a rationale dialog or is
                        // asked at once; with it the wallpaper is set immediately.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                final String msg = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener clickListener =
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(Gallery74288.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                permissionRequestCode);
                                                        break;
                                                }
                                            }
                                        };
                                // Only the positive button requests the permission; cancel
                                // dismisses the dialog and leaves the request unmade.
                                new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;
                // The view holder adds no group 2 entries; such an item is still reported as
                // handled.
                case 2:
                    break;
                // Share values were assigned groupId value 3
                case 3:
                    if (enableShareFeature) {
                        Intent shareIntent = null;
                        if (enableShareFeature) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // The type is fixed as image/jpeg whatever the asset's extension.
                            shareIntent.setType("image/jpeg");
                            final String assetPath = getPhotoPath(position);
                            if (assetPath != "") {
                                // The stream is a content URI whose path is the asset path, e.g.
                                // the provider authority followed by "Gallery74288/.../rose.jpg".
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    // Unknown groups are left to the superclass, whose answer is returned.
                    handled = super.onContextItemSelected(item);
                    break;
            }
            return handled;
        }

        return super.onContextItemSelected(item);
    }

    /*
     * Housekeeping methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeRes == -1) {
            themeRes = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery74288_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            // Determine thumbnail size: a third of the shorter screen side,
            // then widened so that whole columns fill the screen width
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            //noinspection deprecation
            final int width = display.getWidth();
            //noinspection deprecation
            final int height = display.getHeight();
            // Example: 1000 by 1800 pixels gives min(333, 600) = 333, so 1000 / 333 = 3 columns.
            thumbSize = Math.min(width / 3, height / 3);
            columnCount = width / thumbSize;
            // Rounds the column count up when integer division dropped a remainder: 3 < 1000 /
            // 333.0 = 3.003, so 4 columns; an exact fit such as 1080 / 360 stays at 3.
            if(columnCount < (double)width / (double)thumbSize) columnCount++;
            // Thumbnails shrink to fill the width exactly: 1000 / 4 = 250 pixels.
            thumbSize = width / columnCount;

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);

            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // The grid span is the column count used to size the thumbnails, so cells line
                    // up with the screen width.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

			// specify an adapter
			photoAdapter = new PhotoAdapter(this, thumbSize, this);
            // Spacing is added only to the grid layout.
            if(layoutType == 1) recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			recyclerView.setAdapter(photoAdapter);
		}

        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The ad container is handed over whether or not it was found in the layout.
        AdLoader.load(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            // Wallpaper download permission
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position stored before the request; an empty result array means the
                    // request was cancelled and nothing happens.
                    setAsWallpaper(pendingPosition);
                }
                // Handled codes return without reaching the superclass.
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    public void onPhotoClick(final int position) {
        Class<?> clazz;
        // The detail activity is located by class name at run time; when no such class exists the
        // tap does nothing.
        String className = "com.mivorio.dev542273.app536320." + "Gallery74288" + "_" + "Content";
        try {
            clazz = Class.forName(className);
            final Intent intent = new Intent(this, clazz);
            // CLEAR_TOP reuses an existing detail activity in the task instead of stacking
            // another; index_position tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position); 
            ActivityLauncher.launch(this, intent);

        } catch (ClassNotFoundException e) {
            // Do nothing
        }
    }

    /*
     * Private static helper methods
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {

            // Copies in 8192-byte chunks through buffered streams.
            final byte[] buffer = new byte[8192];
            int length = 0;
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            // read returns -1 at end of stream, and only the bytes actually read are written, e.g.
            // a final 1000-byte read writes 1000 bytes.
            while ((length = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, length);
            }

        } catch (final IOException e) {
            e.printStackTrace();
            // The exception is logged and rethrown so the caller can delete the partial file.
            throw e;
        } finally {
            try {
                if (bufferedInputStream != null) bufferedInputStream.close();
                // The output stream is closed here, which also flushes its buffer to the file.
                if (bufferedOutputStream != null) bufferedOutputStream.close();

            } catch (IOException iox) {
                iox.printStackTrace();
                throw iox;
            }
        }
    }

    private static String uniqueFilePath(String basePath, String name, String type) {
        String chosenName = name + type; // The file 'foo.txt' is the first to be checked
        File fileObject = new File(basePath, chosenName);
        int count = 0;
        while (fileObject.exists()) {
            count++;
            // Example: if "wallpaper.jpg" and "wallpaper1.jpg" exist, the loop stops at
            // "wallpaper2.jpg".
            chosenName = name + count + type;  /// As soon as a filename doesn't exist, we will keep it
            // The next invocation of this 'while' loop will check 'foo1.txt', and then 'foo2.txt', and so on
            fileObject = new File(basePath, chosenName);
        }
        // The result is a URI string, which callers parse before using it as a path.
        return "file://" + basePath + File.separator + chosenName;
    }

    /*
     * Protected methods
     */
    @Override
    protected void setContentView() {
        // Set Activity's layout file
        final int id = R.layout.photo_index_main;
        // The layout is set only for an id other than -1.
        if (id != -1) {
            setContentView(id);
        }
    }

	/*
	 * Inner class definitions
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		/**
		 * Runs on every system wallpaper change, including changes made by other apps.
		 */
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// The toast appears only while a request started here is pending, and the flag is
			// lowered so a single request shows a single toast.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperPending = false;
			}
		}
	}
}
