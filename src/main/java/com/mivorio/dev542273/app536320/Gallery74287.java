/*
 * Shows photo thumbnails stored as app assets in a grid or list, and lets the user open a photo,
 * set it as wallpaper or share it. A tap sends the adapter position to a detail activity. A long
 * press builds a context menu whose item ids are adapter positions. The wallpaper path first
 * stores the position and gets storage-write permission, resuming from the permission callback if
 * needed. It then copies the asset into a public Pictures folder, gets or creates a MediaStore row
 * for the copy, and offers it through an ACTION_ATTACH_DATA chooser, with
 * WallpaperManager.setStream as the fallback. A receiver registered in onCreate and removed in
 * onDestroy shows a success toast when the wallpaper changes while wallpaperPending is set.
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
import android.os.Bundle;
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

/**
 * The activity is also the click listener given to its own adapter, so thumbnail taps come back to
 * onPhotoClick with the adapter position.
 */
public class Gallery74287 extends MivorioActivity implements OnPhotoClickListener {

    /**
     * Static so the nested PhotoViewHolder can read it when deciding whether to attach a context
     * menu and which entries to add.
     */
    private static boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareSupported = true;

    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

    /**
     * -1 means not yet resolved; onCreate fills it once from ThemeResolver.
     */
    int themeRes = -1;

    private int pendingIndex = -1;
    /**
     * Set just before a wallpaper stream is written and cleared by WallpaperSetReceiver or by a
     * failed write, so the success toast only follows a change this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy; the two
     * calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();


    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    /**
     * The current layout manager for the RecyclerView.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Thumbnail size to display all thumbnails at.
     */
    private int thumbnailSize = 0;

    /**
     * Number of columns to display.
     */
    private int columnCount = 0;

    /**
     * The layout mode for the RecyclerView.
     */
    private int layoutMode = 1;

    /**
     * Request code used for Android 6.0+ permission requests.
     */
    int storagePermissionRequestCode;

    /**
     * Photo index chosen from the context menu, kept so onRequestPermissionsResult can carry on
     * with the same photo after the permission dialog.
     */
    private int pendingPosition;

