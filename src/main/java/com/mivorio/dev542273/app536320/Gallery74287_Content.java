/*
 * Shows the gallery's photos in a swipeable pager, one PhotoViewerFragment per page, each naming a
 * bundled asset built from a file, title and caption string array. The user can toggle captions on
 * every live page, share the current photo through a chooser, or set it as wallpaper. The
 * wallpaper path runs from requestStoragePermission (or the permission callback) into
 * applyWallpaper, which calls copyPhotoToPictures and then looks the copy up in MediaStore. The
 * caption flag thumbnailSize survives recreation under "CaptionState". A receiver registered in
 * onCreate and unregistered in onDestroy shows a toast when the wallpaper changes after a direct
 * setStream call.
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

public class Gallery74287_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Set to 2 before any permission request, so the rationale dialog asks with the same request
     * code that onRequestPermissionsResult handles.
     */
    private int layoutMode;
    PhotoViewPager viewPager;
    PhotoPagerAdapter adapter;
    int pageId = -1;
    /**
     * Shared by every instance; isParentReachable uses it to test for the "material" theme.
     */
    private static ThemeChecker themeChecker = new ThemeChecker();
    /**
     * When true, onCreate opens the page given by the "index_position" extra.
     */
    private boolean layoutManager = true;
    /**
     * Taken from FeatureFlags when the instance is built; it gates the wallpaper menu entries and
     * the whole body of applyWallpaper.
     */
    private boolean pendingIndex = !FeatureFlags.isWallpaperDisabled();
    /**
     * Gates the share entry in both menus and the intent built by setAsWallpaper.
     */
    private boolean wallpaperSupported = true;
    /**
     * Gates the captions menu item and gives the caption state on a fresh start.
     */
    private boolean shareSupported = true;
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperPending = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call. The receiver clears it
     * after its toast, and an IOException clears it too, so a wallpaper changed by other means
     * shows no toast.
     */
    private boolean wallpaperReceiver = false;
    /**
     * Whether captions are shown. Each new fragment receives it, and every page change applies it
     * again.
     */
    private boolean thumbnailSize = shareSupported;
    /**
     * Set in onCreate and handed to each fragment that getItem creates.
     */
    private ImageCache imageCache = null;

    private Uri copyPhotoToPictures(int currentPosition, boolean wallpaper) {
        Uri targetImageFile = null;
        File imageFile = null;
        String asset = this.photoAssetPath(currentPosition);
        if (asset != "") {
            Uri fileAssetUri = Uri.parse(asset);
            if (fileAssetUri != null) {
                String existingImageName = fileAssetUri.getLastPathSegment();
                // The extension keeps the dot, so "a.png" gives ".png"; a name without a '.'
                // has none.
                String existingImageExt = existingImageName.lastIndexOf(".") < 0 ? "" : existingImageName.substring(existingImageName.lastIndexOf("."));
                String newImageName = existingImageName;
                String newImageExt = existingImageExt;
                // With the wallpaper flag the original name is replaced but its extension kept, so
                // "photo1.png" becomes "wallpaper.png", or "wallpaper1.png" if that name is taken.
                if (wallpaper) {
                    newImageName = "wallpaper";
                    if (existingImageName != null && !"".equals(existingImageName)) {
                        newImageExt = existingImageName.lastIndexOf(".") < 0 ? "" : existingImageName.substring(existingImageName.lastIndexOf("."));
                    } else {
                        newImageExt = ".jpg";
                    }
                } else {
                    // Without the flag the original name is kept; an empty name falls back to
                    // "image.jpg".
                    if (existingImageName == null || "".equals(existingImageName)) {
                        newImageName = "image";
                        newImageExt = ".jpg";
                    }
                }

                File dir;

                // getExternalStoragePublicDirectory exists only from API 8, so older builds
                // assemble the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DIY Project Ideas");
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String workingDir = dir.getAbsolutePath();
                if (workingDir != null) {

                    // gets the proposed unique filename
                    String newFileName = uniqueFileUri(workingDir, newImageName, newImageExt);

                    if (newFileName != null) {
                        targetImageFile = Uri.parse(newFileName);
                        if (targetImageFile != null) {
                            imageFile = new File(targetImageFile.getPath());
                        }
                    }
                }

                if (imageFile != null) {
                    try {
                        // AssetManager.openFd throws for assets stored compressed, and that
                        // failure lands in the catch below.
                        AssetFileDescriptor afd = this.getResources().getAssets().openFd(asset);
                        copyAssetToFile(afd, imageFile);
                        // The scan runs asynchronously, so applyWallpaper may find no MediaStore
                        // row yet and must insert one itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetImageFile));
                    } catch (IOException e) {
                        e.printStackTrace();
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return targetImageFile;
    }

    private static String uniqueFileUri(String workingFolder, String imagePrefix, String imageExt) {
        String result = "";
        int count = 0;
        // builds a proposed name
        String proposedImageFileName = imagePrefix + imageExt;
        File proposedFile = new File(workingFolder, proposedImageFileName);

        // test to see if the file already exists and keep trying more filenames
        // until a unique filename is created
        while (proposedFile.exists()) {
            count++;
            proposedImageFileName = imagePrefix + count + imageExt;
            proposedFile = new File(workingFolder, proposedImageFileName);
        }

        // if all is unique, then save the Uri and return
        result = "file://" + workingFolder + File.separator + proposedImageFileName;
        return result;
    }

    /**
     * Entry point for "set as wallpaper". With WRITE_EXTERNAL_STORAGE already granted, it applies
     * the current page at once. Otherwise it requests the permission with code 2, and
     * onRequestPermissionsResult continues the flow once the user grants it.
     */
    private void requestStoragePermission() {
        this.layoutMode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // Only the OK button requests the permission; Cancel closes the
                                // dialog and nothing more happens.
                                ActivityCompat.requestPermissions(Gallery74287_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        layoutMode);
                                break;
                        }
                    }
                };

                String msg = this.getString(R.string.file_save_permission_request);

                new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // The pager's current item is the photo on screen, which is the one to apply.
            int currentPosition = this.viewPager.getCurrentItem();
            applyWallpaper(currentPosition);
        }
    }

    /**
     * Fires on every system wallpaper change, but shows the success toast only when this activity
     * set the wallpaper directly. The chooser route never sets the flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperReceiver) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperReceiver = false;
            }
        }
    }

    /**
     * Does nothing for positions outside 0..count-1, so onPageScrolled can pass position + 1 on
     * the last page. instantiateItem gives the fragment the adapter already holds for that
     * position, or has one made.
     */
    private void updateFragment(int position, boolean showCaption, boolean animateChange) {
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(showCaption, animateChange);
            }
        }
    }

    /**
     * Creates pages on demand from the resource arrays and records each live page in fragments, so
     * the caption toggle can reach pages other than the current one.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by position. The references are weak, so a map entry does not keep a removed
         * fragment in memory; entries are cleared but never removed.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Index position is read from three parallel arrays, so the titles and captions arrays
         * must be at least as long as the files array. The path prefix must match the one in
         * photoAssetPath.
         */
        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment retVal = null;
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery74287_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery74287_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery74287_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    retVal = PhotoViewerFragment.newInstance("Gallery74287/gallery_536320_542273_74287/" + photoFiles[position], photoTitles[position], photoCaptions[position], thumbnailSize, imageCache);
                }
            }
            return retVal;
        }

        /**
         * The page count is the length of the files array alone.
         */
        @Override
        public final int getCount() {
            Resources res = getResources();
            String[] photoFiles = res.getStringArray(R.array.Gallery74287_photo_files);
            return photoFiles.length;
        }

        /**
         * Clears the weak reference after the base class removes the fragment, so the caption loop
         * skips that position.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakRef = fragments.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }

        /**
         * Replaces any older reference for this position with the fragment now in use.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object retVal = super.instantiateItem(container, position);
            if (retVal != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) retVal;
                WeakReference<Fragment> weakRef = fragments.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return retVal;
        }
    }

    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1. Both streams are
     * closed in finally, and any IOException is logged and rethrown so the caller can delete the
     * file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File file)
            throws IOException {
        InputStream is = null;
        OutputStream out = null ;
        try {
            byte[] buffer = new byte[8192];

            is = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (is != null) {
                    is.close();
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
     * Despite its name, builds the share intent. It is an ACTION_SEND of type image/jpeg whose
     * EXTRA_STREAM points at the app's FileAssetProvider authority followed by the asset path,
     * wrapped in a chooser titled with share_using. It returns null when sharing is off or the
     * position has no asset.
     */
    private Intent setAsWallpaper(int position) {
        Intent fileAssetIntent = null;
        if (this.wallpaperSupported) {
            if (this.wallpaperSupported) {
                fileAssetIntent = new Intent(Intent.ACTION_SEND);
                fileAssetIntent.setType("image/jpeg");

                String asset = this.photoAssetPath(position);
                if (asset != "") {
                    String uriString = "content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + asset;
                    Uri fileAssetUri = Uri.parse(uriString);
                    fileAssetIntent.putExtra(Intent.EXTRA_STREAM, fileAssetUri);
                } else {
                    fileAssetIntent = null;
                }
            }

            Intent chooserIntent = null;
            if (fileAssetIntent != null) {
                chooserIntent = Intent.createChooser(fileAssetIntent, this.getString(R.string.share_using));
            }
            fileAssetIntent = chooserIntent;
        }
        return fileAssetIntent;
    }

    /**
     * Maps a pager position to its asset path. It returns "" for a negative index, an index past
     * the end of the files array (index 3 of a three-item array, for example), or an empty entry.
     */
    private String photoAssetPath(int recentIndex) {
        String ret = "";

        Resources res = this.getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery74287_photo_files);

        if (recentIndex >= 0 && recentIndex < photoFiles.length) {
            if (!"".equals(photoFiles[recentIndex])) {
                ret = "Gallery74287/gallery_536320_542273_74287/" + photoFiles[recentIndex];
            }
        }
        return ret;
    }

    /**
     * Preferred route: copy the photo to Pictures, get a MediaStore URI for it, and offer an
     * ACTION_ATTACH_DATA ("Set as") chooser. If no activity takes it, the system wallpaper picker
     * is tried, and failing that WallpaperManager.setStream is called directly. Below API 9,
     * unless WallpaperHelper.isSetAsSupported() is true, setStream is used straight away. Nothing
     * happens when pendingIndex is false.
     */
    private void applyWallpaper(int currentPosition) {
        if (pendingIndex) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSetAsSupported()) {
                if (pendingIndex) {
                    Uri uri = null;

                    String asset = this.photoAssetPath(currentPosition);
                    if (asset != "") {
                        // pendingIndex is true here, so the copy is named "wallpaper" plus the
                        // original extension.
                        Uri tempImageUri = this.copyPhotoToPictures(currentPosition, pendingIndex);
                        File tempImageFile = new File(tempImageUri.getPath())
                     ;
                        String tempImagePath = tempImageFile.getAbsolutePath();
                        ContentResolver cr = this.getContentResolver();
                        // Looks for a MediaStore row whose DATA column equals the copy's absolute
                        // path, which exists once the scanner has indexed the file.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[] { tempImagePath },
                                null );

                        if (cursor != null && cursor.moveToFirst()) {
                            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if (tempImageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, tempImagePath);
                            uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) cursor.close();

                        if (uri != null) {
                            Intent intent = new Intent( Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Receiving apps read the image through this content URI, so read and
                            // write access are granted with it.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ae) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    // no activity can take the image, so set the wallpaper directly
                                    try {
                                        if (asset != "") {
                                            try {
                                                // The flag is set before setStream so the
                                                // WALLPAPER_CHANGED broadcast that follows shows the
                                                // success toast.
                                                wallpaperReceiver = true;
                                                InputStream is = this.getResources().getAssets().open(asset);
                                                final WallpaperManager wm = WallpaperManager.getInstance(this);
                                                try {
                                                    wm.setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                            } catch (IOException e) {
                                                wallpaperReceiver = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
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
                String asset = this.photoAssetPath(currentPosition);
                try {
                    if (asset != "") {
                        // Same direct setStream route as the fallback above: the flag is set first
                        // for the receiver's toast and is reset if the asset cannot be read.
                        wallpaperReceiver = true;
                        InputStream is = this.getResources().getAssets().open(asset);
                        final WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }
                    }
                } catch (IOException e) {
                    wallpaperReceiver = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //---ViewPager.OnPageChangeListener interface---
    @Override
    public final void onPageScrollStateChanged(int position) {

    }

    /**
     * Clears the pager's pendingSelection, then applies the current caption state to the new page
     * without animation.
     */
    @Override
    public final void onPageSelected(int position) {
        this.viewPager.pendingSelection = null;
        this.updateFragment(position, thumbnailSize, false);
    }

    /**
     * While a drag is in progress, the page at position and the one after it are both on screen,
     * so both get the current caption state.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        this.updateFragment(position, thumbnailSize, false);
        this.updateFragment(position + 1, thumbnailSize, false);
    }

    /**
     * Order matters. The caption state and image cache must be ready before setAdapter lets the
     * adapter build fragments, and the receiver registered here is paired with unregisterReceiver
     * in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery74287_activity_title);

        if (savedInstanceState != null) {
            // Restores the state from before recreation, defaulting to captions on. A fresh start
            // uses shareSupported instead.
            thumbnailSize = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            thumbnailSize = shareSupported;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperPending, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);

        // Converts 16dp to pixels for this screen, for example 32 px at density 2.0.
        int pixelMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pixelMargin);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        // A missing extra or -1 leaves the pager on page 0; the jump is made without animation.
        if (layoutManager) {
            int linkIndex = -1;
            Bundle linkExtras = getIntent().getExtras();
            if (linkExtras != null) {
                linkIndex = linkExtras.getInt("index_position", -1);
            }
            if (linkIndex != -1) {
                viewPager.setCurrentItem(linkIndex, false);
            }
        }

        // Loads the content-placement ad into the layout's ad container.
        LinearLayout ad = this.findViewById(R.id.contentAdLayout);
        AdLoader.load(this, ad, AdConfig.AdPlacements.CONTENT);
    }

    /**
     * Group ids 1 and 3 are what onContextItemSelected switches on; group 2 is never added here.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (pendingIndex) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (wallpaperSupported) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Inflates the options menu, removes the captions and wallpaper items when their flags are
     * off, and adds a share action with a fixed icon that always shows in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean retVal;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!shareSupported) {
                menu.removeItem(R.id.captions);
            }
            if (!pendingIndex) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        MenuItem menuItem = null;

        if (wallpaperSupported) {
            menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        retVal = super.onCreateOptionsMenu(menu);

        return retVal;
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperPending);
    }

    /**
     * "CaptionState" must match the key read in onCreate and onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        if (savedState != null) {
            savedState.putBoolean("CaptionState", thumbnailSize);
        }
    }

    /**
     * Restores the caption flag before the base class restores view state, which happens after
     * onCreate has already read the same key.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            thumbnailSize = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Captions toggles the flag for every page; set_as_wallpaper starts the permission flow; share
     * launches the chooser built by setAsWallpaper. Any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        Intent intent;

        switch (item.getItemId()) {
            case R.id.captions:
            {
                // The current page animates the change, and every other page still referenced gets
                // it without animation.
                thumbnailSize = !thumbnailSize;
                int currentPosition = viewPager.getCurrentItem();
                updateFragment(currentPosition, thumbnailSize, true);

                // Positions whose reference was cleared or collected give a null fragment and are
                // skipped.
                for (int position = 0; position < adapter.getCount(); position++) {
                    WeakReference<Fragment> weakRef = adapter.fragments.get(position);
                    PhotoViewerFragment fragment = weakRef != null ? (PhotoViewerFragment) weakRef.get() : null;
                    if (position != currentPosition && fragment != null) {
                        fragment.setCaptionsVisible(thumbnailSize, false);
                    }
                }
                result = true;
            }
            break;
            case R.id.set_as_wallpaper:
                this.requestStoragePermission();
                result = true;
                break;
            // The share item is added only when wallpaperSupported is true, and then
            // setAsWallpaper yields a chooser unless the page has no asset.
            case R.id.share:
                int currentPosition = viewPager.getCurrentItem();
                intent = setAsWallpaper(currentPosition);
                this.startActivity(intent);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Dispatches on the group id set in onCreateContextMenu. Group 2 is consumed without doing
     * anything, and other ids go to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        Intent intent;
        int currentPosition;

        currentPosition = viewPager.getCurrentItem();

        if (currentPosition != -1) {
            switch (item.getGroupId()) {
                case 1: // Set As Wallpaper
                {
                    if (pendingIndex) {
                        this.requestStoragePermission();
                    }
                    result = true;
                }
                break;
                case 2: // Save Image
                    result = true;
                    break;
                case 3: // Share
                {
                    if (wallpaperSupported) {
                        intent = setAsWallpaper(currentPosition);
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    result = true;
                }
                break;
                default:
                    result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * The parent is reachable only when themeChecker matches the "material" theme.
     */
    @Override
    protected boolean isParentReachable() {
        return themeChecker.matches(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Swaps either unpinned detail style for its pinned counterpart; any other style passes
     * through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overridesId = super.getDetailOverridesResId();
        if (overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesId = R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesId;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics( )
    {
        return getString( R.string.Gallery74287_activity_title );
    }

    /**
     * A fixed type label for every photo gallery screen.
     */
    @Override
    protected String getActivityTypeForAnalytics( )
    {
        return "Photo";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
    /**
     * Request code 2 is the one requestStoragePermission uses. A cancelled request arrives with
     * empty arrays, so only a grant leads on to applyWallpaper, and a denial ends the flow
     * silently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    int currentPosition = this.viewPager.getCurrentItem();
                    applyWallpaper(currentPosition);

                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
