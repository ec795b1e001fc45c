/*
 * Shows a swipeable pager of photos bundled as app assets, whose file names, titles and captions
 * come from three parallel string arrays indexed by page position. The activity owns a
 * captions-visible flag, pushes it into each page fragment as pages scroll, are selected or the
 * captions menu item toggles it, and saves it across recreation under "CaptionState". The context
 * and options menus offer sharing, through a content URI built from the asset path, and setting
 * the wallpaper. The wallpaper path first checks the external-storage write permission, then
 * copies the asset into a public Pictures subfolder, finds or adds its media-store row and opens
 * an "attach data" chooser, falling back to WallpaperManager. A receiver registered in onCreate
 * and unregistered in onDestroy shows a success toast when a wallpaper change arrives while a
 * direct set started here is pending.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery74293_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	
	int pendingIndex = -1;
	/**
	 * When true, onCreate jumps the pager to the page given by the "index_position" intent extra.
	 */
	private boolean shouldRestorePosition = true;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper menu item, the context item
     * and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabledByDefault = true;

	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
	/**
	 * Set to true just before a direct WallpaperManager.setStream call, and cleared on IOException
	 * or by the receiver. This limits the success toast to sets this activity started.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Only an initial value: onCreate overwrites it from the saved state or the default.
	 */
	private boolean captionsVisible = captionsEnabledByDefault;
	
	/**
	 * Stays null until onCreate and is passed to every fragment in getItem, so the adapter must
	 * not build pages before onCreate assigns it.
	 */
	private ImageCache imageCache = null;

	/**
	 * Builds page fragments on demand and keeps a weak reference per position, so the captions
	 * toggle can reach live fragments without keeping them in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
	    
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * Entries are cleared but never removed, so a lookup can return a reference whose get()
		 * yields null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = 
				new HashMap<Integer, WeakReference<Fragment>>();
		
		/**
		 * Reads all three arrays on every call, and the same position indexes each of them. For
		 * example, file entry "c.jpg" becomes the asset path
		 * "Gallery74293/gallery_536320_542273_74293/c.jpg" with that position's title and caption.
		 * Returns null when resources are unavailable.
		 */
		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			Resources resources = getResources();
		 	if (resources != null) {
		 		String[] fileNames = resources.getStringArray(R.array.Gallery74293_photo_files);
		 		String[] photoTitles = resources.getStringArray(R.array.Gallery74293_photo_titles);
		 		String[] photoCaptions = resources.getStringArray(R.array.Gallery74293_photo_captions);
		 		
		 		if (fileNames != null && photoTitles != null && photoCaptions != null) {
		 			fragment = PhotoViewerFragment.newInstance("Gallery74293/gallery_536320_542273_74293/" + fileNames[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
		 		} 
		 	}
			return fragment;
		}
		
		@Override
		public int getCount() {
			
			// The page count comes from the file array alone, so the title and caption arrays must
			// be at least as long or getItem throws ArrayIndexOutOfBoundsException.
			return getResources().getStringArray(R.array.Gallery74293_photo_files).length;
			
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns an already attached or restored fragment, or calls getItem.
			// The cast below relies on every page being a PhotoViewerFragment.
			Object item = super.instantiateItem(container, position);
			 if (item != null) {
				 PhotoViewerFragment fragment = (PhotoViewerFragment)item;
				 WeakReference<Fragment> existingRef = fragmentRefs.get(position);
				 if (existingRef != null) {
					 // Clears the stale reference for this position before replacing it, so the
					 // map holds one live reference per page.
					 existingRef.clear();
				 }
				 fragmentRefs.put(position, new WeakReference<Fragment> (fragment));
			}
			 return item;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The map entry stays after the clear, and later lookups treat the cleared reference
			// like a missing page.
			WeakReference<Fragment> existingRef = fragmentRefs.get(position);
			 if (existingRef != null) {
				 existingRef.clear();
			 }
		}
	}
	
	/**
	 * Copies the photo at index into a public Pictures subfolder and returns a file URI for the
	 * copy. Returns null when the index has no asset path. If the copy throws, the partial copy
	 * is removed, the failure shown, and the URI is still returned.
	 */
	private Uri exportAssetToUri(int index, boolean useWallpaperName) {
		File outputFile = null;
		String photoFileName = getPhotoAssetPath(index);
		// An empty path means the index is out of range or its array entry is empty, and in that
		// case no file is written.
		if (!"".equals(photoFileName)) {
			Uri assetUri =  Uri.parse(photoFileName);
			if (assetUri != null) {
				String resultFilePath = null;
				String baseAssetName = assetUri.getLastPathSegment();
				// Holds the extension including the dot, for example ".jpg" for "sunset.jpg", or
				// an empty string when the name has no dot.
				String baseFileName = baseAssetName.lastIndexOf(".") < 0 ? "" : baseAssetName.substring(baseAssetName.lastIndexOf("."));
				String suffix;
				String defaultName;
				// With the wallpaper name, "sunset.jpg" is saved as "wallpaper.jpg". Otherwise the
				// whole last path segment is the base name and its extension is the suffix.
				if (useWallpaperName) {
					defaultName = "wallpaper";
					if (baseAssetName != null && !"".equals(baseAssetName)) {
						suffix = baseAssetName.lastIndexOf(".") < 0 ? "" : baseAssetName.substring(baseAssetName.lastIndexOf("."));
					} else {
						suffix = ".jpg";
					}
				} else {
					if (baseAssetName == null || "".equals(baseAssetName)) {
						defaultName = "image";
						suffix = ".jpg";
					} else {
						defaultName = baseAssetName;
						suffix = baseFileName; 
					}
				}
				
				File dir;
				// getExternalStoragePublicDirectory exists only from Froyo onward, so older
				// releases build the Pictures path by hand.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
			    }
				else {
					dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DIY Project Ideas");
				}
				// The result of mkdirs is not checked. If the folder cannot be created, opening
				// the output stream throws IOException and the catch below handles it.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String filePathToUse = dir.getAbsolutePath();
				if (filePathToUse != null ) {
					resultFilePath = uniqueFilePath(filePathToUse,defaultName,suffix);
				}
				
				Uri uriToExportedFile = null;
				if (resultFilePath != null) {
					uriToExportedFile = Uri.parse(resultFilePath);
					if (uriToExportedFile != null) {
						outputFile = new File(uriToExportedFile.getPath());
					}
				}
				if (outputFile != null) {
					try {
						copyAssetToFile(getResources().getAssets().openFd(photoFileName), outputFile);
						// Asks the media scanner to index the new file. setAsWallpaper later looks
						// the file up in the media store by this path.
						Intent imageIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriToExportedFile);
						sendBroadcast(imageIntent);
					} catch (IOException e) {
						e.printStackTrace();
						outputFile.delete();
						// The only caller in this class is setAsWallpaper, which is why the
						// wallpaper-failure message is shown.
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
			        
				}
				return uriToExportedFile;
			}
			
		}
		
		return null;
	}
	
	private static String uniqueFilePath(String basePath, String baseName, String suffix) {
		String outsuffix = baseName + suffix;
		File candidate = new File(basePath, outsuffix);
		int count = 0;
		while (candidate.exists()) {
			count++;
			outsuffix = baseName + count + suffix;
			candidate = new File(basePath,outsuffix);
		}
		
		return "file://" + basePath + File.separator + outsuffix;
	} 
	
	/**
	 * Fires on every system wallpaper change, but toasts only while wallpaperPending is set, then
	 * resets the flag so one set gives one toast.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending == true) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		
		setToolbarTitle(R.string.Gallery74293_activity_title);
		
		if (savedInstanceState != null) {
			// Defaults to true when the bundle lacks the key.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else {
			captionsVisible = captionsEnabledByDefault;
		}
		// Fetched before the adapter is created, so the first pages built by setAdapter receive
		// the cache.
		imageCache = ImageCache.getInstance(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registration here must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperChangedReceiver, filter);
		
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		
		pager = findViewById(R.id.pager);
		
		// Converts a 16dp gap between pages into pixels for the current screen density.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
			        16, getResources().getDisplayMetrics()));
		
		pager.setAdapter(adapter);
		
		pager.setOnPageChangeListener(this);
		
		if (shouldRestorePosition) {
			int resumePosition = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				resumePosition = extras.getInt("index_position", -1);
			}
			
			// -1 is the sentinel for a missing extra, so the pager then stays on page 0.
			if (resumePosition != -1) {
				pager.setCurrentItem(resumePosition, false);
			}
		}
		
		AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
		
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery74293_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {	
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			// During a drag, both the page at position and the next one can be on screen, so both
			// get the flag without animation. position+1 past the last page is ignored by
			// updateFragmentState.
			updateFragmentState(position,captionsVisible, false);
			updateFragmentState(position+1,captionsVisible, false);
	}
	
	@Override
	public void onPageSelected(int position) {
		pager.pendingSelection = null;
		// Re-applies the flag to the selected page in case it was built or reused with an older
		// value.
		updateFragmentState(position,captionsVisible, false);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Group IDs tell the items apart in onContextItemSelected (1 is wallpaper, 3 is share).
		// Both items use item ID 0.
		if (wallpaperEnabled == true) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled == true) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// The captions item is dropped when captions are off by default. wallpaperEnabled
			// decides the wallpaper item in the same way.
			if (captionsEnabledByDefault == false) {
				menu.removeItem(R.id.captions);
			}
            if (wallpaperEnabled == false) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
		}
		
      
      if (shareEnabled == true) {
		// Share is added in code with the R.id.share ID, so onOptionsItemSelected handles it like
		// an inflated item.
		MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE,
				R.string.options_menu_share);
		if (shareItem != null) {
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
      }
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate. Without it the receiver would outlive the
		// activity.
		unregisterReceiver(wallpaperChangedReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemId = item.getItemId();
		boolean result = true;
		int currentViewID;
		switch (menuItemId) {
		case R.id.captions:
			// Only the current page animates the change. Every other page still referenced gets it
			// instantly, and pages built later read captionsVisible in getItem.
			captionsVisible = !captionsVisible;
			currentViewID = pager.getCurrentItem();
			updateFragmentState(currentViewID,captionsVisible, true);
			for (int fragmentNumber = 0; fragmentNumber < adapter.getCount(); fragmentNumber++) {
				WeakReference<Fragment> ref = adapter.fragmentRefs.get(fragmentNumber);
				// A missing or cleared reference yields null, and the check below skips that
				// position.
				PhotoViewerFragment fragment = (PhotoViewerFragment) ((ref != null) ? ref.get() : null);
				if (fragmentNumber != currentViewID && fragment != null) {
					fragment.setCaptionsVisible(captionsVisible, false);
				}
			}
			break;
		case R.id.set_as_wallpaper:
			setWallpaperWithPermission();
			break;
		case R.id.share:
			// Shares the page showing when the item is tapped.
			startActivity(createShareIntent(pager.getCurrentItem()));
			break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
		}
		return result;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = pager.getCurrentItem();
		boolean result = true;
	    if (position != -1) {
	        // Dispatches on the group ID set in onCreateContextMenu, not on the item ID, because
	        // both items share ID 0.
	        switch (item.getGroupId()) {
	        case 1:
        		if (wallpaperEnabled == true) {
				setWallpaperWithPermission();
				}
	            break;
	        case 2:
	            break;
	        case 3:
					if (shareEnabled == true) {
						Intent shareIntent = createShareIntent(position);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
	           break;
	        default:
	        	result = super.onContextItemSelected(item);
	        }
	    }
	    else {
	    	result = super.onContextItemSelected(item);
	    }
	    return result;
	}
	
	  /**
	   * onRequestPermissionsResult matches this code to continue the wallpaper flow after the user
	   * answers.
	   */
	  private static final int REQUEST_WRITE_ON_EXTERNAL_STORAGE = 2;
      private int permissionRequestCode;

      /**
       * If permission is granted, the current page is set at once. Otherwise it shows a rationale
       * dialog whose OK button requests the permission, or requests it directly. The listener
       * handles only the positive button, so Cancel just dismisses the dialog.
       */
      private void setWallpaperWithPermission() {
          permissionRequestCode = REQUEST_WRITE_ON_EXTERNAL_STORAGE;
          if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED) {
              if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                  String message = getString(R.string.file_save_permission_request);
                  DialogInterface.OnClickListener errorListener = new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          switch (which) {
                              case DialogInterface.BUTTON_POSITIVE:
                                  ActivityCompat.requestPermissions(Gallery74293_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                  break;
                          }
                      }
                  };

                  new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, errorListener).setNegativeButton(android.R.string.cancel, errorListener).create().show();
              }
              else {
                  ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_ON_EXTERNAL_STORAGE);
              }
          }
          else {
              setAsWallpaper(pager.getCurrentItem());
          }
      }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            switch (requestCode) {
                case REQUEST_WRITE_ON_EXTERNAL_STORAGE:
                    // An empty grantResults array means the request was interrupted. The page used
                    // is the one current when the answer arrives, not when the request was made.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        setAsWallpaper(pager.getCurrentItem());
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
	  
	  /**
	   * On Gingerbread and later, or when the helper reports support, it exports a copy, gets a
	   * media-store URI for it and opens an "attach data" chooser. If no activity can handle the
	   * intent, it uses the helper's fallback or sets the asset directly. Older releases go
	   * straight to the direct set.
	   */
	  private void setAsWallpaper(int position) {
	      if (wallpaperEnabled == true) {
	    	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD  || WallpaperHelper.isSetAsSupported()) {
	    		  //let's use content provider strategy
	    		  if (wallpaperEnabled == true) {
		    		 String photoFileName = getPhotoAssetPath(position);
		    		 if (!"".equals(photoFileName)) {
		    		 // wallpaperEnabled is true on this path, so the copy is named "wallpaper"
		    		 // plus the asset's extension.
		    		 Uri assetUri = exportAssetToUri(position,wallpaperEnabled);
		    		 File photoFile = new File(assetUri.getPath());
	    			  String photoFilePath = photoFile.getAbsolutePath();
		    		  Uri photoUri = null;
		    		  // Looks for an existing media-store row with this exact file path, which the
		    		  // scanner broadcast may already have added. If none exists and the file is
		    		  // on disk, it inserts a row.
		    		  Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			    			            new String[] { MediaStore.Images.Media._ID },
			    			            MediaStore.Images.Media.DATA + "=? ", 
			    			            new String[] { photoFilePath }, null);
			    		  if (cursor != null && cursor.moveToFirst()) {
			    			            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			    			            // For example, row ID 42 gives the images collection URI
			    			            // with "/42" appended.
			    			            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			    		  } else if (photoFile.exists()) {
			    			            ContentValues values = new ContentValues();
			    			            values.put(MediaStore.Images.Media.DATA, photoFilePath);
			    			            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			    		  }
			    		  if (cursor != null) cursor.close();
			    		  if (photoUri != null) {
			    	
			    			  Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			    			  intent.setDataAndType(photoUri, "image/*");
			    			  intent.putExtra("mimeType", "image/*");
			    			  // Lets the chosen app read and write the media-store URI.
			    			  intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			                  intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                  
			                  try {
			                      startActivity(intent);
			                   } catch (ActivityNotFoundException e) {
			                       if (WallpaperHelper.hasFallback()) {
			                           WallpaperHelper.showFallback(this);
			                       }
			                       else {
			                    	   try {
			                    				if (!"".equals(photoFileName)) {
			                    			            try {
			                    			            	// Set before setStream, so the wallpaper-changed
			                    			            	// broadcast that follows shows the success toast.
			                    			            	wallpaperPending = true;
			                    			                InputStream is = getResources().getAssets().open(photoFileName);
			                    			                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
			                    			                try {
			                    			                    wallpaperManager.setStream(is);
			                    			                } finally {
			                    			                    // The asset stream is closed even when setStream
			                    			                    // throws.
			                    			                    is.close();
			                    			                }
			                    			            } catch (IOException e2) {
			                    			            	wallpaperPending = false;
			                    			                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			                    			            }
			                    				} 
			    	        	
			                    	   } catch (NullPointerException e2) {
			    	        	   }
			                       }
			                   }
			    		  }
		    		
		    		  }
		    	  }
	    	  }
	    	  else {
	    	  //let's set as wallpaper the old fashioned way
		    			String photoFileName = getPhotoAssetPath(position);
		    			if (!"".equals(photoFileName)) {
		    		            try {
		    		            	wallpaperPending = true;
		    		                InputStream is = getResources().getAssets().open(photoFileName);
		    		                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
		    		                try {
		    		                    wallpaperManager.setStream(is);
		    		                } finally {
		    		                    is.close();
		    		                }
		    		            } catch (IOException e) {
		    		            	wallpaperPending = false;
		    		                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		    		            }
		    			} 
	    		  }
	    	  }
	    }
	  
	/**
	 * Copies in 8192-byte chunks until read returns -1. IOException is logged and rethrown, so
	 * exportAssetToUri can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor sourceFile, File destFile) throws IOException {
		BufferedOutputStream out = null;
	
		BufferedInputStream in = null;
		try {
			byte[] buffer = new byte[8192];
			int length;

			in = new BufferedInputStream(sourceFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));
			  
			while ((length = in.read(buffer)) != -1) {
			   out.write(buffer, 0, length);
			}
			in.close();						
			out.close();
		}
		
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();	
				throw e;
			}
		}
	}
	
	/**
	 * Returns a chooser around an ACTION_SEND intent, or null when sharing is off or the position
	 * has no asset path. The MIME type is always image/jpeg, whatever the file extension.
	 */
	private Intent createShareIntent(int position) {
		Intent shareIntent = null;
	    if (shareEnabled == true) {	
	    	if (shareEnabled == true) {	
	    		shareIntent = new Intent(Intent.ACTION_SEND);	
	    		shareIntent.setType("image/jpeg");
	    		String photoFileName = getPhotoAssetPath(position);
	    		if (!"".equals(photoFileName)) {
	    			// The stream URI is the app's asset-provider authority followed by the
	    			// prefixed asset path, so the receiving app reads straight from the provider
	    			// without a file copy.
	    			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" +  photoFileName));
	    		}
	    		else {
	    			shareIntent = null;	
	    		}
	    	}
	    	
	    	if (shareIntent != null) {
	    		shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
	    	}
	    }
		return shareIntent;
	} 
	
	/**
	 * Returns the path prefixed with the gallery folder, or "" for an out-of-range position such
	 * as -1 or an empty entry. Callers test for "" rather than null.
	 */
	private String getPhotoAssetPath(int position) {
		String photoFileName = ""; 
	    Resources resources = getResources();
	 	if (resources != null) {
	 		String[] fileNames = resources.getStringArray(R.array.Gallery74293_photo_files);
	 		if (position >= 0 && position < fileNames.length) {
	 			photoFileName = fileNames[position];
	 			if (!"".equals(photoFileName)) {
	 				photoFileName = "Gallery74293/gallery_536320_542273_74293/" + photoFileName;
	 			}
	 		}
	 	}
		return photoFileName;
	}
	
	 private void updateFragmentState(int index, boolean captionsVisible, boolean runAnimation) {
			// The range check makes calls such as position+1 on the last page no-ops. For example,
			// with 5 pages, index 5 is ignored.
			if (index >= 0 && index < adapter.getCount()) {
			  // instantiateItem returns the existing fragment for the index, or builds one through
			  // getItem, so the flag reaches a page whether or not it already exists.
			  Object item = adapter.instantiateItem(pager, index);
				 if (item != null) {
					 PhotoViewerFragment fragment = (PhotoViewerFragment) item;
					 if (fragment!= null) {
						 fragment.setCaptionsVisible(captionsVisible, runAnimation);
					 }
				}
			}
	 }
	 
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// The key must match the one read in onCreate and onRestoreInstanceState.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same key and default as onCreate, before the superclass restores the rest
			// of the state.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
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
	protected int getDetailOverridesResId() {
			// Swaps each unpinned style for its pinned counterpart, and returns any other style
			// unchanged.
			int res = super.getDetailOverridesResId();
			if (res == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
				res = R.style.DetailOverrides_PinnedWithBackgroundImage;
			}
			else if (res == R.style.DetailOverrides_UnpinnedNoImage) {
				res = R.style.DetailOverrides_PinnedNoImage;
			}
			
			return res;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected boolean isParentReachable() {
		// The answer comes only from the shared checker matching this activity against "material".
		return themeChecker.matches(this, "material");
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		// Returns the parent activity class names from an array resource.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	/**
	 * Shared by every instance and used only by isParentReachable.
	 */
	private static ThemeChecker themeChecker = new ThemeChecker();
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

}
