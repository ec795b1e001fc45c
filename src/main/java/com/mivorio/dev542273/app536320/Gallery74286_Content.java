/*
 * Shows a swipeable pager of photos listed in string-array resources and loaded from a fixed asset
 * folder, with caption toggling, sharing and setting the current photo as wallpaper from the
 * options or context menu. PhotoPagerAdapter builds one PhotoViewerFragment per array entry and
 * keeps weak references to live pages, so a caption toggle can reach pages already created.
 * Setting a wallpaper first goes through a write-storage permission check. Once the permission is
 * granted, it either streams the asset straight into WallpaperManager or copies it into the public
 * pictures folder, registers it with MediaStore and offers it to a "set as" chooser. The
 * captionsVisible flag is shared by the adapter, the page listener and the menus, and it survives
 * recreation under "CaptionState". A wallpaper-changed receiver lives from onCreate to onDestroy
 * and reports success only while wallpaperPending is set.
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
 * Acts as its own page-change listener, so the caption state is re-applied as pages scroll or
 * settle.
 */
public class Gallery74286_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{

    /**
     * Serves pages from three parallel resource arrays: files, titles and captions. getItem
     * indexes all three with the same position, so titles and captions need at least as many
     * entries as files.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Weak references by page position, filled in instantiateItem and cleared in destroyItem.
         * The caption toggle in onOptionsItemSelected walks them, and a page that was dropped or
         * reclaimed yields null there.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentmanager)
        {
            super(fragmentmanager);
        }

        /**
         * Clears the reference for the removed position but keeps the map entry, so a later lookup
         * finds a reference whose get() returns null.
         */
        public void destroyItem(ViewGroup viewgroup, int i, Object object)
        {
            super.destroyItem(viewgroup, i, object);
            WeakReference<Fragment> reference = fragmentRefs.get(i);
            if(reference != null)
                reference.clear();
        }

        /**
         * The page count is the length of the files array, read from resources on each call; an
         * empty array gives zero pages.
         */
        public int getCount()
        {
            return getResources().getStringArray(R.array.Gallery74286_photo_files).length;
        }

        /**
         * Builds the page for position i from its path under the fixed gallery folder, its title,
         * its caption, the current caption flag and the shared image cache. For example, files[0]
         * = "a.jpg" gives a path ending in "/a.jpg". Returns null when resources are unavailable.
         */
        public Fragment getItem(int i)
        {
            PhotoViewerFragment photoviewerfragment = null;
            Resources resources = getResources();
            if(resources != null)
            {
                String[] files = resources.getStringArray(R.array.Gallery74286_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery74286_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery74286_photo_captions);
                if(files != null && titles != null && captions != null)
                    photoviewerfragment = PhotoViewerFragment.newInstance("Gallery74286/gallery_536320_542273_74286/" + files[i], titles[i], captions[i], captionsVisible, imageCache);
            }
            return photoviewerfragment;
        }

