/*
 * Shows a swipeable pager of photos bundled as app assets, each with a title and caption, and lets
 * the user toggle captions, share the current photo or set it as wallpaper. The adapter builds
 * each page from three parallel string arrays indexed by position, and keeps weak references to
 * the fragments it hands out so the caption toggle can reach pages that already exist. A wallpaper
 * request first passes a storage permission check. It then either streams the asset straight into
 * WallpaperManager, or copies it to a public pictures folder, finds or creates its media store row
 * and offers an ACTION_ATTACH_DATA chooser. Caption visibility is the shared state: it is saved in
 * the instance bundle, restored on create and restore, and pushed to fragments whenever pages
 * scroll or are selected.
 */
package com.mivorio.dev542273.app536320;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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
import android.view.MenuInflater;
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

public class Gallery74288_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	@Override
	protected boolean isParentReachable() {
        // True only when the shared theme checker reports a match for "material" on this activity.
        return themeChecker.matches(this, "material");
    }
    
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Pages are built on demand from the resource arrays, and the adapter remembers the fragment
     * last handed out at each position so other code can reach live pages without holding them in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    	
    	/**
    	 * Keyed by page position. Destroying a page clears its reference but leaves the key, so a
    	 * lookup can return a reference whose get() is null.
    	 */
    	Map<Integer, WeakReference<Fragment>> fragmentRefs;
    	
    	public PhotoPagerAdapter(FragmentManager fm) {
    		super(fm);
    		fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
    	}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The state adapter returns the fragment it already holds for this position, or calls
			// getItem to make one. The cast assumes every page is a PhotoViewerFragment.
			Object object = super.instantiateItem(container, position);
			if(object != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)object;
				// The old reference is cleared before it is replaced, so the map never holds two
				// references for one position.
				WeakReference<Fragment> fragRef = fragmentRefs.get(position);
				if(fragRef != null)
					fragRef.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return object;
		}
		
		@Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        super.destroyItem(container, position, object);
	        WeakReference<Fragment> fragRef = fragmentRefs.get(position);
	        if(fragRef != null)
	        	fragRef.clear();
	    }

		@Override
		public Fragment getItem(int position) {
			PhotoViewerFragment frag = null;
			Resources resources = Gallery74288_Content.this.getResources();
			if(resources != null) {
				// The arrays are parallel: entry N of each describes page N. getCount uses only
				// the filenames array, so titles and captions need at least as many entries, or
				// indexing here throws.
				String[] filenames = resources.getStringArray(R.array.Gallery74288_photo_files);
				String[] pageTitles = resources.getStringArray(R.array.Gallery74288_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery74288_photo_captions);
				if(filenames != null && pageTitles != null && captions != null) {
					// Each new page gets the current caption state and the shared image cache, so
					// pages created after a toggle start in the toggled state.
					frag = PhotoViewerFragment.newInstance(
							"Gallery74288/gallery_536320_542273_74288/" + filenames[position], 
							pageTitles[position], 
							captions[position], 
							captionsVisible,
							imageCache);
				}
			}
			return frag;
		}

		@Override
		public int getCount() {
			// The count is read from resources on every call rather than cached.
			return getResources().getStringArray(R.array.Gallery74288_photo_files).length;
		}
		
	}
    
    int selectedIndex = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    
    /**
     * A single static checker is shared by every instance of this activity.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
    
    private boolean useIntentIndex = true;
    /**
     * Read once, when the activity object is constructed; it gates the wallpaper menu items and
     * both wallpaper paths.
     */
    private boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    
    /**
     * Context menu group ids. Both items use item id 0, so onContextItemSelected tells them apart
     * only by group; group 2 is consumed with no action.
     */
    private static final int SET_WALLPAPER_GROUP = 1;
    private static final int SHARE_GROUP = 3;
    
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call. It is reset on failure, or
     * by the receiver once the wallpaper-changed broadcast arrives, so the success toast shows
     * once per direct set.
     */
    private boolean wallpaperPending = false;
    
	/**
	 * Field initializers run in source order, so captionsDefault already holds true when this line
	 * reads it; onCreate overwrites the value in any case.
	 */
	private boolean captionsVisible = captionsDefault;
	private ImageCache imageCache = null;
    
	private int permissionRequestCode;
	
	/**
	 * Three outcomes: if permission is already granted, the current page is set as wallpaper at
	 * once. If a rationale is due, a dialog asks first and requests only on OK. Otherwise it
	 * requests directly. Both requests use code 2, which onRequestPermissionsResult routes back to
	 * setAsWallpaper.
	 */
	private void ensureStoragePermission() {
		permissionRequestCode = 2;
		// ensure necessary permissions are granted
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// explain why the permission is needed before asking again
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// user clicked OK, ask for permission
							ActivityCompat.requestPermissions(Gallery74288_Content.this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);

							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// user clicked Cancel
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
				ActivityCompat.requestPermissions(
						Gallery74288_Content.this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		} else {
			// permission has been granted, proceed
			setAsWallpaper(this.pager.getCurrentItem());
		}
	}

	@Override
    protected int getDetailOverridesResId() {
		int result = super.getDetailOverridesResId();
		// Each unpinned detail style is swapped for its pinned counterpart; any other style id
		// passes through unchanged.
		if(result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if(result == R.style.DetailOverrides_UnpinnedNoImage) {
			result = R.style.DetailOverrides_PinnedNoImage;
		}
    	return result;
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
    	return false;
    }
    
    /**
     * Out-of-range indexes are ignored. For example, onPageScrolled on the last page asks for
     * index + 1 == getCount, which is skipped. The fragment is fetched through the adapter's
     * instantiateItem, which also refreshes its weak reference for that position.
     */
    private void setFragmentCaptions(int index, boolean visible, boolean animate) {
    	if(index >= 0 && index < pagerAdapter.getCount()) {
	    	Object fObj = pagerAdapter.instantiateItem(pager, index);
	    	PhotoViewerFragment fragment = (PhotoViewerFragment)fObj; 
			if(fragment != null)
				fragment.setCaptionsVisible(visible, animate);
    	}
    }
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
            		// The grant array is empty when the request is interrupted, so both the length
            		// and the first result are checked before acting.
            		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            			setAsWallpaper(this.pager.getCurrentItem());
            		}
                break;
            default:
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
		
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// restore saved state
    	if(savedInstanceState != null) {
    		// Falls back to true when the bundle lacks the key, matching the default in onCreate.
    		captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    	}
    	// invoke superclass method
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Copies the asset through an 8 KB buffer until read returns -1. Both streams are closed in
	 * the finally block, and any IOException is logged and rethrown, so callers must handle it.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File destFile) throws IOException {
		InputStream assetStream = null;
		OutputStream fileStream = null;
		try {
			final byte[] buf = new byte[8192];
			assetStream = new BufferedInputStream(assetFd.createInputStream());
			fileStream = new BufferedOutputStream(new FileOutputStream(destFile));
			int read;
			while ((read = assetStream.read(buf)) != -1) {
				fileStream.write(buf, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (assetStream != null) assetStream.close();
				if (fileStream != null) fileStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate. It toasts only when this activity
	 * started a direct set, so wallpaper changes made elsewhere stay silent.
	 */
	private class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			if(wallpaperPending) {
				Toast.makeText(ctx, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
		
	}
	
	/**
	 * Returns a chooser that wraps an ACTION_SEND of type image/jpeg. Its EXTRA_STREAM is a
	 * content URI built by appending the asset path to this app's provider authority. Returns null
	 * when sharing is disabled or the position has no photo file.
	 */
	private Intent createShareIntent(int selectedPosition) {
		Intent photoIntent = null;
		if(shareEnabled) {
			// share photo via EXTRA_STREAM
	        photoIntent = null;
			if(shareEnabled) {
	        	photoIntent = new Intent(Intent.ACTION_SEND);
	    		photoIntent.setType("image/jpeg");
	    		String uriString = getPhotoPath(selectedPosition);
	    		if(uriString != "") {
	    			Uri imageUri = Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + uriString);
					photoIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
	    		} else {
	    			photoIntent = null;
	    		}
	    	}
			if(photoIntent != null) {
	            Intent chooserIntent = Intent.createChooser(photoIntent, getString(R.string.share_using));
	            photoIntent = chooserIntent;
	        }
		}
		return photoIntent;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Both actions work on the page currently shown, not on the view the menu was opened from.
		int selectedPosition = this.pager.getCurrentItem();
		boolean handled = false;
		if(selectedPosition != -1) {
			switch(item.getGroupId()) {
				case SET_WALLPAPER_GROUP:
					if(wallpaperSupported) {
						ensureStoragePermission();
					}
					break;
				case 2:
					break;
				case SHARE_GROUP:
					if(shareEnabled) {
						Intent shareIntent = createShareIntent(selectedPosition);
						if(shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
				default:
					// Unknown groups return the superclass result directly, skipping the handled =
					// true below.
					return super.onContextItemSelected(item);
			}
			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        // initialize activity content
        super.onCreate(savedInstanceState);
		// Caption state is restored before the adapter exists, so the first pages created already
		// get the right visibility.
		setToolbarTitle(R.string.Gallery74288_activity_title);
		// restore saved state
    	if(savedInstanceState != null) {
    		captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    	} else {
    		captionsVisible = captionsDefault;
    	}
    	imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver only reacts while
        // wallpaperPending is true.
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the current density; at density 2.0 this gives 32 px
        // between pages.
        int pageMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        this.pager.setPageMargin(pageMargin);
        // The adapter and listener must be set before setCurrentItem below, or the requested page
        // cannot be selected.
        this.pager.setAdapter(pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // see if there's an intent to use to get the current index
        if(useIntentIndex) {
        	Bundle b = getIntent().getExtras();
        	int selected = -1;
        	if(b != null) {
        		// The caller may pass the starting page as the int extra "index_position"; -1 or a
        		// missing extra keeps the first page.
        		selected = b.getInt("index_position", -1);
        	}
        	if(selected != -1) {
        		// Passing false jumps straight to the page without a smooth scroll.
        		pager.setCurrentItem(selected, false);
        	}
        }
        // load ads for this activity
        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adContainer, AdConfig.AdPlacements.CONTENT);
        
	}
    
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Items are added only for enabled features, so a disabled feature never appears in the
        // menu.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperSupported)
        	menu.add(SET_WALLPAPER_GROUP, 0, 0, R.string.photo_context_menu_wallpaper);
        if(shareEnabled)
        	menu.add(SHARE_GROUP, 0, 0, R.string.photo_context_menu_share);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The inflated menu is pruned for disabled features; the share action is added in code
		// with the R.id.share id that onOptionsItemSelected switches on.
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if(menu != null) {
			if(captionsDefault == false) {
				menu.removeItem(R.id.captions);
			}
			if(wallpaperSupported == false) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if(shareEnabled) {
			MenuItem item = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
			if(item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery74288_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
    public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Returns the asset-relative path of the photo at the index, or "" when the index is out of
	 * range or its filenames entry is empty; callers use "" to mean no photo.
	 */
	private String getPhotoPath(int currentIndex) {
		String filePath = "";
		String[] filenames = this.getResources().getStringArray(R.array.Gallery74288_photo_files);
		if(currentIndex >= 0 && currentIndex < filenames.length) {
			if(!"".equals(filenames[currentIndex])) {
				filePath = "Gallery74288/gallery_536320_542273_74288/" + filenames[currentIndex];
			}
		}
		return filePath;
	}
	
	private static String uniqueFilePath(String parentDir, String baseName, String extension) {
	    String fName = baseName + extension;   
	    File f = new File(parentDir, fName);
	    // if file exists, differentiate by appending a counter
	    int index = 0;
	    while(f.exists()) {
	        index++;
	        fName = baseName + index + extension;
	        f = new File(parentDir, fName);
	    }
	    return "file://" + parentDir + File.separator + fName;
	}
	
	/**
	 * Copies the asset into a shared pictures subfolder under a unique name, asks the media
	 * scanner to index it and returns its file URI. Returns null when the index has no photo.
	 */
	private Uri exportPhoto(int currentIndex, boolean isWallpaper) {
		
		// copy asset to the public pictures directory
		File outputFile = null;
		Uri imageUri = null;
		String rawFilename = "image";
		String ext = ".jpg";
		String assetPath = getPhotoPath(currentIndex);
		if(assetPath != "") {
			// determine output filename
			Uri assetUri = Uri.parse(assetPath);
			if(assetUri != null) {
				// The last segment is the file name alone: for "folder/beach.png" it is
				// "beach.png".
				String path = assetUri.getLastPathSegment();
				rawFilename = path;
				// Takes the extension from the last dot: "a.jpg" gives ".jpg". A filename
				// without a dot has no extension.
				ext = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
				// Wallpaper copies keep the original extension but take the base name "wallpaper":
				// beach.png becomes wallpaper.png, then wallpaper1.png once that exists.
				if(isWallpaper) {
					if(rawFilename != null && !"".equals(rawFilename)) {
						ext = rawFilename.lastIndexOf(".") < 0 ? "" : rawFilename.substring(rawFilename.lastIndexOf("."));
						rawFilename = "wallpaper";
					} else {
						rawFilename = "wallpaper";
						ext = ".jpg";
					}				
				} else {
					if(rawFilename == null || "".equals(rawFilename)) {
						rawFilename = "image";
						ext = ".jpg";
					}
				}
				
				// create destination directory as necessary
				File dir;
				// Newer releases use the public Pictures directory; older ones build the same
				// location from the external storage root. Both append the same app subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES)
						+ File.separator + "DIY Project Ideas");
				} else {
					String filePath = Environment.getExternalStorageDirectory() + File.separator
							+ "Pictures" + File.separator
							+ "DIY Project Ideas";
					dir = new File(filePath);
				}
				if(!dir.exists()) {
					dir.mkdirs();
				}
				String currentPath = dir.getAbsolutePath();
				if(currentPath != null) {
					currentPath = uniqueFilePath(currentPath, rawFilename, ext);
				}
		
			    if(currentPath != null) {
			        imageUri = Uri.parse(currentPath);
			        if(imageUri != null) {
			        	outputFile = new File(imageUri.getPath());
			        }
			    }
				
				if(outputFile != null) {	
					 try {
						 AssetManager assetManager = this.getResources().getAssets();
						 AssetFileDescriptor assetFd = assetManager.openFd(assetPath);
						 copyAssetToFile(assetFd, outputFile);
					        
					     // The scan broadcast lets the media store index the new file so other
					     // apps can find it.
					     Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
					     sendBroadcast(mediaScanIntent);
					 } catch (IOException e) {
						 e.printStackTrace();
						 // On failure the partial file is deleted, and the wallpaper failure
						 // message is shown for both share-free export and wallpaper export.
						 outputFile.delete();
						 Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					 }
				}
			}
		}
		return imageUri;
		
	}
	
	/**
	 * Two routes: before Gingerbread, when the helper offers no set-as support, the asset is
	 * streamed straight into WallpaperManager. Otherwise the photo is exported, given a media
	 * store content URI and offered to other apps through an ACTION_ATTACH_DATA chooser.
	 */
	private void setAsWallpaper(int selectedPosition) {

		if(wallpaperSupported) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSetAsSupported()) {
				// set the wallpaper directly from the asset
				String assetPath = getPhotoPath(selectedPosition);
				if(assetPath != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast that follows
						// finds it true and shows the success toast.
						wallpaperPending = true;
						AssetManager assetManager = getResources().getAssets();
						InputStream assetStream = assetManager.open(assetPath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try {
							manager.setStream(assetStream);
						} finally {
							assetStream.close();
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if(wallpaperSupported) {
				String assetPath = getPhotoPath(selectedPosition);
				if(assetPath != "") {
					// copy to the public pictures directory
					Uri imageUri = exportPhoto(selectedPosition, wallpaperSupported);
					Uri contentUri = null;
					
					// if image does not yet have system mediastore entry
					// add new entry into system mediastore and use that uri
					File f = new File(imageUri.getPath());
			    	String filePath = f.getAbsolutePath();
			    	
			    	// determine whether image already has mediastore entry
			    	ContentResolver resolver = getContentResolver();
			    	// Looks for an existing media store row whose DATA column equals the exported
			    	// file's absolute path.
			    	String selection = MediaStore.Images.Media.DATA + "=? ";
			    	String[] selectionArgs = { filePath };
			    	String[] projection = { MediaStore.Images.Media._ID };
			    	Cursor imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
			    			projection, selection, selectionArgs,
			    			null);
			    	if(imageCursor != null && imageCursor.moveToFirst()) {
			    		int idCol = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
			    		int imageId = imageCursor.getInt(idCol);
						// A content URI is formed by appending the row id to the external images
						// URI.
						contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
			    	} else if(f.exists()) {
			    		// image is not in mediastore, create new mediastore entry
			    		ContentValues values = new ContentValues();
					    values.put(MediaStore.Images.Media.DATA, filePath);
					    // Only the DATA column is filled in; insert returns the new row's content
					    // URI, or null, in which case no chooser is shown.
					    contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			    	}
			    	if(imageCursor != null) imageCursor.close();
			    	
			    	
					if(contentUri != null) {
						Intent wallIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						wallIntent.setDataAndType(contentUri, "image/*");
						wallIntent.putExtra("mimeType", "image/*");
						// The grant flags pass access to the content URI on to whichever app the
						// user picks.
						wallIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(wallIntent, 
								getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// Reached only when no app handles ACTION_ATTACH_DATA. The helper's
							// fallback is preferred; otherwise the asset is set directly, the same
							// way as in the first branch.
							if(WallpaperHelper.hasFallback()) {
								WallpaperHelper.showFallback(this);
							} else {
			    				try {
			    					if(assetPath != "") {
			    						try {
			    							wallpaperPending = true;
									    	AssetManager assetManager = getResources().getAssets();
									    	InputStream assetStream = assetManager.open(assetPath);
									    	WallpaperManager manager = WallpaperManager.getInstance(this);
									    	try {
									    		manager.setStream(assetStream);
									    	} finally {
									    		assetStream.close();
									    	}
									        
			    						} catch (IOException e1) {
			    							wallpaperPending = false;
			    							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			    						}
			    					}
			    				} catch (NullPointerException e1) {
			    					// do nothing
			    				}
							}
						}

					}
				
				}
			}
		}
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
    	boolean handled = false;
    	
        switch (aItem.getItemId()) {
            case R.id.share:
            	// Shares the page currently shown, through the same chooser the context menu uses.
            	Intent shareIntent = createShareIntent(this.pager.getCurrentItem());
				startActivity(shareIntent);
                handled = true;
                break;
            case R.id.set_as_wallpaper:
            	ensureStoragePermission();
                handled = true;
                break;
            case R.id.captions:
            	// Flips the shared flag first so pages created later by getItem start with the new
            	// value.
            	captionsVisible = !captionsVisible;
            	int selectedIndex = this.pager.getCurrentItem();
            	// current item is animated
            	setFragmentCaptions(selectedIndex, captionsVisible, true);
            	for(int i = 0; i < pagerAdapter.getCount(); i++) {
    		    	WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
    		    	Fragment fObj = (fragRef != null)? (Fragment)fragRef.get() : null;
    		    	PhotoViewerFragment fragment = (PhotoViewerFragment)fObj;
    	    		if(i != selectedIndex && fragment != null) {
    	    			// immediately set other pages
    	    			fragment.setCaptionsVisible(captionsVisible, false);
    	    		}
    	        }
            	handled = true;
            	break;
            default:
                handled = super.onOptionsItemSelected(aItem);
            	break;
        }
    	
    	return handled;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
       // Save UI state changes to the savedInstanceState.
       // This bundle will be passed to onCreate if the process is
       // killed and restarted.
       super.onSaveInstanceState(outBundle);
     	if(outBundle != null) {
    		// Saved under "CaptionState", the key read back in onCreate and
    		// onRestoreInstanceState.
    		outBundle.putBoolean("CaptionState", captionsVisible);
    	}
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
	protected void setContentView() {
		// The layout must provide the pager and contentAdLayout views that onCreate looks up.
		setContentView(R.layout.photo_main);
	}

	// pager callback
	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
		// During a drag both the current page and the next one can be visible, so both get the
		// current caption state.
		setFragmentCaptions(index, captionsVisible, false);
    	setFragmentCaptions(index + 1, captionsVisible, false);
	}

	// pager callback
	@Override
	public void onPageSelected(int index) {
		pager.pendingSelection = null;
		// The newly selected page is brought in line with the current caption state without
		// animation.
		setFragmentCaptions(index, captionsVisible, false);
	}

	// pager callback
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
    
}
