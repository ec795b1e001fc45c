/*
 * Shows a grid of photo thumbnails taken from app assets and lets the user open, share or set one
 * as wallpaper. Thumbnails come from one string-array resource. Export and share use a second
 * array, read at the same position. A tap sends the position to a detail activity. A long press
 * builds a context menu whose item id is the position. Choosing wallpaper stores that position,
 * asks for storage write permission if needed, then exports the asset and offers a "set as"
 * chooser or sets the wallpaper directly. A receiver, registered in onCreate and unregistered in
 * onDestroy, shows a success toast only after a direct set.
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

public class Gallery74291 extends MivorioActivity implements OnPhotoClickListener {

	/**
	 * Read once when the class loads. Also read by PhotoViewHolder to decide whether to offer the
	 * wallpaper menu entry.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static MivorioActivity.ThemeChecker themeChecker            = new MivorioActivity.ThemeChecker();
	Gallery74291.PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * -1 means the theme has not been resolved yet; onCreate resolves it only in that case.
	 */
	int themeRes = -1;
	private int lastIndex = -1;
	/**
	 * Set just before a direct WallpaperManager.setStream call. It is cleared on IOException, or
	 * by WallpaperSetReceiver after it shows the success toast.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new Gallery74291.WallpaperSetReceiver();
	/**
	 * Side length of a square thumbnail in pixels, computed in onCreate from the display size and
	 * then passed to the adapter.
	 */
	private int itemSize = 0;
	private int spanCount = 0;
	/**
	 * 1 selects a GridLayoutManager with spacing; 0 or any other value selects a
	 * LinearLayoutManager.
	 */
	private int layoutType = 1;
	private Uri exportPhoto(int position, boolean isWallpaper) {
		Uri srcUri;
		Uri outUri = null;
		File outFile = null;

		String fileName;
		String fileExt;

		String srcPath = getPhotoAssetPath(position);
		if (srcPath != "") {
			srcUri = Uri.parse(srcPath);
			if (srcUri != null)
			{
				// For an asset path ending in "beach.png", the last segment is "beach.png" and the
				// extension computed below is ".png".
				fileName = srcUri.getLastPathSegment();
				// The extension keeps its dot, e.g. "beach.png" gives ".png". Asset names
				// without a dot have none.
				fileExt = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
				
				if (isWallpaper)
				{
					// For wallpaper, only the extension is kept: "beach.png" becomes the base
					// "wallpaper" with ".png". An unnamed source falls back to "wallpaper" with
					// ".jpg".
					if (!(fileName != null) || "".equals(fileName))
					{
						fileName = "wallpaper";
						fileExt = ".jpg";
					}
					else
					{
						fileExt = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				}
				else
				{
					// For a plain export the original base name is kept, including its extension.
					// Only an empty name becomes "image" with ".jpg".
					if (!(fileName != null) || "".equals(fileName))
					{
						fileName = "image";
						fileExt = ".jpg";
					}
				}

				File targetDir = null;
					
				// Both branches point at the same Pictures subfolder. The public-directory API is
				// only used where the platform level provides it.
				if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.FROYO)
					targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
				else
					targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DIY Project Ideas");

				// The folder is created on the first export.
				if (!targetDir.exists())
					targetDir.mkdirs();
				
				String wallpaperPath = targetDir.getAbsolutePath();

				if (wallpaperPath != null)
					wallpaperPath = uniqueFilePath(wallpaperPath, fileName, fileExt);

				if (wallpaperPath != null)
				{
					outUri = Uri.parse(wallpaperPath);
					if (outUri != null)
					{
						outFile = new File(outUri.getPath());
					}
				}

				if (null != outFile)
				{
					try {
						// AssetManager.openFd throws IOException for assets stored compressed in
						// the package; that case ends in the catch block below.
						AssetFileDescriptor afd = this.getResources().getAssets().openFd(srcPath);
						copyAssetToFile(afd, outFile);
						// The scan makes the new file known to MediaStore, which
						// applyPhotoAsWallpaper queries right after this method returns.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						outFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}    		
			}
		}
 
		return outUri;
	}
    
    /**
     * Tries base+ext first, then base1+ext, base2+ext and so on. For example, with wallpaper.png
     * and wallpaper1.png already present, it yields wallpaper2.png. The loop ends only when it
     * finds a free name.
     */
    private static String uniqueFilePath(String dirName, String baseName, String ext) {
        final String baseExt = baseName + ext;
        File f = new File(dirName, baseExt);
        int n = 0;
        while (f.exists()) {
            n++;
            final String newName = baseName + n + ext;
            f = new File(dirName, newName);
        }
        return "file://" + dirName + File.separator + f.getName();
    }
    
    /**
     * Streams the asset into dest through an 8 KB buffer. Both streams are closed in finally, and
     * any IOException is logged and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }    
	/**
	 * Reads the photo_files array on every call and prefixes the asset folder. An empty entry
	 * yields "". A position outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoAssetPath(int position)
	{
		String path = "";

		String photoFiles[] = this.getResources().getStringArray(R.array.Gallery74291_photo_files);

		if (!"".equals(photoFiles[position]))
		{
			path = "Gallery74291/gallery_536320_542273_74291/" + photoFiles[position];
		}

		return path;
	}
	
	/**
	 * Holds the chosen position while a permission request is in flight, so
	 * onRequestPermissionsResult can act on it later.
	 */
	private int pendingItemId;
	/**
	 * Set to 2, the same code handled in onRequestPermissionsResult; the rationale dialog's OK
	 * button reads it from here.
	 */
	int permissionRequestCode;
	
	/**
	 * Does nothing unless wallpaperEnabled is true. On newer platforms, or where WallpaperHelper
	 * supports "set as", it exports the photo and hands a MediaStore content Uri to an
	 * ACTION_ATTACH_DATA chooser. Otherwise it streams the asset straight into WallpaperManager.
	 */
	private void applyPhotoAsWallpaper(int position)
	{
		Uri outUri = null;
		if (wallpaperEnabled)
		{
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.isSetAsSupported())
			{
				if (wallpaperEnabled)
				{
				          String photoPath = getPhotoAssetPath(position);
				           if (photoPath != "")
				           {
				               outUri = exportPhoto(position, wallpaperEnabled);
				               File f = new File(outUri.getPath());
				               Uri contentUri = null;

				               // Looks up an existing MediaStore row whose DATA column equals the
				               // exported file's absolute path, so a row already added by the
				               // media scan is reused.
				               Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				                       new String[] { MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA+"=? ",
				                       new String[] { f.getAbsolutePath() }, null);

				               if (cursor != null && cursor.moveToFirst()) {
				                   int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				                   Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				                   contentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
				               } else if (f.exists()) {
				                   ContentValues values = new ContentValues();
				                   values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
				                   contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				               }
				               if (cursor != null) cursor.close();

				               if (contentUri != null) {
				            	   // ACTION_ATTACH_DATA with an image type lets the user choose
				            	   // any app that accepts an image, such as a wallpaper or
				            	   // contact-photo picker.
				            	   Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				            	   intent.setDataAndType(contentUri, "image/*");
				            	   intent.putExtra("mimeType", "image/*");
				                   intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|
				                           Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				                   Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				                   chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				            	   try {
				                       startActivity(chooser);
				                   } catch (ActivityNotFoundException e) {
				                       // With no handler for the chooser, WallpaperHelper's
				                       // fallback runs if it has one; otherwise the asset is set
				                       // as wallpaper directly.
				                       if (WallpaperHelper.hasFallback())
				                       {
				                           WallpaperHelper.showFallback(this);
				                       }
				                       else
				                       {
				                           // No "set as" handler available: set the wallpaper directly
				                           try {
				                               if (photoPath != "")
				                               {
				                                   try {
				                                       // Set before setStream so that the
				                                       // ACTION_WALLPAPER_CHANGED broadcast caused by this
				                                       // call finds the flag true and shows the success
				                                       // toast.
				                                       wallpaperSetPending = true;
				                                       InputStream ims = getResources().getAssets().open(photoPath);
				                                       try {
				                                           WallpaperManager.getInstance(this).setStream(ims);
				                                       } finally {
				                                           ims.close();
				                                       }
				                                   } catch (IOException ex) {
				                                       wallpaperSetPending = false;
				                                       Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				                                   }
				                               }
				                           } catch (NullPointerException ex) {
				                           }
				                       }
				                   }
				               }
				           }
				}
				}
				else
				{

		           // Older path without "set as" support: the raw asset stream is written to the
		           // wallpaper directly, with no export and no MediaStore entry.
		           String photoPath = getPhotoAssetPath(position);
		           if (photoPath != "")
		           {
			           try {
			               wallpaperSetPending = true;
			               InputStream is = getResources().getAssets().open(photoPath);
			               try {
			                   WallpaperManager.getInstance(this).setStream(is);
			               } finally {
			                   is.close();
			               }
			           } catch (IOException e) {
			               wallpaperSetPending = false;
			               Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			           }
		           }
			}
		}
	}

	/**
	 * Resolves the detail activity by class name and returns silently if that class is absent.
	 * CLEAR_TOP and the "index_position" extra carry the tapped position.
	 */
	@Override
	public final void onPhotoClick(int position) {
		Class<?> cls = null;
		try {
			cls = Class.forName("com.mivorio.dev542273.app536320.Gallery74291_Content");
		} catch (ClassNotFoundException e) {
			return;
		}

		Intent intent = new Intent(this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index_position", position);
		ActivityLauncher.launch(this, intent);
	}
	
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery74291_activity_title);	
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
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
			// The parent is reachable only when the current theme matches "material".
			return themeChecker.matches(this, "material");	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * The item id carries the adapter position, because PhotoViewHolder passes it as the id to
	 * menu.add. The group id picks the action: 1 (Menu.FIRST) sets wallpaper and 3 (Menu.FIRST +
	 * 2) shares. Group 2 is accepted and does nothing. An id of NO_POSITION (-1), or any other
	 * group, goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    boolean handled = true;
	    int itemId = item.getItemId();
	    if (itemId != RecyclerView.NO_POSITION)
	      switch (item.getGroupId())
	      {
	      case 1:
	        if (wallpaperEnabled)
	        {
	          this.permissionRequestCode = 2; 
	          this.pendingItemId = itemId;
	          // With write permission already granted the wallpaper is applied at once. Otherwise
	          // the result arrives later in onRequestPermissionsResult with code 2.
	          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
	          {
	            // When the platform says a rationale should be shown, a dialog explains the
	            // request first. Only its OK button goes on to request the permission.
	            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
	            {
	            	  String message = getString(R.string.file_save_permission_request);
	            	  final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	            	  {
	            		  public final void onClick(DialogInterface  dialog, int whichButton) {
	            			  switch (whichButton) {
	            			  // Any other button leaves the permission unrequested.
	            			  case DialogInterface.BUTTON_POSITIVE:
	            				  android.support.v4.app.ActivityCompat.requestPermissions(Gallery74291.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery74291.this.permissionRequestCode);	
	            				  break;
	            			  default:
	            				  break;
	            			  }
	            		  } };
	            		  new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
	            }
	            else
	            {
	              // The request code 2 here matches the permissionRequestCode set above and the
	              // case in onRequestPermissionsResult.
	              ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
	            }
	          }
	          else
	          {
	            applyPhotoAsWallpaper(this.pendingItemId);
	          }
	        }
	        break;
	      case 2: 
	        break;
	      case 3: 
	        if (shareEnabled)
	        {
	          Intent chooserIntent = null;
	          if (shareEnabled)
	          {
	            // Shares through a content Uri made of the file asset provider's authority
	            // followed by the asset path, so no file is exported first.
	            Intent intent = new Intent(Intent.ACTION_SEND);
	            intent.setType("image/jpeg");
	            String photoPath = getPhotoAssetPath(itemId);
	            if (photoPath != "")
	            {
	              Uri fileUri = Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + photoPath);
	              intent.putExtra(Intent.EXTRA_STREAM, fileUri);
	              chooserIntent = Intent.createChooser(intent, getString(R.string.share_using));
	            }
	          }
	          if (chooserIntent != null)
	            startActivity(chooserIntent);
	        }
	        break;
	      default: 
	        handled = super.onContextItemSelected(item);
	      }
	    else {
	      handled = super.onContextItemSelected(item);
	    }
	    return handled;
	}
	
	/**
	 * Registers the wallpaper receiver first and then sizes the grid from the display. In portrait
	 * 1080x1920, itemSize is min(360, 640) = 360 and spanCount is 3, with no round-up because
	 * 1080/360 is exactly 3. In landscape 1920x1080, itemSize is 360, 1920/360 truncates to 5 and
	 * rounds up to 6, and itemSize then becomes 1920/6 = 320.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(this.wallpaperReceiver, filter);
		
	    if (themeRes == -1) {
	        themeRes = ThemeResolver.resolve(this);
	    }

	    setToolbarTitle(R.string.Gallery74291_activity_title);		

	    recyclerView = findViewById(R.id.recycler);
	    if (null != recyclerView) {
	    	   Display display;
	    	   
	    	   display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

	        itemSize = Math.min(display.getWidth()/3, display.getHeight()/3);
	        spanCount = display.getWidth() / itemSize;

	     // Round the column count up so the thumbnails fill the whole width
	     if (spanCount < (((double)display.getWidth()) / (double)itemSize))
	     {
	    	 spanCount++;
	     }
	     
	     // Recomputed after any round-up so that spanCount columns of this size together span the
	     // display width.
	     itemSize = display.getWidth()/spanCount;
	      recyclerView.setHasFixedSize(true);
	        switch (layoutType) {
	            case 0:
	                layoutManager = new LinearLayoutManager(this);
	                break;
	            case 1:
	                layoutManager = new GridLayoutManager(this, spanCount);
	                break;
	            default:
	                layoutManager = new LinearLayoutManager(this);
	        }

	        recyclerView.setLayoutManager(layoutManager);
	        // The activity itself is the click listener, so taps reach onPhotoClick with the
	        // adapter position.
	        adapter = new PhotoAdapter(this, itemSize, this);
	        if (layoutType == 1) {
	            // Spacing is added only for the grid layout, matching layoutType 1 above.
	            recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
	        }
	        recyclerView.setAdapter(adapter);
	    }
	    
	    LinearLayout adLayout = findViewById(R.id.contentAdLayout);
	    AdLoader.load(this, adLayout);
	}

	public boolean onCreateOptionsMenu(Menu menu) {		
	 	return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call at the start of onCreate.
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
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	        case 2:
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	applyPhotoAsWallpaper(pendingItemId);
	            }
	            break;

	        default:
	            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}
	
	@Override
	protected void onResume()
	{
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
		setContentView(R.layout.photo_index_main);
	}
    
	/**
	 * Non-static, so it reads and clears the activity's wallpaperSetPending flag. Wallpaper
	 * changes made by other apps arrive while the flag is false and show no toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (wallpaperSetPending) {
	            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	            wallpaperSetPending = false;
	        }
	    }
	}

    /**
     * Static adapter whose item count and thumbnail names come from the photo_index_files array.
     * Each bound view asks ImageCache for a drawable keyed by the asset path.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        String[] photoNames;
        Resources resources;
        /**
         * Index array for thumbnails. Export and share read the separate photo_files array at the
         * same position, so the two arrays must list the photos in the same order.
         */
        int photoFilesResId = R.array.Gallery74291_photo_index_files;
        private int thumbSize;
        private OnPhotoClickListener clickListener;
        
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int size, OnPhotoClickListener action) {
                super(itemView);
                this.clickListener = action;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only if at least one of the two actions is
                // enabled; otherwise a long press offers no menu.
                if (Gallery74291.wallpaperEnabled || Gallery74291.shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (null != thumbnail) {
                    // Forces a square thumbnail of the size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (null != clickListener) {
                    // May be NO_POSITION (-1) if the holder is no longer bound; the value is
                    // passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				int adapterPosition = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (Gallery74291.wallpaperEnabled)
				{
		            // Group Menu.FIRST (1) and, below, Menu.FIRST + 2 (3) match cases 1 and 3 in
		            // onContextItemSelected. The adapter position serves as the item id.
		            menu.add(Menu.FIRST, adapterPosition, Menu.NONE, R.string.photo_context_menu_wallpaper);				
				}
				if (Gallery74291.shareEnabled)
				{
		            menu.add(Menu.FIRST + 2, adapterPosition, Menu.NONE, R.string.photo_context_menu_share);								
				}
			}
        }

        public PhotoAdapter(Context context, int size, OnPhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoNames = resources.getStringArray(photoFilesResId);
            thumbSize = size;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The tag is set to the path before the cache lookup. When the cache returns a
            // drawable at once, it is shown and the tag is cleared. When it does not, the view
            // keeps the path as its tag and keeps its current image.
            PhotoViewHolder itemHolder = (PhotoViewHolder) holder;
            if (null != itemHolder) {
                if (null != itemHolder.thumbnail) {
                    String photoPath = "Gallery74291/gallery_536320_542273_74291/" + photoNames[position];
                    ImageLoadTask loadTask = new ImageLoadTask(itemHolder.thumbnail, photoPath);
                    itemHolder.thumbnail.setTag(photoPath);
                    BitmapDrawable drawable = imageCache.getDrawable(photoPath, loadTask);
                    if (null != drawable) {
                        itemHolder.thumbnail.setImageDrawable(drawable);
                        itemHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached; RecyclerView
            // attaches it. Each holder gets the shared thumbnail size and click listener.
            View parentView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(parentView, thumbSize, clickListener);
        }
    }
}
