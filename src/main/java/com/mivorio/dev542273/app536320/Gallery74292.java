/*
 * Shows bundled photos, whose asset names come from string-array resources, as a grid or list of
 * square thumbnails. A tap opens a detail activity, and a long press offers a context menu to
 * share the photo or set it as wallpaper. Holders report taps to the activity through
 * OnPhotoClickListener and put the adapter position into each context menu item id. Setting a
 * wallpaper may first request storage permission and keeps the position in selectedItemId until
 * onRequestPermissionsResult picks it up. The photo is then copied to public Pictures storage, a
 * MediaStore URI is found or created for it, and it goes to an ACTION_ATTACH_DATA chooser, with
 * WallpaperManager as a fallback.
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

public class Gallery74292 extends MivorioActivity
    implements OnPhotoClickListener
{
    
    /**
     * Static so the static nested ThumbnailHolder can read them. They decide whether a holder
     * registers a context menu and which items that menu gets.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    
    /**
     * Shared by all instances and consulted only by isParentReachable.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
    
    int themeRes = -1;
    private int unusedIndex = -1; 
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException or by
     * WallpaperReceiver, so only wallpapers set here produce the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    
    /**
     * Both are worked out in onCreate from the display size; they stay 0 if the layout has no
     * recycler view.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid; 0 or any other value falls to the list layout through the switch
     * default.
     */
    private int layoutType = 1;
    
    /**
     * Set to 2 before the rationale dialog so the dialog's request uses the code that
     * onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * Adapter position waiting for the storage permission result; read in
     * onRequestPermissionsResult.
     */
    private int selectedItemId;
    
    @Override
    protected boolean isDetailActivity() {
    	return false;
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
    protected boolean isToolbarEnabled() {
    	return true;
    }
    
    @Override
    protected boolean isParentReachable()
    {
    	// The parent can be navigated to only when the theme checker matches "material" for this
    	// activity.
    	return themeChecker.matches(this, "material");
    }
    
    @Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so wallpaper-changed broadcasts reach the receiver for the whole life
        // of the activity; onDestroy removes it.
        this.registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        
        // -1 means the theme has not been resolved yet.
        if (themeRes == -1) {
            themeRes = ThemeResolver.resolve(this);
        }
        
        setToolbarTitle(R.string.Gallery74292_activity_title);
        
        recyclerView = findViewById (R.id.recycler);
        if (recyclerView != null) {
            final Display d = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Example: 1000x1800 gives min(333, 600) = 333, then 1000/333 = 3 columns, but
            // 1000/333.0 ≈ 3.003 > 3, so 4 columns and thumbnails of 1000/4 = 250. At 1080x1920
            // the quotient is exactly 3, so 3 columns of 360.
            thumbnailSize = Math.min(d.getWidth() / 3, d.getHeight() / 3);
            columnCount = d.getWidth() / thumbnailSize;
            // Rounds the column count up, so the final division shrinks the thumbnails to fill the
            // width exactly rather than leaving a gap.
            if ((double)columnCount < (double)d.getWidth() / thumbnailSize)
                columnCount++;
            thumbnailSize = d.getWidth() / columnCount; 
            
            recyclerView.setHasFixedSize(true);
            
            // default sits before case 0, so an unknown layoutType falls through to the list
            // layout.
            switch (layoutType) {
            default:
            case 0: // List view
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1: // Grid view
            	layoutManager = new GridLayoutManager(Gallery74292.this, columnCount);
                break;
            }
            
            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed as the listener, so holder taps land in onPhotoClick.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            
            if (layoutType == 1) {
                // Spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            
            recyclerView.setAdapter(adapter);
        }
        
        // The ad loads whether or not the recycler view was found.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// No items of its own; every selection goes to the superclass.
    	switch (item.getItemId()) {
    		default:
    			return super.onOptionsItemSelected(item);
    	}
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean handled = false;
    	int id = item.getItemId();
    	// Item ids are adapter positions set in onCreateContextMenu. NO_POSITION is passed to the
    	// superclass instead of being used as an index.
    	if (id == RecyclerView.NO_POSITION) { return super.onContextItemSelected(item); }
    	
    	// Group ids match those in ThumbnailHolder.onCreateContextMenu: 1 is wallpaper and 3 is
    	// share. Group 2 is consumed without action.
    	switch (item.getGroupId()) {
    		case 1:
                if (wallpaperEnabled) {
                    // Stored before any asynchronous permission request so the grant can resume
                    // with the same photo.
                    permissionRequestCode = 2;
                    selectedItemId = id;
                    
                    if (ContextCompat.checkSelfPermission (this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Shows an explanation first; only the OK button goes on to request
                        // permission, and cancel drops the action.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            
                            String message = getString(R.string.file_save_permission_request);
                            
                            DialogInterface.OnClickListener rl = null;
                            rl = new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions (Gallery74292.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                        
                                        case DialogInterface.BUTTON_NEGATIVE:
                                        default:
                                            break;
                                        
                                    }
                                }
                            };
                            
                            AlertDialog.Builder dlg = new AlertDialog.Builder (this).setMessage(message).setPositiveButton(android.R.string.ok, rl).setNegativeButton(android.R.string.cancel, rl);
                            dlg.create().show();
                            
                            
                        } else {
                            // Literal 2 is the same request code as permissionRequestCode and the
                            // case in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions (this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // Permission already held, so the wallpaper flow starts at once.
                        setAsWallpaper (id);
                    }
                }
                
                // Marked handled even when wallpaper is disabled, so the item never reaches the
                // superclass.
                handled = true;
    			break;
    		case 2:
    			handled = true;
    			break;
    		case 3:
    			if (shareEnabled) {
    				Intent shareIntent = null;
    				if (shareEnabled) {
    				    // Set up the intent.
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        // An empty asset entry leaves shareIntent null, so no chooser starts.
                        String assetPath = getPhotoAssetPath(id);
                        if (assetPath != ""){
                            // The stream is a content URI from the app's asset provider authority
                            // with the asset path appended; the chooser wraps the ACTION_SEND
                            // intent.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + assetPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
    				}
    				
    				if (shareIntent != null) {
    					this.startActivity(shareIntent);
    				}
    			}
    			handled = true;
    			break;
    		default:
    			handled = super.onContextItemSelected(item);
    	} 
    	return handled;
    }

    
    @Override
    public void onPhotoClick(int index) {
    	try {
            // The detail activity is looked up by name at runtime; if the class is absent, the tap
            // does nothing.
            Class<?> contentClass = Class.forName("com.mivorio.dev542273.app536320.Gallery74292_Content");
            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP brings back an existing detail instance in the task, and "index_position"
            // carries the tapped adapter position.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(this, intent);
			
		} catch (ClassNotFoundException e) {
			// Content activity missing; nothing to open.
		}

    }
    
    private Uri copyAssetToPictures(int id, boolean isWallpaper)
    {
        Uri retValue = null;
        File newFile = null;
        
        String assetPath = getPhotoAssetPath(id);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot: "photo.png" gives ".png", and a name without a dot
                // gives "".
                String fileExt = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper copies are renamed but keep their extension: "sunset.jpg" becomes
                // "wallpaper.jpg", and a later copy "wallpaper1.jpg" through buildUniqueFileUrl.
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExt = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExt = ".jpg";
                }
                
                File picturesDirectory = null;
                
                // Newer platforms use the public Pictures API and older ones build the same path
                // by hand; both lead to the same named subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
                } else {
                    picturesDirectory = new File (Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "DIY Project Ideas");
                }
                
                if (!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }
                
                String dir = picturesDirectory.getAbsolutePath();
                if (dir != null) {
                	dir = buildUniqueFileUrl (dir, fileName, fileExt);
                }
                
                if (dir != null) {
                    // Parsing the URL and taking getPath removes the scheme to give the filesystem
                    // path for the copy.
                    Uri newFileUri = Uri.parse(dir);
                    
                    if (newFileUri != null) {
                        newFile = new File (newFileUri.getPath());
                        retValue = newFileUri;
                    }
                }
                
                if (newFile != null) {
                    try {
                        copyStream(getResources().getAssets ().openFd(assetPath),
                                newFile);
                        
                        Context context = this;
                        // Asks the media scanner to index the new file; setAsWallpaper then looks
                        // for this path in MediaStore.
                        context.sendBroadcast (new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retValue));
                        
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        newFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        
        return retValue;
    }
    
    private static String buildUniqueFileUrl (String basePath, String filename, String fileExt)
    {
        String retValue = null;
        File f = new File (basePath, filename + fileExt);
        int counter = 0;
        while (f.exists()) {
            counter ++;
            f = new File (basePath, filename + String.valueOf(counter) + fileExt);
        }
        
        retValue = "file://" + basePath + File.separator + f.getName();
        
        return retValue;
    }
    
    /**
     * Copies the asset in 8 KB chunks. The streams are closed after the loop and again in finally,
     * and an IOException from copying or closing is printed and rethrown so the caller can delete
     * the file.
     */
    private static void copyStream (AssetFileDescriptor afd, File destFile) throws IOException
    {   
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;
        
        try {
            byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream (afd.createInputStream());
            outStream = new BufferedOutputStream (new FileOutputStream (destFile));
            
            int length;
            // read returns -1 at end of stream, and only the bytes actually read are written.
            while ((length = inStream.read (buffer)) != -1) {
                outStream.write (buffer, 0, length);
            }
            
            inStream.close ();
            outStream.close();
            
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close ();
                }
                if (outStream != null) {
                    outStream.close ();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    
    /**
     * id indexes the photo_files array directly, so it must be a valid position. The thumbnails
     * come from photo_index_files at the same position, so both arrays must list photos in the
     * same order. An empty entry yields "".
     */
    private String getPhotoAssetPath(int id)
    {
        String retValue = "";
        String[] photoFiles = getResources().getStringArray (R.array.Gallery74292_photo_files);
        String assetPath = photoFiles[id];
        if (!"".equals(assetPath))
            retValue = "Gallery74292/gallery_536320_542273_74292/" + assetPath;
        return retValue;
    }
    
    
    private void setAsWallpaper(int id)
    {
        if (wallpaperEnabled) {
            // The chooser path runs on GINGERBREAD or later, or when the helper reports support;
            // otherwise the asset goes straight to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSetAsSupported()) {
                if (wallpaperEnabled) {
                    String assetPath = getPhotoAssetPath (id);
                    if (assetPath != "") {
                        // wallpaperEnabled is true here, so the copy gets the "wallpaper" name.
                        Uri copiedFileUri = copyAssetToPictures (id, wallpaperEnabled);
                        
                        File permFile = new File (copiedFileUri.getPath());
                        String path = permFile.getAbsolutePath();
                        // Finds the MediaStore row whose DATA column equals the copy's absolute
                        // path.
                        Cursor cur = getContentResolver ().query (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                                new String[] {MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", 
                                new String[] {path}, null);
                        Uri runtimeUri = null;
                        
                        // When found, the row _ID gives a content URI, e.g. _ID 42 appended to
                        // EXTERNAL_CONTENT_URI. When not found and the file exists, a new row
                        // holding only the path is inserted.
                        if (cur != null && cur.moveToFirst ()) {
                            int columnIndex = cur.getColumnIndex (MediaStore.Images.ImageColumns._ID);
                            int imageId = cur.getInt (columnIndex);
                            Uri filesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            runtimeUri = Uri.withAppendedPath (filesUri, String.valueOf (imageId));
                        } else {
                            if (permFile.exists ()) {
                                ContentValues values = new ContentValues();
                                values.put (MediaStore.Images.ImageColumns.DATA, path);
                                
                                runtimeUri = getContentResolver ().insert (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // The cursor is closed on both branches before any activity starts.
                        if (cur != null) cur.close();
                        
                        if (runtimeUri != null) {
                            Intent attachDataIntent = new Intent (Intent.ACTION_ATTACH_DATA);
                            attachDataIntent.setDataAndType (runtimeUri, "image/*");
                            attachDataIntent.putExtra ("mimeType", "image/*");
                            // The grant flags let the chosen app read and write the MediaStore
                            // URI.
                            attachDataIntent.addFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            
                            Intent intent = Intent.createChooser (attachDataIntent, getString(R.string.set_as_chooser_title));
                            intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                            
                            try {
                                startActivity (intent);
                            } catch (ActivityNotFoundException e) {
                                // No activity can take the chooser: the helper's fallback is shown
                                // if there is one, otherwise the asset is written to
                                // WallpaperManager directly.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            // Set before setStream so the wallpaper-changed
                                            // broadcast finds it true and shows the success toast.
                                            wallpaperPending = true;
                                            InputStream is = getResources ().getAssets().open(assetPath);
                                            
                                            WallpaperManager wm = WallpaperManager.getInstance (this);
                                            try {
                                                wm.setStream (is);
                                            } finally {
                                                is.close();
                                            }
                                        }
                                        
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast toast = Toast.makeText (this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                        toast.show ();
                                    } catch (NullPointerException e3) {
                                    }
                                }
                            }
                        } 
                    }
                }
            } else {
                try {
                    String assetPath = getPhotoAssetPath (id);
                    if (assetPath != "") {
                        // Same direct path as the fallback above; wallpaperPending is raised first
                        // so WallpaperReceiver can confirm success.
                        wallpaperPending = true;
                        InputStream is = getResources ().getAssets().open(assetPath);
                        
                        WallpaperManager wm = WallpaperManager.getInstance (this);
                        try {
                            wm.setStream (is);
                        } finally {
                            is.close();
                        }
                        
                        getActivityTitleForAnalytics ();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast toast = Toast.makeText (this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    toast.show ();
                }
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult (int requestCode, String permissions[], int[] grantResults)
    {
        // Only code 2, the wallpaper request, is handled here; on a grant the stored position
        // resumes the flow, and a denial does nothing.
        switch (requestCode) {
        
            case 2:
            {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
                {
                    setAsWallpaper (selectedItemId);
                } 
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
    	return getString(R.string.Gallery74292_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
    	return "Photo Index";
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
    
    /**
     * Inner class that reads and clears the activity's wallpaperPending, so wallpaper changes made
     * elsewhere pass without a toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperPending = false;
            }
        }
    }
    
    /**
     * One item per entry of photo_index_files. Being static, it gets the thumbnail size and click
     * listener through its constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        int photoIndexArrayId = R.array.Gallery74292_photo_index_files;
        Resources resources;
        String[] fileNames;
        private int thumbnailSize;
        private OnPhotoClickListener listener;
        
        public PhotoAdapter (Context context, int thumbnailSize, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            // Shared cache from getInstance; thumbnails are requested from it by asset path.
            imageCache = ImageCache.getInstance (context);
            resources = context.getResources ();
            fileNames = resources.getStringArray (photoIndexArrayId);
            
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }
        
        @Override
        public int getItemCount() {
            return fileNames.length;
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                final String assetPath = "Gallery74292/gallery_536320_542273_74292/" + fileNames[position];
                final ImageLoadTask task = new ImageLoadTask (thumbnailHolder.thumbnail, assetPath);
                // The tag records the asset this view waits for. When the cache returns a drawable
                // at once, it is shown and the tag cleared. Otherwise the tag stays and the
                // ImageLoadTask holding the view has been passed to the cache.
                thumbnailHolder.thumbnail.setTag (assetPath);
                
                BitmapDrawable b = imageCache.getDrawable (assetPath, task);
                if (b != null) {
                    thumbnailHolder.thumbnail.setImageDrawable (b);
                    thumbnailHolder.thumbnail.setTag (null);
                }
            }
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the square size the activity worked out.
            return new ThumbnailHolder (itemView, thumbnailSize, listener);
        }
        
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;
            
            
            public ThumbnailHolder (View itemView, int size, OnPhotoClickListener listener) {
            	super (itemView);
            	clickListener = listener;
            	itemView.setOnClickListener(this);
            	// Flags are read when the holder is built, so a context menu is registered only if
            	// at least one action is enabled.
            	if (wallpaperEnabled || shareEnabled) {
            		itemView.setOnCreateContextMenuListener(this);
            	}
            	
                thumbnail = itemView.findViewById (R.id.thumbnail);
                if (thumbnail != null) {
                    // Square layout params so each thumbnail takes exactly one grid cell.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (size, size);
                    thumbnail.setLayoutParams (lp);
                }
            }
            
            @Override
            public void onClick (View v) {
            	if (clickListener != null) {
                    // The current adapter position goes straight to the listener; it can be
                    // RecyclerView.NO_POSITION while the adapter is changing.
                    final int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }
            
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id so onContextItemSelected can recover the
                // photo; group ids 1 and 3 choose the action there.
                final int position = getAdapterPosition();
                menu.setHeaderTitle (R.string.photo_context_menu_title);
                
                if (wallpaperEnabled) {
                    menu.add (1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                
                if (shareEnabled) {
                    menu.add (3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
