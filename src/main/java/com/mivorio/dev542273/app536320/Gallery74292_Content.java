/*
 * Shows a fixed list of bundled asset photos in a swipeable pager, where each page is a viewer
 * fragment built from parallel file, title and caption string arrays. The inner adapter keeps weak
 * references to the live fragments by position, so a caption toggle from the options menu can
 * reach the pages already built, and captionsVisible survives recreation through the saved-state
 * bundle. The context and options menus lead either to a share chooser or to a wallpaper flow.
 * That flow checks storage permission first, then either streams the asset to WallpaperManager or
 * copies it to public storage and offers an attach-data chooser. A receiver registered in onCreate
 * and unregistered in onDestroy confirms wallpaper changes that this screen started.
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

/**
 * Also acts as the pager's page-change listener, so it can keep caption visibility in step on the
 * pages that come into view while swiping.
 */
public class Gallery74292_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Set to 2 just before a storage permission request; the dialog's positive button reuses it,
     * and onRequestPermissionsResult only acts on code 2.
     */
    private int permissionRequestCode;
    int pendingPosition = -1;
    /**
     * Chunk size in bytes for copyAssetToFile's read/write loop.
     */
    private static final int LEN_FILE_BUFFER = 8192;
    /**
     * Static, so one checker is shared by every instance; isParentReachable is its only user here.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
    /**
     * When true, onCreate opens the pager at the index passed in the launching intent.
     */
    private boolean restorePosition = true;
    /**
     * Fixed when the activity is built; it decides whether wallpaper menu entries exist and
     * whether setAsWallpaper does anything.
     */
    private boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Raised just before this activity writes a wallpaper stream, so the receiver only confirms
     * changes it started; it is lowered again on failure or after the toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled, but onCreate overwrites it from saved state when there is any.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Filled in onCreate before the adapter is created, so every fragment built by getItem
     * receives the shared cache.
     */
    private ImageCache imageCache = null;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED; it turns the system broadcast into a one-time
     * success toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made by other apps arrive here too and are ignored, because the
            // flag is false unless this activity set it.
            if (Gallery74292_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery74292_Content.this.wallpaperPending = false;
            }
        }
    }

    private Uri saveImageToPictures(int i, boolean forWallpaper) {
        File file = null;
        String photoPath = getPhotoPath(i);
        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String lastPathSegment = assetUri.getLastPathSegment();
                // The extension keeps its dot: a last segment of "photo.png" gives ".png", and a
                // name with no dot gives "".
                String extension = lastPathSegment.lastIndexOf(".") < 0 ? "" : lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // Wallpaper copies keep the source extension but take the base name "wallpaper",
                // so "photo.png" is saved as "wallpaper.png", or "wallpaper1.png" if that file
                // already exists. An empty name falls back to "wallpaper.jpg".
                if (forWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.lastIndexOf(".") < 0 ? "" : lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    } else {
                        lastPathSegment = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    extension = ".jpg";
                }
                File directory;
                // FROYO and later ask the platform for the public Pictures directory. Older
                // releases build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DIY Project Ideas");
                }
                String fileUrl = null;
                // The mkdirs result is not checked. If the folder still is missing, opening the
                // output stream throws an IOException, which the copy's catch handles.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null) {
                    // uniqueFilePath only probes for a free name and creates nothing; the file is
                    // created when copyAssetToFile opens it.
                    fileUrl = uniqueFilePath(absolutePath, lastPathSegment, extension);
                }
                Uri uri;
                if (fileUrl != null) {
                    uri = Uri.parse(fileUrl);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
                if (file != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), file);
                        // Asks the media scanner to index the new file so it shows in gallery
                        // apps. The broadcast is asynchronous, so indexing can finish after this
                        // method returns.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return uri;
                    }
                }
                return uri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        while (file.exists()) {
            counter++;
            fileName = baseName + counter + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Takes one of three paths. If permission is already granted, it sets the current page as
     * wallpaper at once. If the user denied it before, it explains why in a dialog whose OK button
     * asks again. Otherwise it asks straight away. A grant comes back through
     * onRequestPermissionsResult, which uses the page current at that moment.
     */
    private void checkPermissionThenSetWallpaper() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // Only OK starts a request; Cancel and any other button just close the
                        // dialog.
                        switch (i) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery74292_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery74292_Content.this.permissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        setAsWallpaper(this.viewPager.getCurrentItem());
    }

    /**
     * Pushes caption visibility to the fragment at position i. Out-of-range positions are skipped:
     * with 10 photos, onPageScrolled on the last page asks for position 10, which is ignored.
     * instantiateItem returns the fragment the adapter already holds or builds one, and records it
     * in the weak map.
     */
    private void refreshFragment(int i, boolean visible, boolean animate) {
        if (i >= 0 && i < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, i);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Streams the asset into the file in 8192-byte chunks until read returns -1. Only the bytes
     * actually read are written, so a 20000-byte asset goes out as 8192, 8192 and 3616. Errors are
     * logged and rethrown so the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        byte[] buffer = new byte[LEN_FILE_BUFFER];
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                // Closing the buffered output stream also flushes its last buffered bytes to the
                // file.
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns null when sharing is off or the index has no photo. Otherwise it wraps an
     * ACTION_SEND intent in a chooser. The stream is a content URI under the app's asset provider
     * authority followed by the asset path, and the MIME type is image/jpeg whatever the file's
     * extension.
     */
    private Intent createShareIntent(int i) {
        Intent intent = null;
        if (this.shareEnabled) {
            Intent shareIntent;
            if (this.shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(i);
                if (photoPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + photoPath));
                } else {
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }
            if (shareIntent != null) {
                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Maps a pager index to its asset path under the gallery folder. A negative or too-large
     * index, or a blank array entry, gives "", which every caller checks before going on. For
     * example, entry "a.jpg" gives "Gallery74292/gallery_536320_542273_74292/a.jpg".
     */
    private String getPhotoPath(int i) {
        String[] stringArray = getResources().getStringArray(R.array.Gallery74292_photo_files);
        return (i < 0 || i >= stringArray.length || "".equals(stringArray[i])) ? "" : "Gallery74292/gallery_536320_542273_74292/" + stringArray[i];
    }

    /**
     * Uses one of two ways. Before GINGERBREAD, when WallpaperHelper reports no set-as support, it
     * streams the asset straight to WallpaperManager. Otherwise it saves a "wallpaper" copy, finds
     * or creates its media-store row and lets the user pick an app through an ACTION_ATTACH_DATA
     * chooser.
     */
    private void setAsWallpaper(int i) {
        Uri uri = null;
        if (this.wallpaperSupported) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSetAsSupported()) {
                // Set the wallpaper directly from the asset stream
                String photoPath = getPhotoPath(i);
                if (photoPath != "") {
                    try {
                        // The flag must be up before setStream, because the wallpaper-changed
                        // broadcast can arrive once the wallpaper is written. It is lowered in the
                        // catch so a failed attempt leaves no toast pending.
                        this.wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperSupported) {
                String photoPath = getPhotoPath(i);
                if (photoPath != "") {
                    // wallpaperSupported is true on this branch, so it serves as forWallpaper and
                    // the copy is named "wallpaper" plus the source extension.
                    Uri fileUri = saveImageToPictures(i, this.wallpaperSupported);
                    File file = new File(fileUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks up the saved copy's media-store id by matching the _data column to its
                    // absolute path.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                    } else if (file.exists()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_data", absolutePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    if (cursor != null) cursor.close();
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let whichever app the user picks open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException notFound) {
                            // When no app can take ACTION_ATTACH_DATA, WallpaperHelper's fallback
                            // is preferred. Without one, the asset is streamed to WallpaperManager
                            // directly, as in the older-release branch.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            try {
                                if (photoPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        InputStream stream = getResources().getAssets().open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                    } catch (IOException e) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * FragmentStatePagerAdapter that builds a viewer fragment for each index and may destroy the
     * ones off screen. Its weak map lets the activity reach fragments that are still alive without
     * keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments;

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments = new HashMap<>();
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object object) {
            super.destroyItem(viewGroup, i, object);
            WeakReference<Fragment> weakReference = this.fragments.get(i);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The count is read from the resources on every call. getItem indexes the title and
            // caption arrays with the same position, so those arrays must be at least this long.
            return Gallery74292_Content.this.getResources().getStringArray(R.array.Gallery74292_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i) {
            Resources resources = Gallery74292_Content.this.getResources();
            if (resources == null) {
                return null;
            }
            String[] stringArray = resources.getStringArray(R.array.Gallery74292_photo_files);
            String[] stringArray2 = resources.getStringArray(R.array.Gallery74292_photo_titles);
            String[] stringArray3 = resources.getStringArray(R.array.Gallery74292_photo_captions);
            if (stringArray == null || stringArray2 == null || stringArray3 == null) {
                return null;
            }
            // New pages start with the current caption state, so pages built after a toggle match
            // the ones already on screen.
            return PhotoViewerFragment.newInstance("Gallery74292/gallery_536320_542273_74292/" + stringArray[i], stringArray2[i], stringArray3[i], Gallery74292_Content.this.captionsVisible, Gallery74292_Content.this.imageCache);
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            Object item = super.instantiateItem(viewGroup, i);
            if (item != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = this.fragments.get(i);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragments.put(i, new WeakReference<>(photoViewerFragment));
            }
            return item;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int positionOffsetPixels) {
        refreshFragment(i, this.captionsVisible, false);
        refreshFragment(i + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int i) {
        // The pager's pendingSelection is reset once a page is actually selected, then the new
        // page is brought in line with the caption state.
        this.viewPager.pendingSelection = null;
        refreshFragment(i, this.captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery74292_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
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
        return true;
    }

    @Override
    protected boolean isParentReachable() {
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
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.viewPager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (this.wallpaperSupported) {
                    checkPermissionThenSetWallpaper();
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent createShareIntent = createShareIntent(currentItem);
                    if (createShareIntent != null) {
                        startActivity(createShareIntent);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery74292_activity_title);
        if (bundle != null) {
            // Without a saved value, captions default to shown.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsEnabled;
        }
        this.imageCache = ImageCache.getInstance(this);
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels for the current screen; at a density of 2.0
        // that is 32 px.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.restorePosition) {
            Bundle extras = getIntent().getExtras();
            // A missing extras bundle or a missing index_position both give -1, which leaves the
            // pager on its first page.
            int i = extras != null ? extras.getInt("index_position", -1) : -1;
            if (i != -1) {
                this.viewPager.setCurrentItem(i, false);
            }
        }
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperSupported) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem shareItem;
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled && (shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share)) != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                // Flips the state, animating it on the current page. Every other live fragment in
                // the weak map is updated without animation, and fragments built later pick up the
                // new state in getItem.
                this.captionsVisible = this.captionsVisible ? false : true;
                int currentItem = this.viewPager.getCurrentItem();
                refreshFragment(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> weakReference = this.pagerAdapter.fragments.get(i);
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) (weakReference != null ? weakReference.get() : null);
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                return true;
            case R.id.share:
                // Shares the page that is on screen, using the same chooser the context menu uses.
                startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.viewPager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // Caption state is read before the superclass restores views, so state restored from here
        // on matches the saved toggle.
        if (bundle != null) {
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putBoolean("CaptionState", this.captionsVisible);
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
