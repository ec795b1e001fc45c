/*
 * Shows a grid of photo thumbnails taken from packaged assets, opens a detail screen for a tapped
 * photo, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes
 * square cells from the display and builds a PhotoAdapter. Its view holders report taps to
 * onPhotoClick and fill the context menu with group 1 (wallpaper) and group 3 (share) items whose
 * item id is the adapter position. The wallpaper path first asks for external storage write
 * permission, keeping the position in selectedItemId so onRequestPermissionsResult can resume
 * setAsWallpaper. A receiver registered in onCreate and unregistered in onDestroy toasts success
 * when a wallpaper change arrives while a set is pending.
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
import java.io.OutputStream;

public class Gallery74289 extends MivorioActivity implements OnPhotoClickListener {

	/**
	 * Read once when the class loads and shared by the activity and the static view holder, which
	 * uses them to decide whether to attach a context menu and which items to add.
	 */
	private static boolean wallpaperSupported;
	private static boolean shareSupported;
	static {
		wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
		shareSupported = true;
	}
	
	private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
	int themeRes = -1;
	private int lastIndex = -1;
	PhotoAdapter adapter;
	
	/**
	 * Set to true just before WallpaperManager.setStream and cleared on IOException or by the
	 * receiver; the receiver toasts only while it is true, so a wallpaper change with no pending
	 * set from this screen is not announced.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Inner rather than static so it can read and clear the activity's pending flag.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		 @Override
		 public final void onReceive(Context context, Intent intent) {
	         if (wallpaperSetPending) {
	        	 Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	        	 wallpaperSetPending = false;
	         }
		 }
	}
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	private int itemWidth = 0;
	private int columnCount = 0;
	/**
	 * Fixed at 1 here, which selects a grid with spacing decoration; 0 or any other value gives a
	 * plain vertical list without decoration.
	 */
	private int layoutType = 1;

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery74289_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * True only when the theme checker matches this activity against the material theme.
	 */
	@Override
	protected boolean isParentReachable() {
		return themeChecker.matches(this, "material");
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired across
		// the activity's lifetime.
		registerReceiver(wallpaperReceiver, filter);
		
		// -1 means the theme has not been resolved yet.
		if (themeRes == -1) {
			themeRes = ThemeResolver.resolve(this);
		}
		
		setToolbarTitle(R.string.Gallery74289_activity_title);

		// Find the RecyclerView resource.
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay(); 
			// Size the cells so that at least three fit across the shorter screen side.
			itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Columns are rounded up, so cells shrink until they fill the width. A 1080x1920
            // portrait screen gives min(360, 640) = 360, 3 columns and cells of 360. A 1920x1080
            // landscape screen gives 360, then 1920/360 = 5 is below 5.33, so 6 columns of 320.
            columnCount = display.getWidth() / itemWidth;
            if (columnCount < (double) display.getWidth() / (double) itemWidth) {
                columnCount = columnCount + 1;
            }
            // Recomputed from the rounded column count; any pixels left over by integer division
            // stay unused at the row's end.
            itemWidth = display.getWidth() / columnCount;
			
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			// The adapter gets the final cell width as its square thumbnail size and this activity
			// as the tap listener.
			adapter = new PhotoAdapter(this, itemWidth, this);
			if (layoutType == 1) {
				// Spacing is added only in grid mode, matching the layout manager chosen above.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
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
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
    }

	@Override
	public final void onPhotoClick(int index) {
		try {
			// The detail activity is looked up by name at run time; if the class is absent, the
			// exception is swallowed and the tap does nothing.
			Class<?> activityClass = Class.forName("com.mivorio.dev542273.app536320.Gallery74289_Content");
			Intent intent = new Intent(this, activityClass);
			// With CLEAR_TOP, if that activity is already in the back stack, the activities above
			// it are finished rather than a second copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Passes the tapped adapter position under the key index_position; it may be
			// NO_POSITION when the holder was detached.
			intent.putExtra("index_position", index);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {}
	}
	
	/**
	 * Reads the full-size file list, a different array from the thumbnail list the adapter shows;
	 * one position indexes both, so they must have the same order and length. A position outside
	 * the array throws ArrayIndexOutOfBoundsException, and an empty entry yields an empty path
	 * that callers treat as no photo.
	 */
	private String getPhotoPath(int itemId) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery74289_photo_files); 
		return !"".equals(photoFiles[itemId]) ? "Gallery74289/gallery_536320_542273_74289/" + photoFiles[itemId] : "";
	}

	/**
	 * Holds the chosen position across a permission request, because the permission callback
	 * carries no item.
	 */
	private int selectedItemId;
	/**
	 * Set to 2, the value onRequestPermissionsResult matches to resume the wallpaper action.
	 */
	int permissionRequestCode;
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // The group picks the action and the item id is the adapter position that
	    // onCreateContextMenu stored.
	    int groupId = item.getGroupId();
	    int itemId = item.getItemId();
	    switch (item.getItemId()) {
	        // NO_POSITION comes from a detached holder, so it is handed to the superclass.
	        case RecyclerView.NO_POSITION:
	        	return (super.onContextItemSelected(item));
	        default:
	            break;
	    }
	    switch (groupId) {
	        case 1:
	            if (wallpaperSupported) {
    				permissionRequestCode = 2;
    				selectedItemId = itemId;
    				// With permission already granted the wallpaper is set at once; otherwise a
    				// request is made and the callback continues the work.
    				if (ContextCompat.checkSelfPermission(Gallery74289.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
    				    // Permission is not granted, should we show an explanation...
    				    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
    				    	String message = getString(R.string.file_save_permission_request);
    				        // ... show an explanation and wait for user acknowledgement
    				    	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
    				            public final void onClick(DialogInterface dialog, int which) {
    				                switch (which){
    				                    case DialogInterface.BUTTON_POSITIVE:
    						        		ActivityCompat.requestPermissions(Gallery74289.this, 
    				        	                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
    				        	                permissionRequestCode);
    				                        break;
    				                }
    				            }
    				        };
    				        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    				    } else {
    				    	// No explanation is needed, so the system request is shown directly.
    				    	ActivityCompat.requestPermissions(this, 
                	                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                	                permissionRequestCode);
    				    }
    				} else {
    					setAsWallpaper(selectedItemId);
    				}
	            }
	            break;
	        // Group 2 does nothing, and the shown view holders never add items in this group.
	        case 2:
	            break;
	        case 3:
	            if (shareSupported) {
	            	Intent intentToShare = null;
	            	if (shareSupported) {
	    		        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	    		        // The MIME type is image/jpeg whatever the asset's extension is.
	    		        intent.setType("image/jpeg");
	    		        String photoPath = getPhotoPath(itemId);
	    				if (photoPath != "") {
	        		        // The receiving app reads the image through a content URI formed from
	        		        // the provider authority followed by the asset path.
	        		        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + photoPath));
	        		        intentToShare = Intent.createChooser(intent, getString(R.string.share_using));
	    				}
	    	        }
	            	if (intentToShare != null) {
	        			startActivity(intentToShare);
	            	}
	            }
	            break;
	        default:
				// Groups not handled here go to the superclass, which decides the return value.
				return (super.onContextItemSelected(item));
	    }
	    return true;
	}
	
	private void setAsWallpaper(int itemId) {
		if (wallpaperSupported) {
			// Below Gingerbread, and when the helper reports set-as unsupported, the asset is
			// streamed straight into WallpaperManager; in every other case it is copied to shared
			// storage and offered to a set-as chooser.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && WallpaperHelper.isSetAsSupported() == false) {
    			String filename = getPhotoPath(itemId);
    			if (filename != "") {
    				try {
    					// Set before setStream so that the change broadcast, which can arrive
    					// after the call returns, finds the flag true.
    					wallpaperSetPending = true;
    					InputStream ims = getResources().getAssets().open(filename);
    		        	WallpaperManager wm = WallpaperManager.getInstance(Gallery74289.this);
    		        	try {
    		        		wm.setStream(ims);
    		        	} finally {
    		        		ims.close();
    		        	}
    				} catch (IOException e) {
    					wallpaperSetPending = false;
    		        	Toast.makeText(Gallery74289.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    				}
    			}
    		} else {
    			if (wallpaperSupported) {
    				String filename = getPhotoPath(itemId);
    				if (filename != "") {
    					Uri wallpaperUri = null;
    					// Copies the asset into the public pictures folder and returns its file
    					// URI; the file's absolute path is then used to find or create a media
    					// store entry.
    					Uri savedUri = copyAssetToGallery(itemId, wallpaperSupported);
    					File sendFile = new File(savedUri.getPath());
    					final String path = sendFile.getAbsolutePath();
    					Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
    					if (c != null && c.moveToFirst()){ 
    						// A matching row gives a content URI from its _ID; for example id 42
    						// becomes the images media URI ending in /42.
    						int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
    						wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
    					} else if (sendFile.exists()) { 
    						ContentValues values = new ContentValues();
    						values.put(MediaStore.Images.Media.DATA, path);
    						wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    					}
    					if (c != null) c.close();
    					Intent wallpaperIntent = null;
    					if (wallpaperUri != null) {
            			    wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            			    wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
            			    wallpaperIntent.putExtra("mimeType", "image/*");
            			    // Grants the receiving app read and write access to the media URI.
            			    wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            			    wallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
            			    // NEW_TASK goes on the chooser intent, which wraps the ATTACH_DATA
            			    // intent.
            			    wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					}
    					if (wallpaperIntent != null) {
                			try {
                				startActivity(wallpaperIntent);
                			} catch (ActivityNotFoundException e) {
                				boolean useWallpaperChooser = WallpaperHelper.hasFallback();
        						if (useWallpaperChooser) {
        							WallpaperHelper.showFallback(Gallery74289.this);
        	                	} else {
        	                		try {
        	                   			if (filename != "") {
        	                    			try {
        	                    				wallpaperSetPending = true;
        	                    				InputStream ims = getResources().getAssets().open(filename);
        	                    	        	WallpaperManager wm = WallpaperManager.getInstance(Gallery74289.this);
        	                    	        	try {
        	                    	        		wm.setStream(ims);
        	                    	        	} finally {
        	                    	        		ims.close();
        	                    	        	}
        	                    			} catch (IOException ee) {
        	                    				wallpaperSetPending = false;
        	                    	        	Toast.makeText(Gallery74289.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        	                    			}
        	                    		}
        	                    	} catch (NullPointerException ee) {
        	                    	}
        	                	}
                			}
    					}
    				}
    			}
    		}
		}
	}

    /**
     * Code 2 resumes the wallpaper action for the stored position once the first result is
     * granted; a denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    					setAsWallpaper(selectedItemId);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
	
    private Uri copyAssetToGallery(int itemId, boolean wallpaper) {
    	String filename = getPhotoPath(itemId);
    	Uri outputUri = null;
    	File outputFile = null;
    	if (filename != "") {
    		// The asset path is parsed only to take its last segment; a path ending in a.jpg gives
    		// the name a.jpg and the extension .jpg.
    		Uri fileUri = Uri.parse(filename);
    		if (fileUri != null) {
        		String name;
        		String extension;
    			String fullFilename = fileUri.getLastPathSegment();
    			// The extension runs from the last dot to the end, so a name with no dot gets an
    			// empty extension.
    			extension = fullFilename.lastIndexOf(".") < 0 ? "" : fullFilename.substring(fullFilename.lastIndexOf("."));
    			// Wallpaper mode names the copy wallpaper with the asset's extension, so a.jpg is
    			// saved as wallpaper.jpg, wallpaper1.jpg and so on as names are taken.
    			if (wallpaper) {
    				if (fullFilename == null || "".equals(fullFilename)) {
            			name = "wallpaper";
    					extension = ".jpg";
    				} else {
            			extension = fullFilename.lastIndexOf(".") < 0 ? "" : fullFilename.substring(fullFilename.lastIndexOf("."));
            			name = "wallpaper";
    				}
    			} else {
    				if (fullFilename == null || "".equals(fullFilename)) {
    					name = "image";
    					extension = ".jpg";
    				} else {
                		name = fullFilename;
    				}
    			}
    			
    			File targetDir = null;
                // FROYO and later use the platform's public pictures directory; older builds build
                // the same location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                	File returnVal = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                	targetDir = new File(returnVal, File.separator + "DIY Project Ideas");
                } else {
                    targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DIY Project Ideas");
                }
            	if (!targetDir.exists()) {
            		targetDir.mkdirs();
            	}
        		String targetPath = targetDir.getAbsolutePath();
        		if (targetPath != null) {
        			// Picks a file name not yet present in the folder, so earlier copies are never
        			// overwritten.
        			String targetUri = buildUniqueFileUri(targetPath, name, extension);
        			if (targetUri != null) {
        				outputUri = Uri.parse(targetUri);
        				if (outputUri != null) {
        					outputFile = new File(outputUri.getPath());
        				}
        			}
        		}
                if (outputFile != null) {
        			try {
        				// openFd works only for assets stored uncompressed in the package. A
        				// compressed asset throws an IOException here, which is logged and shown.
        				AssetFileDescriptor afd = getResources().getAssets().openFd(filename);
        				copyStream(afd, outputFile);
                		// Asks the media scanner to index the new file, so the media store query
                		// in setAsWallpaper can find it.
                		sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
        			} catch (IOException ex) {
                		ex.printStackTrace();
                		// Removes the partly written copy so a broken file is not left in the
                		// folder.
                		outputFile.delete();
                		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        			}
                }
        	} 
        }
    	return outputUri;
    }
    
    /**
     * Tries base plus extension, then appends 1, 2 and so on until a name is free; with
     * wallpaper.jpg and wallpaper1.jpg present it returns a URI ending in wallpaper2.jpg.
     */
    private static String buildUniqueFileUri(String directory, String baseName, String ext) {
        String filename = baseName + ext;
        File file = new File(directory, filename);
        for (int i = 1; file.exists(); i++) {
            filename = baseName + (i) + ext;
            file = new File(directory, filename);
        }
        return "file://" + directory + File.separator + filename;
    }
    
    /**
     * Copies the descriptor's bytes into the file in 8 KB chunks, closes both streams in the
     * finally block, and rethrows any IOException after printing it.
     */
    private static void copyStream(AssetFileDescriptor afd, File output) throws IOException {
		OutputStream out = null;
		InputStream in = null;
		try {
		    in = new BufferedInputStream(afd.createInputStream());
		    out = new BufferedOutputStream(new FileOutputStream(output));
		    byte[] buf = new byte[8192];
		    int read;
		    // read returns -1 at the end of the asset, and only the count just read is written, so
		    // the last short chunk is not padded.
		    while ((read = in.read(buf)) != -1) {
		        out.write(buf, 0, read);
		    }
		} catch (IOException e) {
			e.printStackTrace();
		    throw e;
		} finally {
		    try {
		        if (in != null) {
		            in.close();
		        }
		        if (out != null) {
		            out.close();
		        }
		    } catch (IOException ex) {
		    	ex.printStackTrace();
		        throw ex;
		    }
		}    
    }
    
    /**
     * Supplies one cell per entry of the thumbnail list, drawing each image from the shared
     * ImageCache and handing the view holders the cell size and tap listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        /**
         * Thumbnail list resource; its length sets the item count and its order must match the
         * full-size list used by the activity.
         */
        int fileListRes = R.array.Gallery74289_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private OnPhotoClickListener listener;
        
        public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileListRes);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }
        
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
	        if (viewHolder != null && viewHolder.thumbnail != null) {
	            // Uses the same asset folder prefix as getPhotoPath, indexed by the thumbnail
	            // list.
	            String filename = "Gallery74289/gallery_536320_542273_74289/" + photoFiles[position];
	            ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, filename);
	            // On a cache hit the drawable is set at once and the tag is cleared; on a miss the
	            // tag keeps the file name and the view is left to the task passed to getDrawable.
	            viewHolder.thumbnail.setTag(filename);
	            BitmapDrawable drawable = imageCache.getDrawable(filename, task);
	            if (drawable != null) {
	            	viewHolder.thumbnail.setImageDrawable(drawable);
	            	viewHolder.thumbnail.setTag(null);
	            }
	        }
	    }
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, listener);
	    }
		
		/**
		 * Holds one cell, sizes its thumbnail square, forwards taps to the listener and builds the
		 * long-press menu.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
	        ImageView thumbnail = null;
	        private OnPhotoClickListener listener;

	        public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener listener) {
	            super(itemView);
	            this.listener = listener;
	            itemView.setOnClickListener(this);
	            // A context menu is attached only when at least one of the two actions is enabled.
	            if (wallpaperSupported || shareSupported) {
		            itemView.setOnCreateContextMenuListener(this);
	            }
	            thumbnail = itemView.findViewById(R.id.thumbnail);
	            if (thumbnail != null) {
	                // Makes the thumbnail a square of the cell width computed in onCreate.
	                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
	                		thumbnailSize, thumbnailSize));
	            }
	        }

	        @Override
	        public final void onClick(View v) {
	            if (listener != null) {
		            // The position can be NO_POSITION when the holder is no longer bound; it is
		            // passed on unchanged.
		            int adapterPosition = getAdapterPosition();
		            listener.onPhotoClick(adapterPosition);
	            }
	        }
	        
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
		            // The adapter position becomes each item's id, and groups 1 and 3 match the
		            // wallpaper and share cases in onContextItemSelected.
		            int adapterPosition = getAdapterPosition();
		            menu.setHeaderTitle(R.string.photo_context_menu_title);
		            if (wallpaperSupported) {
		            	menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
		            }
		            if (shareSupported) {
		            	menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
		            }
			}
	    }
    }
}
