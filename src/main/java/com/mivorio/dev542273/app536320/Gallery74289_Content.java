/*
 * Shows a swipeable set of photos that are stored as app assets and listed in string-array
 * resources, with options to toggle captions, share a photo and set it as the wallpaper. The pager
 * adapter builds one fragment per position from the parallel file, title and caption arrays. It
 * keeps weak references so the caption toggle can reach pages that are still alive.
 * captionsVisible is shared state that is read when fragments are created and saved across
 * recreation. A wallpaper request first passes a storage-permission check (request code 2). It
 * then either writes the asset through WallpaperManager or exports it to the public Pictures
 * folder, registers it with MediaStore and offers an attach-data chooser, while a receiver
 * registered in onCreate reports success.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity that displays the gallery photos in a pager.
 */
public class Gallery74289_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Handles the system wallpaper-changed broadcast. It shows the success toast only while
     * wallpaperPending is set, so wallpaper changes made elsewhere stay silent, and it clears the
     * flag so one change gives one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent paramIntent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

	/**
	 * Supplies one PhotoViewerFragment for each entry of the photo files array. A state adapter
	 * may destroy off-screen fragments, so the live ones are tracked through fragmentRefs.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		public PhotoPagerAdapter(FragmentManager fragmentManager) { super(fragmentManager); }

	    /**
	     * Keyed by page position. Weak references let the caption toggle reach fragments without
	     * keeping destroyed pages in memory. Entries are cleared but never removed, so a lookup
	     * can return a reference whose get() is null.
	     */
	    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		@Override
		public final Fragment getItem(int position) {
			PhotoViewerFragment fragment = null;
			
			Resources r = Gallery74289_Content.this.getResources();
			if (r != null) {
				String[] files = r.getStringArray(R.array.Gallery74289_photo_files);
				String[] titles = r.getStringArray(R.array.Gallery74289_photo_titles);
				String[] captions = r.getStringArray(R.array.Gallery74289_photo_captions);
				if ((files != null) && (titles != null) && (captions != null)){
					// The asset path uses the same folder prefix as getPhotoAssetPath. Keep the
					// two in step, or sharing and wallpaper will point at different files from the
					// ones the pager shows.
					fragment = PhotoViewerFragment.newInstance("Gallery74289/gallery_536320_542273_74289/" + files[position], titles[position], captions[position], captionsVisible, imageCache);
				}
			}
			
			return fragment;
		}
		
		@Override
		public final void destroyItem(ViewGroup viewGroup, int position, Object result) {
			// Clearing the reference here makes the caption loop in onOptionsItemSelected skip
			// this page once the adapter has dropped it.
			super.destroyItem(viewGroup, position, result);			
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
		
		@Override
		public final Object instantiateItem(ViewGroup viewGroup, int position) {
			// The superclass returns the fragment it already holds for this position, or creates
			// one through getItem. Either way the map is refreshed so it names the fragment that
			// is currently attached.
			Object result = super.instantiateItem(viewGroup, position);
			if (result != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) result;
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					// clear any existing reference - should be guaranteed to be old one
					ref.clear();
				}
				
				// put in new ref
				ref = new WeakReference<Fragment>(fragment);
				fragmentRefs.put(position, ref);
			}
			return result;			
		}
		
		@Override
		public final int getCount() {
			return Gallery74289_Content.this.getResources().getStringArray(R.array.Gallery74289_photo_files).length;
		}
	}
	
	/**
	 * Static and shared by every instance of this activity; only isParentReachable reads it.
	 */
	private static ThemeChecker themeChecker = new ThemeChecker();
	
	PhotoViewPager viewPager;
	/**
	 * Always true here, so onCreate always honours the "index_position" extra.
	 */
	private boolean restoreIndexFromIntent = true;
	
    int currentPosition = -1;
    Gallery74289_Content.PhotoPagerAdapter pageAdapter;
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    
    // request code used when asking for the storage permission
    private int permissionRequestCode;

    private boolean shareEnabled = true;

    /**
     * Sets the starting caption visibility and also decides whether onCreateOptionsMenu keeps the
     * captions menu item.
     */
    private boolean captionsDefault = true;
    
    // broadcast receiver to know when the wallpaper has been changed
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    // set while this activity is setting the wallpaper, so the receiver shows a success message
    private boolean wallpaperPending = false;

	/**
	 * Read by getItem whenever a fragment is created, flipped by the captions menu item, and saved
	 * and restored under the "CaptionState" key.
	 */
	private boolean captionsVisible = captionsDefault;
	
	/**
	 * Caption configuration handed to each page fragment.
	 */
	private ImageCache imageCache = null;
	
	/**
	 * Copies the asset into the public Pictures folder under "DIY Project Ideas" and returns its
	 * file: URI, or null when the index has no asset path. A copy that fails with IOException is
	 * removed and reported, so the returned URI then names no file.
	 */
	private Uri exportPhotoToStorage(int photoIndex, boolean replaceExisting) {
		Uri exportedUri = null;
		
		String srcPath = getPhotoAssetPath(photoIndex);
		if (srcPath != "") {
			String filename;
			String extension = "";
			
			Uri uri = Uri.parse(srcPath);
			if (uri != null) {
				String lastPathSegment = uri.getLastPathSegment();
				// lastPathSegment looks like filename.ext
				int tmpExtIndex = lastPathSegment.lastIndexOf(".");
				// The extension keeps its dot. For "dir/photo.png" the segment is "photo.png",
				// lastIndexOf returns 5, and the extension becomes ".png"; a segment with no dot
				// gives "".
				extension = tmpExtIndex < 0 ? "" : lastPathSegment.substring(tmpExtIndex);
				// setWallpaperFromPhoto, the caller shown here, passes wallpaperEnabled, which is
				// true on that path. Exports there get the base name "wallpaper" plus the source
				// extension, and uniqueFilePath adds a counter if that name is taken.
				if (replaceExisting) {
					if ((lastPathSegment == null) || "".equals(lastPathSegment)) {
						filename = "wallpaper";
						extension = ".jpg";
					} else {
						filename = "wallpaper";
						tmpExtIndex = lastPathSegment.lastIndexOf(".");
						extension = tmpExtIndex < 0 ? "" : lastPathSegment.substring(tmpExtIndex);
					}
				} else {
					// Normal behavior
					if ((lastPathSegment == null) || "".equals(lastPathSegment)) {
						filename = "image";
						extension = ".jpg";
					} else {
						filename = lastPathSegment;
					}
				}
				
				File outputFile = null;
				
				File outDir = null;
				// From FROYO on, the platform's public Pictures directory is used. Older releases
				// build the same location by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					outDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "DIY Project Ideas");
				} else {
				 	outDir = new File(android.os.Environment.getExternalStorageDirectory()
				 		+ File.separator + "Pictures"
				 		+ File.separator + "DIY Project Ideas");
				}
				
				// If the folder cannot be created, opening the output stream later fails with an
				// IOException, which the catch below handles.
				if (!outDir.exists()) {
					outDir.mkdirs();
				}

				String filePath = outDir.getAbsolutePath();
				if (filePath != null) {
					filePath = uniqueFilePath(filePath, filename, extension);
				}
				if (filePath != null) {
					exportedUri = Uri.parse(filePath);
					if (exportedUri != null) {						
						outputFile = new File(exportedUri.getPath());
					}
				}
				
				if (outputFile != null) {
					try {
						// openFd works only for assets stored uncompressed in the package. A
						// compressed asset throws an IOException, which the catch below handles.
						copyAssetToFile(getResources().getAssets().openFd(srcPath), outputFile);
						// invoke the media scanner so the copy shows up in the gallery
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				        // The broadcast carries the file: URI so the media scanner adds the new
				        // file to MediaStore.
				        mediaScanIntent.setData(exportedUri);
				        sendBroadcast(mediaScanIntent);
					} catch (IOException ie) {
						ie.printStackTrace();
						// Removes the partly written file. exportedUri is still returned and names
						// the deleted path.
						outputFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		
		return exportedUri;
	}
	
		/**
		 * Gets a unique file given a parent directory (dirPath), a partial
		 * filename (filename), and a file extension (with '.').
		 */
		private static String uniqueFilePath(String dirPath, String filename, String extension) {
			// Counter for the suffix. For "wallpaper" and ".jpg", if wallpaper.jpg exists it tries
			// wallpaper1.jpg, then wallpaper2.jpg, and so on, until a name is free.
			int i = 0;
			
			StringBuilder sb = new StringBuilder(filename);
			sb.append(extension);
			String nameWithExtension = sb.toString();
			
			File f = new File(dirPath, nameWithExtension);
			while (f.exists()) {
			   i++;
			   sb = new StringBuilder(filename);
			   sb.append(i).append(extension);
			   nameWithExtension = sb.toString();
			   f = new File(dirPath,  nameWithExtension);
			}
			
			sb = new StringBuilder("file://");
			sb.append(dirPath).append(File.separator).append(nameWithExtension);
			return sb.toString();
		}

	private void checkPermissionThenSetWallpaper() {
		// Check if we have write permission
		permissionRequestCode = 2;
	    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// The rationale dialog appears when the system reports that an explanation should be
			// shown. OK requests the permission, and Cancel ends the flow without setting a
			// wallpaper.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String promptMsg = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which){
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery74289_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};
				new AlertDialog.Builder(this).setMessage(promptMsg).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
	    } else {
			// With the permission already granted, the page currently shown is used as the source.
			this.setWallpaperFromPhoto(viewPager.getCurrentItem());
	    }
	}
	
	private void setFragmentCaptions(int pageIndex, boolean visible, boolean runAnimation) {
		// The bounds check rejects -1, and it also rejects position + 1 past the last page when
		// onPageScrolled is on the final page.
		if (pageIndex >= 0 && pageIndex < pageAdapter.getCount()) {
			// instantiateItem returns the adapter's existing fragment for this page, or creates
			// one, and updates fragmentRefs in either case.
			PhotoViewerFragment fragment = (PhotoViewerFragment) pageAdapter.instantiateItem(viewPager, pageIndex);
			if (fragment != null) {
				fragment.setCaptionsVisible(visible, runAnimation);
			}
		}
	}
	
	
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File outFile) throws IOException {
		InputStream in = null;
	    OutputStream out = null;
	    try {
		    in = new BufferedInputStream(assetFd.createInputStream());
		
		    out = new BufferedOutputStream(new FileOutputStream(outFile));
		
		    // Transfer bytes from in to out
		    byte[] buf = new byte[8192];
		    int len;
		    while ((len = in.read(buf)) != -1) {
		        out.write(buf, 0, len);
		    }
	    } catch (IOException copyException) {
	    	copyException.printStackTrace();
	    	// The exception is rethrown so exportPhotoToStorage can delete the partial file and
	    	// show the failure toast.
	    	throw copyException;
	    } finally {
	    	try {
		    	if (in != null) {
		    		in.close();
		    	}
		    	if (out != null) {
		    		// Closing the buffered output stream flushes its remaining bytes to the file;
		    		// the tail of the image depends on this call.
		    		out.close();
		    	}
	    	} catch (IOException closeException) {
	    		closeException.printStackTrace();
	    		throw closeException;
	    	}
	    }
	}
	
	/**
	 * Returns a chooser wrapping an ACTION_SEND intent. It returns null when sharing is off or
	 * when the index has no asset path.
	 */
	private Intent createShareIntent(int photoIndex) {
		Intent shareIntent = null;
		
		if (shareEnabled) {		
			if (shareEnabled) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String assetPath = getPhotoAssetPath(photoIndex);
				if (assetPath != "") {
					// The stream URI is the content scheme, then the provider authority, then the
					// asset path. For files[0] = "a.jpg" it ends with
					// "Gallery74289/gallery_536320_542273_74289/a.jpg".
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + "com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + assetPath));
				} else {
					shareIntent = null;
				}
			}
		}
		Intent chooserIntent = null;
		if (shareIntent != null) {
			chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return chooserIntent;
	}
	
	/**
	 * For files = {"a.jpg", ""}, index 0 gives the folder prefix plus "a.jpg". Index 1 (an empty
	 * entry), -1 and 2 all return "".
	 */
	private String getPhotoAssetPath(int photoIndex) {
		String assetPath = "";
		
		String[] files = getResources().getStringArray(R.array.Gallery74289_photo_files);
		if ((photoIndex >= 0) && (photoIndex < files.length) && (!"".equals(files[photoIndex]))){
			assetPath = "Gallery74289/gallery_536320_542273_74289/" + files[photoIndex];
		}
		
		return assetPath;
	}
	
	/**
	 * Sets the given page's photo as the wallpaper by one of two routes. Before GINGERBREAD, when
	 * set-as is unsupported, it writes directly through WallpaperManager. Otherwise it exports a
	 * copy, obtains a MediaStore content URI for it, and asks another app through
	 * ACTION_ATTACH_DATA.
	 */
	private void setWallpaperFromPhoto(int currentItem) {
		Intent intent = null;
		
		if(wallpaperEnabled) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSetAsSupported()){
				// Use the WallpaperManager
				String assetPath = getPhotoAssetPath(currentItem);
				if (assetPath != "") {
					try{
						// Set before writing so the receiver reports success when the change
						// broadcast arrives. It is reset on failure so a later unrelated change
						// shows no toast.
						wallpaperPending = true;
						InputStream rawStream = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(rawStream);
						} finally {
							rawStream.close();
						}
					}catch (IOException e){
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}else{
				if (wallpaperEnabled) {
					String assetPath = getPhotoAssetPath(currentItem);
					if (assetPath != "") {						
						Uri contentUri = null;
						
						// Copy the photo to external storage so it can be handed to other apps.
						Uri wallpaperUri = exportPhotoToStorage(currentItem, wallpaperEnabled);
						
						File externalFile = new File(wallpaperUri.getPath());
						
						String absolutePath = externalFile.getAbsolutePath();
						// Looks for an existing MediaStore row whose DATA column equals the
						// exported file's absolute path.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
								new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { absolutePath }, 
								null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (externalFile.exists()) {
							ContentValues cvs = new ContentValues();
							cvs.put(MediaStore.Images.Media.DATA, absolutePath);
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cvs);
						}
						if (cursor != null) cursor.close();
						
						if (contentUri != null) {	    	  
							intent = new Intent(Intent.ACTION_ATTACH_DATA);
		
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// These grants let the app picked in the chooser open the content URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							

							Intent chooserIntent = Intent.createChooser(intent, 
									getString(R.string.set_as_chooser_title));
		
							// start the chooser in a new task
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException anfex) {								
								// When no app handles the attach request, a helper fallback is
								// shown if one exists. Otherwise the asset is written directly,
								// without cropping, with the same pending-flag handling as the
								// direct route above.
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								} else {
									// try using WallpaperManager - sets the wallpaper but without offering to crop.
									try {
										String localAssetPath = getPhotoAssetPath(currentItem);
										if (localAssetPath != "") {
											try{
												wallpaperPending = true;
												InputStream rawStream = getResources().getAssets().open(localAssetPath);
												try {
													WallpaperManager.getInstance(this).setStream(rawStream);
												} finally {
													rawStream.close();
												}
											}catch (IOException e){
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npex) {
										// NOOP, can't do anything with it
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2:
			// If request is granted set the current photo as wallpaper. Otherwise
			// take no action
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				setWallpaperFromPhoto(viewPager.getCurrentItem());
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	// nothing to do for this page change callback
	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	// update captions of the current and next page while scrolling
	@Override
	public final void onPageScrolled(int position, float offset, int positionOffsetPixels) {
		// During a drag both the current page and the next page can be visible, so both get the
		// current state without animation.
		setFragmentCaptions(position, captionsVisible, false);
		setFragmentCaptions((position + 1), captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {
		viewPager.pendingSelection = null;
		setFragmentCaptions(position, captionsVisible, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery74289_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {
		// Maps each unpinned detail style to its pinned counterpart and leaves any other style
		// unchanged.
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override protected boolean isDetailActivity() {
		return true;
	}
	
	@Override protected boolean isParentReachable() {
		// The parent screen is reachable only when the current theme matches "material".
		return themeChecker.matches(this, "material");
	}
	
	@Override protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    int currentItem = viewPager.getCurrentItem();
	    boolean eventConsumed = true;

	    // Group ids come from onCreateContextMenu. Group 2 is consumed without any action.
	    if (currentItem != -1) {
		    // menu group ids: 1 = wallpaper, 3 = share
		    switch (item.getGroupId()) {
		    case 1:
		    	if (wallpaperEnabled) {
		    		checkPermissionThenSetWallpaper();
		    	}
		    	break;
		    case 2:
		    	break;
		    case 3:
		    	if (shareEnabled) {
		    		Intent chooser = createShareIntent(currentItem);
	
			    	if (chooser != null) {
			    		startActivity(chooser);
			    	}
		    	}
		    	break;
		    default:
		    	eventConsumed = super.onContextItemSelected(item);
		    	break;
		    }
	    } else {
	    	eventConsumed = super.onContextItemSelected(item);
	    }
	    
	    return eventConsumed;

	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery74289_activity_title);
                
	    // restore caption visibility from the saved state if there is one
	    if (savedInstanceState != null) {
	    	// Restored before the adapter exists because getItem copies captionsVisible into every
	    	// new fragment.
	    	captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
	    } else {
	    	captionsVisible = captionsDefault;
	    }
	    
	    // Must be assigned before setAdapter, because getItem passes imageCache to each fragment
	    // it creates.
	    imageCache = ImageCache.getInstance(this);
	    
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pageAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);    
        // set the page margin used by ViewPager in density-independent pixels
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(this);
        
        if (restoreIndexFromIntent) {
			Bundle extras = getIntent().getExtras();
			int index = -1;
			
			if (extras != null) {
				index = extras.getInt("index_position", -1);
			}
			
	        if (index != -1) {
	        	// Passing false jumps straight to the requested page without a scroll animation. A
	        	// missing extra leaves -1, which keeps the first page.
	        	viewPager.setCurrentItem(index, false);
	        }
        }
        
        // load ads into the content ad layout
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout, AdConfig.AdPlacements.CONTENT);
    }
    
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    
	    menu.setHeaderTitle(R.string.photo_context_menu_title);
	      // The group ids 1 and 3 must match the cases in onContextItemSelected.
	      if (wallpaperEnabled) {
	    	  menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
	      }
	      if (shareEnabled) {
	    	  menu.add(3, 0, 0, R.string.photo_context_menu_share);
	      }
    }
	
	@Override public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		// Remove the options that are turned off
		if (menu != null) {
			// Removing the captions item when captionsDefault is false means captions cannot be
			// toggled at all.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if(shareEnabled){
			// Added in code with id R.id.share, which onOptionsItemSelected handles, and always
			// shown on the action bar.
			MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, 
					Menu.NONE, R.string.options_menu_share);
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareMenuItem != null) {
					shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
	
	@Override public boolean onOptionsItemSelected(final MenuItem item) {
		boolean eventConsumed = true;
		switch (item.getItemId()) {
		case R.id.share: {
			// Uses the page currently shown. This menu item exists only when shareEnabled is set.
			Intent chooser = createShareIntent(viewPager.getCurrentItem());
	    	startActivity(chooser);
			
			break;
		}
		case R.id.captions: {
			captionsVisible = !captionsVisible;
						
			// animate current visible item and change captions on all other
			int currentTabIndex = viewPager.getCurrentItem();
			// Only the visible page animates. The loop below updates the other live fragments
			// immediately, and pages created later pick up the new state in getItem.
			setFragmentCaptions(currentTabIndex, captionsVisible, true);
			for (int i = 0; i < pageAdapter.getCount(); i++) {	
				
				// use weak references held by adapter to the instantiated
				// fragments
				Fragment f = null;
				WeakReference<Fragment> frRef = pageAdapter.fragmentRefs.get(i);
				if (frRef != null) {
					f = frRef.get();
				}
				
				// The current page is skipped so its animation is not replaced by an instant
				// change. Fragments that were cleared or garbage-collected are skipped as well.
				if (i != currentTabIndex && f != null) {
					((PhotoViewerFragment) f).setCaptionsVisible(captionsVisible, false);
				}
			}
			break;
		}
		case R.id.set_as_wallpaper: {
			checkPermissionThenSetWallpaper();
			break;
		}
		default: {
			eventConsumed = super.onOptionsItemSelected(item);
			break;
		}
		}
		
		return eventConsumed;
	}	    

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
       	 // Reads the same key that onSaveInstanceState writes, defaulting to visible, before the
       	 // superclass restores the fragments.
       	 captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        
        if(outState != null) {
       	 // Saved under "CaptionState", the key read by both onCreate and onRestoreInstanceState.
       	 outState.putBoolean("CaptionState", captionsVisible);
        }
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
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
}