        /**
         * The base call returns the existing fragment for i or creates one through getItem. That
         * fragment is recorded as a new weak reference after any older one for i is cleared.
         * updateFragmentCaptions also uses this method to fetch a page.
         */
        public Object instantiateItem(ViewGroup viewgroup, int i)
        {
            Object item = super.instantiateItem(viewgroup, i);
            if(item != null)
            {
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference = fragmentRefs.get(i);
                if(reference != null)
                    reference.clear();
                fragmentRefs.put(i, new WeakReference<Fragment>(photoviewerfragment));
            }
            return item;
        }
    }

    /**
     * Handles the wallpaper-changed broadcast registered in onCreate. The toast appears only after
     * a direct setStream call from this activity, and resetting the flag keeps later wallpaper
     * changes made elsewhere silent.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver
    {

        public void onReceive(Context context, Intent intent)
        {
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }


    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int lastPageIndex;
    /**
     * Shared by all instances; isParentReachable asks it whether this activity's theme matches
     * "material".
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
    /**
     * When true, onCreate opens the page named by the launching intent's "index_position" extra.
     */
    private boolean restoreIndexFromIntent;
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    /**
     * Caption state for a fresh start; when false, onCreateOptionsMenu also removes the captions
     * item.
     */
    private boolean captionsDefault;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call, and cleared on failure or when the
     * changed broadcast arrives.
     */
    private boolean wallpaperPending;
    /**
     * Current caption visibility, handed to every page and saved under "CaptionState".
     */
    private boolean captionsVisible;
    /**
     * Request code sent when the rationale dialog's OK button asks for storage access; it is set
     * to 2, the case onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;
    private ImageCache imageCache;

    /**
     * imageCache stays null until onCreate fetches the shared instance; the adapter is created
     * after that, so every page receives the cache.
     */
    public Gallery74286_Content()
    {
        lastPageIndex = -1;
        restoreIndexFromIntent = true;
        // Wallpaper actions are hidden from both menus whenever FeatureFlags.isWallpaperDisabled() is true.
        wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
        shareEnabled = true;
        captionsDefault = true;
        wallpaperPending = false;
        captionsVisible = captionsDefault;
        imageCache = null;
    }

    // Copies the photo asset into the public pictures folder and returns its file:// uri.
    private Uri copyAssetToPictures(int i, boolean forWallpaper)
    {
        File file = null;
        String photoPath = getPhotoPath(i);
        // An empty path means the index is out of range or the array entry is blank, and the
        // method then returns null.
        if(photoPath != "")
        {
            Uri assetUri = Uri.parse(photoPath);
            if(assetUri != null)
            {
                // The last path segment is the file name, split at its last dot. "sunset.png"
                // yields "sunset" and ".png", and a name without a dot gets an empty extension.
                String baseName = assetUri.getLastPathSegment();
                String extension = baseName.lastIndexOf(".") < 0 ? "" : baseName.substring(baseName.lastIndexOf("."));
                // For a wallpaper, the base name becomes "wallpaper" and the extension is kept, so
                // "sunset.png" turns into "wallpaper.png" or a numbered variant. With no name, a
                // wallpaper falls back to "wallpaper.jpg" and a plain copy to "image.jpg".
                if(forWallpaper)
                {
                    if(baseName != null && !"".equals(baseName))
                    {
                        extension = baseName.lastIndexOf(".") < 0 ? "" : baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else
                    {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else
                if(baseName == null || "".equals(baseName))
                {
                    baseName = "image";
                    extension = ".jpg";
                }
                File directory;
                // From API 8 the public pictures directory is used; older versions build the same
                // location by hand under the external storage root, both with the same fixed
                // subfolder.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
                else
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DIY Project Ideas");
                if(!directory.exists())
                    directory.mkdirs();
                String fileUrl = directory.getAbsolutePath();
                if(fileUrl != null)
                    fileUrl = buildUniqueFileUrl(fileUrl, baseName, extension);
                Uri fileUri;
                if(fileUrl != null)
                {
                    fileUri = Uri.parse(fileUrl);
                    if(fileUri != null)
                        file = new File(fileUri.getPath());
                } else
                {
                    fileUri = null;
                }
                if(file != null)
                {
                    try
                    {
                        // openFd needs the asset stored uncompressed in the package; otherwise it
                        // throws an IOException, which the catch below handles.
                        copyStream(getResources().getAssets().openFd(photoPath), file);
                        // Asks the media scanner to index the new file so galleries and the
                        // MediaStore query in setWallpaperFromAsset can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    }
                    catch(IOException ioexception)
                    {
                        // On failure, the partial file is deleted and a toast is shown. The uri is
                        // still returned, so the caller may get a path with no file behind it.
                        ioexception.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return fileUri;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    // Appends a counter to the base name until no file with that name exists.
    private static String buildUniqueFileUrl(String directory, String baseName, String extension)
    {
        // Tries the plain name first, then baseName1, baseName2 and so on. If wallpaper.jpg and
        // wallpaper1.jpg exist, the counter stops at 2 and the result ends in /wallpaper2.jpg.
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        for(; file.exists(); file = new File(directory, fileName))
        {
            counter++;
            fileName = baseName + counter + extension;
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Sets the wallpaper for the current page when WRITE_EXTERNAL_STORAGE is already granted.
     * Otherwise it requests that permission, first showing a rationale dialog when the platform
     * says one is due.
     */
    private void checkPermissionAndSetWallpaper()
    {
        permissionRequestCode = 2;
        // Without write access the wallpaper is set later, from
        // onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // True after an earlier denial that did not block future requests; the dialog explains
            // why the file has to be saved.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onclicklistener = new DialogInterface.OnClickListener() {

                    public final void onClick(DialogInterface dialoginterface, int i)
                    {
                        switch(i)
                        {
                        // Any other button closes the rationale without asking for the permission.
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery74286_Content.this, new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, permissionRequestCode);
                            break;

                        default:
                            break;
                        }
                    }

                };
                // Both buttons share the listener above, and only the positive one triggers the
                // request.
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onclicklistener).setNegativeButton(android.R.string.cancel, onclicklistener).create().show();
            } else
            {
                // Same request with the literal code 2, which onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 2);
            }
        } else
        {
            setWallpaperFromAsset(viewPager.getCurrentItem());
        }
    }

    /**
     * Applies the caption state to page i when i is a valid position, so values such as -1 or the
     * count are ignored. The page comes from instantiateItem, which may create it and record its
     * weak reference.
     */
    private void updateFragmentCaptions(int i, boolean visible, boolean animate)
    {
        if(i >= 0 && i < pagerAdapter.getCount())
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, i);
            if(fragment != null)
                fragment.setCaptionsVisible(visible, animate);
        }
    }

    /**
     * Copies the descriptor's bytes to the file in 8 KB chunks until read returns -1. Errors are
     * printed and rethrown, the streams are closed in finally, and an IOException from closing is
     * rethrown too.
     */
    private static void copyStream(AssetFileDescriptor assetfiledescriptor, File file)
        throws IOException
    {
        BufferedInputStream bufferedinputstream = null;
        BufferedOutputStream bufferedoutputstream = null;
        try
        {
            byte[] buffer = new byte[8192];
            bufferedinputstream = new BufferedInputStream(assetfiledescriptor.createInputStream());
            bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while((read = bufferedinputstream.read(buffer)) != -1)
                bufferedoutputstream.write(buffer, 0, read);
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            throw ioexception;
        }
        finally
        {
            try
            {
                if(bufferedinputstream != null)
                    bufferedinputstream.close();
                if(bufferedoutputstream != null)
                    bufferedoutputstream.close();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
                throw ioexception;
            }
        }
    }

    /**
     * Wraps an ACTION_SEND intent of type image/jpeg in a chooser. Its stream is a content uri
     * made of the app's FileAssetProvider authority plus the asset path. Returns null when sharing
     * is off or the index has no photo.
     */
    private Intent createShareIntent(int i)
    {
        Intent chooser = null;
        if(shareEnabled)
        {
            Intent sendIntent;
            if(shareEnabled)
            {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(i);
                if(photoPath != "")
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + photoPath));
                else
                    sendIntent = null;
            } else
            {
                sendIntent = null;
            }
            if(sendIntent != null)
                chooser = Intent.createChooser(sendIntent, getString(R.string.share_using));
        }
        return chooser;
    }

    /**
     * Maps a page index to its asset path under the fixed gallery folder. An out-of-range index or
     * a blank entry gives an empty string, which callers test before using the path.
     */
    private String getPhotoPath(int i)
    {
        String[] files = getResources().getStringArray(R.array.Gallery74286_photo_files);
        return i >= 0 && i < files.length && !"".equals(files[i]) ? "Gallery74286/gallery_536320_542273_74286/" + files[i] : "";
    }

    /**
     * There are two routes. Below API 9, when WallpaperHelper reports that set-as is unsupported,
     * the asset is streamed straight into WallpaperManager. Otherwise the asset is copied to the
     * pictures folder, resolved to a MediaStore content uri and offered to apps handling
     * ACTION_ATTACH_DATA.
     */
    private void setWallpaperFromAsset(int i)
    {
        Uri contentUri = null;
        if(wallpaperEnabled)
        {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSetAsSupported())
            {
                String photoPath = getPhotoPath(i);
                if(photoPath != "")
                {
                    try
                    {
                        // Set before setStream so the broadcast caused by this call shows the
                        // success toast; it is reset if opening or setting fails.
                        wallpaperPending = true;
                        InputStream inputstream = getResources().getAssets().open(photoPath);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(inputstream);
                        }
                        finally
                        {
                            inputstream.close();
                        }
                    }
                    catch(IOException ioexception)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else
            if(wallpaperEnabled)
            {
                String photoPath = getPhotoPath(i);
                if(photoPath != "")
                {
                    // wallpaperEnabled is true on this path, so the copy is named wallpaper plus
                    // the asset's extension.
                    Uri fileUri = copyAssetToPictures(i, wallpaperEnabled);
                    File file = new File(fileUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks up the MediaStore row whose _data column holds the copy's absolute
                    // path; the scan requested during the copy may already have added it.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        "_id"
                    }, "_data=? ", new String[] {
                        absolutePath
                    }, null);
                    if(cursor != null && cursor.moveToFirst())
                    {
                        // A found row gives the collection uri plus its id, so id 42 ends the uri
                        // in /42.
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else
                    if(file.exists())
                    {
                        // With no row yet, a new row pointing at the file is inserted so the
                        // chooser still gets a content uri.
                        ContentValues contentvalues = new ContentValues();
                        contentvalues.put("_data", absolutePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
                    }
                    if(cursor != null) cursor.close();
                    if(contentUri != null)
                    {
                        // ACTION_ATTACH_DATA with an image type lets the user pick an app to use
                        // the image, such as a wallpaper setter. The "mimeType" extra repeats the
                        // type for receivers that read it.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The chosen app may open the content uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try
                        {
                            startActivity(chooser);
                        }
                        catch(ActivityNotFoundException activitynotfoundexception)
                        {
                            // When no activity matches, WallpaperHelper's fallback is shown if it
                            // has one.
                            if(WallpaperHelper.hasFallback())
                            {
                                WallpaperHelper.showFallback(this);
                            } else
                            {
                                // No "set as" handler: set the wallpaper directly from the asset.
                                try
                                {
                                    if(photoPath != "")
                                    {
                                        try
                                        {
                                            wallpaperPending = true;
                                            InputStream inputstream = getResources().getAssets().open(photoPath);
                                            try
                                            {
                                                WallpaperManager.getInstance(this).setStream(inputstream);
                                            }
                                            finally
                                            {
                                                inputstream.close();
                                            }
                                        }
                                        catch(IOException ioexception)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch(NullPointerException nullpointerexception)
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public final void onPageScrollStateChanged(int i)
    {
    }

    /**
     * During a drag, pages i and i + 1 are the two partly visible ones. Both get the caption state
     * without animation, and updateFragmentCaptions ignores i + 1 past the last page.
     */
    public final void onPageScrolled(int i, float f, int positionOffsetPixels)
    {
        updateFragmentCaptions(i, captionsVisible, false);
        updateFragmentCaptions(i + 1, captionsVisible, false);
    }

    public final void onPageSelected(int i)
    {
        // Resets viewPager.pendingSelection to null now that a page is selected, then applies the
        // caption state to that page.
        viewPager.pendingSelection = null;
        updateFragmentCaptions(i, captionsVisible, false);
    }

    /**
     * Title and type reported to the base class for analytics.
     */
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery74286_activity_title);
    }

    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Swaps the base class's unpinned detail styles, with or without a background image, for their
     * pinned counterparts; any other style id is returned unchanged.
     */
    protected int getDetailOverridesResId()
    {
        int i = super.getDetailOverridesResId();
        if(i == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        return i != R.style.DetailOverrides_UnpinnedNoImage ? i : R.style.DetailOverrides_PinnedNoImage;
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity()
    {
        return true;
    }

    protected boolean isParentReachable()
    {
        return themeChecker.matches(this, "material");
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Group 1 sets the wallpaper, group 3 shares, and group 2 is consumed with no action. Any
     * other group, or a current item of -1, goes to the base class.
     */
    public boolean onContextItemSelected(MenuItem menuitem)
    {
        int i = viewPager.getCurrentItem();
        if(i == -1)
            return super.onContextItemSelected(menuitem);
        switch(menuitem.getGroupId())
        {
        case 1:
            if(wallpaperEnabled)
                checkPermissionAndSetWallpaper();
            break;

        case 2:
            break;

        case 3:
            if(shareEnabled)
            {
                Intent intent = createShareIntent(i);
                if(intent != null)
                    startActivity(intent);
            }
            break;

        default:
            return super.onContextItemSelected(menuitem);
        }
        return true;
    }

    /**
     * A saved bundle without the key restores captions as visible. The cache is fetched before the
     * adapter is created, so pages are built with it. The receiver registered here is unregistered
     * in onDestroy.
     */
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery74286_activity_title);
        if(bundle != null)
            captionsVisible = bundle.getBoolean("CaptionState", true);
        else
            captionsVisible = captionsDefault;
        imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // 16 dp at a density of 2.0 gives a 32 px gap between pages.
        viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // An "index_position" extra jumps to that page without animation; when the extra is -1 or
        // missing, the pager stays on its first page.
        if(restoreIndexFromIntent)
        {
            Bundle extras = getIntent().getExtras();
            int j;
            if(extras != null)
                j = extras.getInt("index_position", -1);
            else
                j = -1;
            if(j != -1)
                viewPager.setCurrentItem(j, false);
        }
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    /**
     * Adds wallpaper in group 1 and share in group 3, each only when enabled; these are the groups
     * onContextItemSelected reads.
     */
    public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        contextmenu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled)
            contextmenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if(shareEnabled)
            contextmenu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    /**
     * Removes the captions item when captions start hidden and the wallpaper item when wallpaper
     * is disabled. It then adds a share action that always shows in the app bar with a share icon.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null)
        {
            if(!captionsDefault)
                menu.removeItem(R.id.captions);
            if(!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if(shareEnabled)
        {
            MenuItem menuitem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(menuitem != null)
            {
                menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(menuitem != null)
                {
                    menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuitem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Pairs with the registerReceiver call in onCreate.
     */
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * The captions item flips captionsVisible and animates the change on the current page. The
     * same state is applied without animation to every other page still held through the adapter's
     * weak references.
     */
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        boolean handled = true;
        switch(menuitem.getItemId())
        {
        case R.id.captions:
        {
            captionsVisible = !captionsVisible;
            int i = viewPager.getCurrentItem();
            updateFragmentCaptions(i, captionsVisible, true);
            // Positions whose page was destroyed or reclaimed give null and are skipped; such
            // pages get the current state from getItem when they are rebuilt.
            for(int j = 0; j < pagerAdapter.getCount(); j++)
            {
                WeakReference<Fragment> weakreference = pagerAdapter.fragmentRefs.get(j);
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)(weakreference != null ? weakreference.get() : null);
                if(j != i && photoviewerfragment != null)
                    photoviewerfragment.setCaptionsVisible(captionsVisible, false);
            }
            break;
        }

        case R.id.set_as_wallpaper:
            checkPermissionAndSetWallpaper();
            break;

        case R.id.share:
            startActivity(createShareIntent(viewPager.getCurrentItem()));
            break;

        default:
            handled = super.onOptionsItemSelected(menuitem);
            break;
        }
        return handled;
    }

    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Code 2 comes from both storage requests in this class, and other codes go to the base class.
     * An empty grantResults, as when the request is interrupted, sets nothing.
     */
    public void onRequestPermissionsResult(int i, String[] permissions, int[] grantResults)
    {
        switch(i)
        {
        case 2:
            // The wallpaper comes from the page showing when the result
            // arrives, which may differ from the page at request time.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                setWallpaperFromAsset(viewPager.getCurrentItem());
            break;

        default:
            super.onRequestPermissionsResult(i, permissions, grantResults);
            break;
        }
    }

    /**
     * Reads the saved caption state before the base restore; onCreate reads the same key, so both
     * give the same value.
     */
    protected void onRestoreInstanceState(Bundle bundle)
    {
        if(bundle != null)
            captionsVisible = bundle.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(bundle);
    }

    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Saves caption state under "CaptionState", the key read back by onCreate and
     * onRestoreInstanceState.
     */
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        if(bundle != null)
            bundle.putBoolean("CaptionState", captionsVisible);
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Supplies the photo_main layout, which must contain the pager and the content ad view that
     * onCreate looks up.
     */
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

}