    private Uri copyPhotoToPictures(int photoIndex, boolean forWallpaper) {
        String photoPath = getPhotoPath(photoIndex);
        if (photoPath != "") {
            Uri sourceUri = Uri.parse(photoPath);
            if (sourceUri != null) {
                String outputFileName = sourceUri.getLastPathSegment();
                // Takes everything from the last dot on, so "shelf.png" gives ".png" and a name
                // with no dot gives an empty extension.
                String extension = outputFileName.lastIndexOf(".") < 0 ? "" : outputFileName.substring(outputFileName.lastIndexOf("."));
                // Callers pass wallpaperSupported here, and setAsWallpaper only calls this when it
                // is true, so that path always takes the "wallpaper" naming.
                if (forWallpaper) {
                    // If we are copying for the wallpaper set we change around the filename
                    if (outputFileName != null && !"".equals(outputFileName)) {
                        extension = outputFileName.lastIndexOf(".") < 0 ? "" : outputFileName.substring(outputFileName.lastIndexOf("."));
                        outputFileName = "wallpaper";
                    } else {
                        outputFileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (outputFileName == null || "".equals(outputFileName)) {
                        outputFileName = "image";
                        extension = ".jpg";
                    }
                }

                // Get/create the folder we are going to copy the content into
                File folder;
                String uriString;
                // From API 8 the public Pictures directory is asked for directly; older versions
                // build the same location by hand from the storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    // Use the Pictures folder so we are exposed through the media library
                    folder = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
                } else {
                    // Put it in the Pictures folder
                    folder = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DIY Project Ideas");
                }
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String filePath = folder.getAbsolutePath();
                if (filePath != null) {
                    // Picks a name not yet taken in the folder, so earlier copies are never
                    // overwritten.
                    uriString = uniqueFileUri(filePath, outputFileName, extension);
                }else {
                    uriString = null;
                }

                Uri targetUri = uriString != null ? Uri.parse(uriString) : null;
                File targetFile = targetUri != null ? new File(targetUri.getPath()) : null;
                if (targetFile != null) {
                    try {
                        // The asset is opened through a file descriptor and streamed into the
                        // target file; any IOException ends in the catch, which deletes the
                        // partial file.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), targetFile);
                        // Asks the media scanner to index the new file so it shows in the gallery
                        // and can be found in MediaStore by its path.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        sendBroadcast(scanIntent);
                        return targetUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Reached when the copy threw. The URI is still returned, but no file stands
                // behind it, so no chooser is offered.
                return targetUri;
            }
        }
        return null;
    }


    /**
     * Helper method to find a unique filename in a specific directory.
     * @param dirPath Directory path to the files being copied.
     * @param fileName The base filename to check for uniqueness.
     * @param fileExtension Extension of the file.
     * @return A string representing a file URI to a unique file in the directory
     * path.
     */
    private static String uniqueFileUri(String dirPath, String fileName, String fileExtension) {
        // Counter starts at 0 and is pre-incremented, so the first alternative is name1, then
        // name2, and so on.
        int counter = 0;

        File candidate = new File(dirPath, fileName + fileExtension);
        // Example: with "wallpaper.jpg" and "wallpaper1.jpg" present, the loop tries
        // wallpaper1.jpg and then settles on wallpaper2.jpg.
        while (candidate.exists()) {
            candidate = new File(dirPath, fileName + (++counter) + fileExtension);
        }
        return "file://" + dirPath + File.separator + candidate.getName();
    }

    /**
     * Streams the asset into outputFile in 8 KB chunks until read returns -1. Any read or write
     * error is printed and rethrown so the caller can clean up.
     */
    private static void copyAssetToFile(AssetFileDescriptor inputFd, File outputFile) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            byte[] buf = new byte[8192];
            int len;
            bis = new BufferedInputStream(inputFd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(outputFile));
            while (true) {
                len = bis.read(buf);
                // A return of -1 marks end of stream; any other count, including 0, is written and
                // the loop goes on.
                if (len != -1) {
                    bos.write(buf, 0, len);
                } else {
                    break;
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            // The input is closed before the output; the BufferedOutputStream flushes its last
            // partial buffer only when it is closed.
            if (bis != null) {
                try {
                    bis.close();
                    bis = null;
                } catch (IOException ioe2) {
                    ioe2.printStackTrace();
                    throw ioe2;
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                    bos = null;
                } catch (IOException ioe2) {
                    ioe2.printStackTrace();
                    throw ioe2;
                }
            }
        }
    }

    /**
     * Maps a photo index to its asset path by prefixing the folder to the entry in the photo_files
     * array, or returns "" when that entry is empty. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int photoIndex) {
        String assetPathPrefix = "Gallery74287/gallery_536320_542273_74287/";
        String[] fileNames = getResources().getStringArray(R.array.Gallery74287_photo_files);
        String photoPath;
        // Empty entries give an empty path, which callers use to mean no photo is available at
        // this index.
        if (!"".equals(fileNames[photoIndex])) {
            photoPath = assetPathPrefix + fileNames[photoIndex];
        } else {
            photoPath = "";
        }
        return photoPath;
    }

    /**
     * Sets the photo at photoIndex as wallpaper, and only when wallpaperSupported is true. On API
     * 9+ or when WallpaperHelper supports "set as", it offers a MediaStore URI for a copied file
     * to a chooser. Otherwise it writes the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int photoIndex) {
        Uri photoUri;

        if (wallpaperSupported) {
            // Chooser route: the asset is copied out first, because other apps cannot read it from
            // inside the APK.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSetAsSupported()) {
                if (wallpaperSupported) {
                    String photoPath = getPhotoPath(photoIndex);
                    if (photoPath != "") {
                        // Copy the file to the Pictures folder so we can reference the copied Uri
                        // from within the MediaScanner
                        Uri targetUri = copyPhotoToPictures(photoIndex, wallpaperSupported);
                        File targetFile = new File(targetUri.getPath());
                        String filePath = targetFile.getAbsolutePath();
                        // Looks up the MediaStore row whose DATA column equals the copied file's
                        // absolute path, to reuse its id if the scanner already added it.
                        Cursor c = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {android.provider.MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                            new String[] {filePath}, null );

                        if (c != null && c.moveToFirst() ) {
                            int id = c.getInt(c.getColumnIndex(android.provider.MediaStore.Images.Media._ID) );
                            photoUri = Uri.withAppendedPath( android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( id ) );
                        } else if (targetFile.exists()) {
                            // Make sure the file exists before we attempt to make the new entry.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            photoUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
                        }
                        else {
                            photoUri = null;
                        }
                        // The cursor is closed here, after every branch above has read from it.
                        if (c != null) c.close();

                        // A null URI, from a failed copy or insert, ends the method silently.
                        if (photoUri != null) {
                            // Create the intent around the selected file
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(photoUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            // The two grant flags are distinct bits, so adding them equals OR-ing
                            // them; they let the chosen app read the image URI.
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                + Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen handler start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // Nothing handles the chooser, so fall back to the wallpaper picker
                                // or to setting the wallpaper directly.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before setStream so the wallpaper-changed
                                                // broadcast that follows counts as this activity's
                                                // change.
                                                wallpaperPending = true;

                                                InputStream wallpaperInput = getResources().getAssets().open(photoPath);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(wallpaperInput);
                                                } finally {
                                                    wallpaperInput.close();
                                                }
                                            } catch (IOException ioe) {
                                                wallpaperPending = false;

                                                // Setting the wallpaper failed, so tell the user.
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {

                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older platforms without "set as" support skip the copy and write the asset
                // stream straight into WallpaperManager.
                try {
                   String photoPath = getPhotoPath(photoIndex);
                   if (photoPath != "") {
                       wallpaperPending = true;
                      
                       InputStream wallpaperInput = getResources().getAssets().open(photoPath);
                       WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                       try {
                           wallpaperManager.setStream(wallpaperInput);
                       } finally {
                           wallpaperInput.close();
                       }
                   }
                } catch (IOException ioe) {
                    // Cleared on failure so a later wallpaper change made elsewhere does not show
                    // the success toast.
                    wallpaperPending = false;
                   
                    // Setting the wallpaper failed, so tell the user.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens the detail activity looked up by class name and passes the tapped adapter position as
     * "index_position". CLEAR_TOP reuses an existing instance of that activity in the task. If the
     * class cannot be found, the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            Class<?> contentClass = Class.forName("com.mivorio.dev542273.app536320.Gallery74287_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // No detail activity available, so the click is ignored
        }
    }

    /**
     * Title and type strings reported to the base activity's analytics hooks.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery74287_activity_title);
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
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Registers the wallpaper receiver, resolves the theme once, then sizes thumbnails from the
     * display and sets up the RecyclerView and its adapter before loading the ad layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register our wallpaper receiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Only resolves when still -1, so a value already set on the field is kept.
        if (themeRes == -1) {
            themeRes = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery74287_activity_title);

        recyclerView = findViewById(R.id.recycler);
        // If we have a recyclerView then do the layout
        if (recyclerView != null) {
            // Start with a thumbnail size that fits 3 across the smaller screen dimension.
            Display disp = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starting size is a third of the smaller display side. Example 1080×1920: min(360,
            // 640) = 360.
            thumbnailSize = Math.min(disp.getWidth() / 3, disp.getHeight() / 3);

            // Compute the number of columns we can put across.  Round up so the thumbnails
            // fill the display width.
            columnCount = disp.getWidth() / thumbnailSize;
            // Rounds the column count up when the width does not divide evenly. Example 1000 wide
            // with 333 px thumbnails: 1000/333 = 3, but 3.003 > 3, so 4 columns.
            if (columnCount < ((double)disp.getWidth() / (double)thumbnailSize)) {
                columnCount++;
            }
            // Shrinks the thumbnail so the columns fill the width exactly: 1000/4 = 250 px, while
            // 1080/3 stays at 360 px.
            thumbnailSize = disp.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutMode 1 gives a grid with columnCount spans; 0 and any other value give a
            // vertical list.
            switch(layoutMode) {
                case 0:
                    // Linear list
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // Grid
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            // Spacing decoration is only added for the grid layout.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }
        // The ad container is looked up and passed on even when no RecyclerView was found.
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isParentReachable() {
        // The parent is reachable only when themeChecker matches this activity against "material".
        return themeChecker.matches(this, "material");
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
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean baseResult = super.onCreateOptionsMenu(menu);

        return baseResult;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids are adapter positions from PhotoViewHolder.onCreateContextMenu, and group ids
        // pick the action: 1 for wallpaper, 3 for share.
        int positionIndex = item.getItemId();
        if (positionIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperSupported) {
                        // Check to make sure we have permission to write to external storage.  If we do
                        // not have permission, request the permission.  If we have permission then we
                        // go ahead and copy
                        storagePermissionRequestCode = 2;
                        // Stored before the permission check so that onRequestPermissionsResult
                        // can act on the same photo.
                        pendingPosition = positionIndex;
                        // Without storage-write permission, the copy to Pictures would fail, so
                        // permission is sought first.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the platform says a rationale is due, a dialog explains the
                            // request first, and only its OK button asks for permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch(which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery74287.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };

                                String message = getString(R.string.file_save_permission_request);
                                AlertDialog ad = new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, ocl)
                                        .setNegativeButton(android.R.string.cancel, ocl)
                                        .create();
                                ad.show();
                            } else {
                                // Uses the literal 2, which is the same code
                                // onRequestPermissionsResult checks for.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set at once.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;
                // Group 2 is handled as consumed without any action.
                case 2:
                    break;
                case 3:
                    if (shareSupported) {
                        Intent shareIntent = null;
                        if (shareSupported) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(positionIndex);
                            if (photoPath != "") {

                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + photoPath));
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
                    return super.onContextItemSelected(item);
            }
            // Any handled group, even when nothing was started, reports the item as consumed.
            return true;
        }
        // An item id of -1 means no valid position, so the base class handles it.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the wallpaper permission request; on a grant it resumes with the stored
        // pendingPosition. On a denial, or an empty result after a cancelled request, nothing
        // happens.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Broadcast receiver that shows a success toast when the wallpaper changes
     * after this activity has set it.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Reacts only while this activity has a wallpaper write pending, then clears the flag
            // so one change gives one toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Feeds thumbnails of the photo_index_files assets into the RecyclerView. Each holder is sized
     * square to thumbnailSize and forwards taps and long-press menus. Adapter positions are used
     * as indices into the activity's photo_files array too, so the two arrays must list photos in
     * the same order.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Holds one thumbnail cell. Taps go to the listener, and long presses build the wallpaper
         * and share menu with the adapter position as the item id.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            public PhotoViewHolder(View v, 
                                   int thumbnailSize, 
                                   OnPhotoClickListener listener) {
                super(v);
                clickListener = listener;

                v.setOnClickListener(this);
                // The context menu is only attached when at least one of its actions is enabled.
                if (wallpaperSupported || shareSupported) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square cell of thumbnailSize pixels, for example 250×250 with four
                    // columns on a 1000 px wide display.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if(clickListener != null){
                    // getAdapterPosition is read at click time, so the index follows any changes
                    // to the adapter since the holder was bound.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, which onContextItemSelected reads back as
                // the photo index.
                int photoIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperSupported) {
                    // Group 1 is wallpaper and group 3 is share; these must match the cases in
                    // onContextItemSelected.
                    menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareSupported) {
                    menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoNames;
        /**
         * Thumbnails come from this array, while getPhotoPath reads the photo_files array under
         * the same asset folder.
         */
        int photoNamesArrayId = R.array.Gallery74287_photo_index_files;
        private int thumbnailSize;
        private OnPhotoClickListener clickListener;

        public PhotoAdapter(Context context,
                            int thumbnailSize,
                            OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // The names are read once at construction, so getItemCount reflects the array at that
            // time.
            photoNames = resources.getStringArray(photoNamesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            // One cell per entry in the thumbnail array, including empty entries.
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder)holder;

            if (vh != null && vh.thumbnail != null) {
                // The asset path serves both as the cache key and as the view's tag.
                String thumbnail = "Gallery74287/gallery_536320_542273_74287/" + photoNames[position];

                // Set the background
                ImageLoadTask task = new ImageLoadTask(vh.thumbnail, thumbnail);
                // Tagging the view with its path before the cache lookup links the view to the
                // image it should show.
                vh.thumbnail.setTag(thumbnail);                
                BitmapDrawable bd = imageCache.getDrawable(thumbnail, task);
                // A drawable from the cache is shown at once and the tag cleared; otherwise the
                // view keeps the path as its tag.
                if (bd != null) {
                    vh.thumbnail.setImageDrawable(bd);

                    // Once we've successfully set the drawable, clear the view's tag
                    vh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from index_grid_entry without attaching, then wrapped in a
            // holder that applies the shared size and listener.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            PhotoViewHolder vh = new PhotoViewHolder(v, thumbnailSize, clickListener);
            return vh;
        }
    }
}
