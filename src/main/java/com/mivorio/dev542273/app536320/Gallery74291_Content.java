/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per page,
 * built from three parallel string arrays of file names, titles and captions. The context and
 * options menus lead to sharing the current photo through a content Uri, to setting it as
 * wallpaper after a storage permission check, and to toggling captions on every live page. Setting
 * a wallpaper either streams the asset straight to WallpaperManager or exports it to external
 * storage, finds or inserts its media store row, and opens an attach-data chooser. The
 * captionsShown flag is shared by the adapter, the page callbacks and the menu handler, and it is
 * saved under "CaptionState" across recreation. wallpaperSetPending is set before a direct
 * wallpaper write and cleared by the wallpaper-changed receiver, which then shows a success toast.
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

public class Gallery74291_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so one checker is shared by every instance; it is used only by isParentReachable.
     */
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
    int cachedId = -1;
    GalleryPagerAdapter adapter;
    PhotoViewPager pager;
    /**
     * While true, onCreate reads the starting page from the "index_position" intent extra.
     */
    private boolean readIndexFromIntent = true;
    /**
     * Fixed when the activity is constructed. It gates the wallpaper menu items, the context
     * handler and applyWallpaper, and applyWallpaper passes it to exportPhoto as forWallpaper.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * created activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager write. It is cleared when that write fails or when
     * the next wallpaper-changed broadcast arrives.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Starts from captionsEnabled; onCreate then replaces it with the saved value or with
     * captionsEnabled again.
     */
    private boolean captionsShown = captionsEnabled;
    /**
     * Obtained in onCreate and handed to each fragment the adapter creates.
     */
    private ImageCache imageCache = null;
    /**
     * Set to 2 by requestStoragePermission and used by the rationale dialog's request;
     * onRequestPermissionsResult matches on the same literal 2.
     */
    private int permissionRequestCode;

    private Uri exportPhoto(int position, boolean forWallpaper)
    {
        File file = null;
        String assetPath = getPhotoAssetPath(position);
        Uri uri;
        if (assetPath != "")
        {
            uri = Uri.parse(assetPath);
            if (uri != null)
            {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its dot and is empty when the name has none: "photo.jpg"
                // gives ".jpg".
                String extension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                String baseName;
                if (forWallpaper)
                {
                    if ((fileName == null) || ("".equals(fileName)))
                    {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                    else
                    {
                        baseName = "wallpaper";
                        extension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                    }
                }
                else if ((fileName == null) || ("".equals(fileName)))
                {
                    baseName = "image";
                    extension = ".jpg";
                }
                else
                {
                    baseName = fileName;
                }
                File directory;
                // API 8 and later use the platform's public Pictures directory. Older builds
                // assemble the same path by hand from the external storage root, so both routes
                // end in the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DIY Project Ideas");
                }
                // Created on demand so that uniqueFilePath and the copy have an existing parent
                // directory.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String filePath = directory.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, baseName, extension);
                }
                if (filePath != null)
                {
                    Uri fileUri = Uri.parse(filePath);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                    uri = fileUri;
                }
                else
                {
                    uri = null;
                }

                if (file != null) {
                    try
                    {
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(descriptor, file);
                        // Indexing the exported file lets applyWallpaper find it afterwards by its
                        // _data path.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scanIntent);
                    }
                    catch (IOException e)
                    {
                        // A failed copy is removed and reported; the Uri of the target path is
                        // still returned to the caller, which then finds no file.
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
                return uri;
            }
        }

        return null;
    }

    private static String uniqueFilePath(String directory, String baseName, String extension)
    {
        String fileName = baseName + extension;
        File file=new File(directory, fileName);
        int counter = 0;

        // Append an increasing counter to the name until no file with that name exists
        while (true)
        {
            if (!file.exists())
            {
                return "file://" + directory + File.separator + fileName;
            }

            counter++;
            fileName =  baseName + counter + extension;
            file = new File(directory, fileName);
        }
    }

    /**
     * Both wallpaper menu paths enter here. With write permission already granted, the current
     * page goes straight to applyWallpaper. Otherwise the code shows a rationale dialog when the
     * platform asks for one, or requests the permission at once; a grant returns through
     * onRequestPermissionsResult with code 2, which then calls applyWallpaper.
     */
    private void requestStoragePermission() {
        this.permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString( R.string.file_save_permission_request );
                DialogInterface.OnClickListener listener  = new DialogInterface.OnClickListener()
                {


                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        switch (which) {
                            // Only the positive button asks for the permission; any other button
                            // just closes the dialog.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(  Gallery74291_Content.this,    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE },    Gallery74291_Content.this.permissionRequestCode);
                            default:
                                return;
                        }

                    }

                };
                // The same listener serves both buttons and tells them apart by the which
                // argument.
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            }
            else
            {
                // The literal 2 equals permissionRequestCode, so the result reaches the case 2
                // branch of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        }
        else applyWallpaper(pager.getCurrentItem());
    }

    /**
     * Supplies one PhotoViewerFragment per photo. It keeps a weak reference, by position, to each
     * fragment it instantiates, so the captions toggle can reach live pages without keeping
     * destroyed ones in memory.
     */
    public final class GalleryPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page position. Entries are cleared when their page is destroyed or replaced,
         * but never removed from the map.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public GalleryPagerAdapter(FragmentManager fm)
        {
            super(fm);

            fragmentRefs = new HashMap<>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clearing after the superclass has destroyed the page makes later get() calls on this
            // reference return null.
            WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
            if (fragmentRef != null)
                fragmentRef.clear();
        }

        @Override
        public final int getCount()
        {
            // The page count is the length of the file-name array; getItem reads titles and
            // captions by the same index, so those arrays need at least as many entries.
            return Gallery74291_Content.this.getResources().getStringArray(R.array.Gallery74291_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            // Stays null when resources are unavailable or any of the three arrays is null.
            PhotoViewerFragment fragment = null;
            Resources resources = Gallery74291_Content.this.getResources();
            if (resources != null) {

                String[] files = resources.getStringArray(R.array.Gallery74291_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery74291_photo_titles);
                String[] captions =resources.getStringArray(R.array.Gallery74291_photo_captions);


                if ((files != null) && (titles != null) && (captions != null))
                {
                    // Builds the same asset path as getPhotoAssetPath, but without its range and
                    // empty-name checks.
                    String assetPath = "Gallery74291/gallery_536320_542273_74291/" + files[position];
                    // The current captionsShown value is copied in at creation, so a page created
                    // later starts in the caption state in force at that moment.
                    fragment = PhotoViewerFragment.newInstance(assetPath, titles[position], captions[position], captionsShown, imageCache);
                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            PhotoViewerFragment fragment=null;

            Object item =null;
            // The superclass returns the fragment it already holds for this position, or creates
            // one through getItem; the cast assumes it is always a PhotoViewerFragment.
            item = super.instantiateItem(container, position);
            if (item != null)
            {
                fragment = (PhotoViewerFragment)item;
                // The old reference is cleared before being replaced, so each position keeps a
                // single live reference.
                WeakReference<Fragment> reference = this.fragmentRefs.get(position);
                if (reference != null)
                    reference.clear();
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }

    }

    /**
     * Positions outside 0..count-1 are ignored; this matters when onPageScrolled passes position+1
     * past the last page. instantiateItem returns the fragment the pager already holds, or creates
     * it, and also records it in fragmentRefs.
     */
    private void updateFragment(int position, boolean visible, boolean animate)
    {
        if ((position >= 0) && (position < this.adapter.getCount()))
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.adapter.instantiateItem(this.pager, position);
            if (fragment != null)
                fragment.setCaptionsVisible(visible, animate);
        }
    }

    /**
     * Streams the asset in 8 KB chunks until read returns -1, then closes both streams in finally.
     * Errors from copying or closing are printed and rethrown, so exportPhoto can delete the
     * partial file and report the failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file)
            throws IOException
    {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try
        {
            byte[] buffer = new byte[8192];


            InputStream is = descriptor.createInputStream();
            input = new BufferedInputStream(is);
            output = new BufferedOutputStream(new FileOutputStream(file));
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }



          return;
        }
        catch (IOException exc)
        {
            exc.printStackTrace();

            throw exc;
        }
        finally{
            try{
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            }
            catch (IOException exc)
            {
                exc.printStackTrace();

                throw exc;
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent of type image/jpeg, with an EXTRA_STREAM Uri under this app's
     * FileAssetProvider authority followed by the asset path, and wraps it in a chooser. Returns
     * null when sharing is disabled or the position has no asset path.
     */
    private Intent shareIntent(int position)
    {
        Intent chooser = null;
        if (shareEnabled)
        {
            Intent sendIntent = null;
            if (shareEnabled)
            {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "")
                {
                    Uri streamUri = Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + assetPath);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
                }
                else
                {
                    sendIntent = null;
                }
            }
            if (sendIntent != null) {
                chooser = Intent.createChooser(sendIntent, getString(R.string.share_using));
            } else {
                chooser = null;
            }
        }
        return chooser;
    }

    /**
     * Returns "" when position is negative, is at or past the array length, or names an empty
     * entry; for example, -1 or files.length both give "". Callers compare the result against ""
     * before using it.
     */
    private String getPhotoAssetPath(int position)
    {
        String path = "";
        String[] files = getResources().getStringArray(R.array.Gallery74291_photo_files);
        if ((position >= 0) && (position < files.length) && (!"".equals(files[position]))) {
            path = "Gallery74291/gallery_536320_542273_74291/" + files[position];
        }
        return path;
    }

    /**
     * Sets the photo at position as wallpaper by one of two routes. Before GINGERBREAD, and
     * without helper support, the asset stream is written straight to WallpaperManager. Otherwise
     * the photo is exported, its media store Uri is found or inserted, and an ACTION_ATTACH_DATA
     * chooser is launched. If no app can handle that chooser, the helper fallback runs, or else
     * the direct write is used.
     */
    private void applyWallpaper(int position)
    {
        Uri contentUri = null;
        if (wallpaperEnabled)
        {
            // Older platforms set the wallpaper directly from the asset
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.isSetAsSupported())) {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    try
                    {
                        // Set before the write because the wallpaper-changed broadcast can arrive
                        // while it runs, and the receiver only toasts while the flag is set. It is
                        // reset on failure.
                        wallpaperSetPending = true;
                        InputStream stream = getResources().getAssets().open(assetPath);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        finally
                        {
                            stream.close();
                        }
                        return;
                    }
                    catch (IOException ex)
                    {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

            else if (wallpaperEnabled) {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    // wallpaperEnabled is true on this path, so the export is named wallpaper plus
                    // the asset's extension, with a counter once earlier exports exist.
                    Uri fileUri = exportPhoto(position, wallpaperEnabled);

                    // Find the exported image in the media store, or register it there
                    File file = new File(fileUri.getPath());
                    String filePath = file.getAbsolutePath();
                    // Only the _id column is fetched, for the row whose stored _data path equals
                    // the exported file's absolute path.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { filePath }, null);
                    if ((cursor != null) && (cursor.moveToFirst()))
                    {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        // An _id of 42 gives EXTERNAL_CONTENT_URI followed by "/42".
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                    }
                    else
                    {
                        // With no row yet, one is inserted for the file. When the file is missing
                        // too, contentUri stays null and nothing is launched.
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", filePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) cursor.close();
                    if (contentUri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Passed along so the chosen app can open the media store Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK makes the chooser start in a task of its own.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try
                        {
                            startActivity(chooser);
                        }
                        catch (ActivityNotFoundException notFound)
                        {
                            // Reached when no installed app can handle the attach-data chooser.
                            if (WallpaperHelper.hasFallback())
                            {
                                WallpaperHelper.showFallback(this);
                            }
                            else
                            {
                                try {
                                   if (assetPath != "")
                                    try
                                    {
                                        // Uses the same direct write as the older-platform branch,
                                        // with the same flag and toast handling.
                                        wallpaperSetPending = true;
                                        InputStream stream = getResources().getAssets().open(assetPath);
                                        try
                                        {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        finally
                                        {
                                            stream.close();
                                        }
                                        return;
                                    }
                                    catch (IOException ex)
                                    {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();


                                    }
                                } catch (NullPointerException e) {
                                    }
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageSelected(int position)
    {
        // The pager's pendingSelection is cleared before the page at position is updated.
        this.pager.pendingSelection = null;
        // The shared caption state is reapplied without animation to the newly selected page.
        updateFragment(position, this.captionsShown, false);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Both the page at position and the page after it are updated, since two pages can be
        // partly on screen.
        updateFragment(position, this.captionsShown, false);
        updateFragment(position + 1, this.captionsShown, false);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery74291_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts and returns any other style
     * unchanged.
     */
    @Override
    protected int getDetailOverridesResId()
    {
        int i = super.getDetailOverridesResId();
        if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            i = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (i == R.style.DetailOverrides_UnpinnedNoImage) {
            i = R.style.DetailOverrides_PinnedNoImage;
        }

        return i;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        // The parent screen counts as reachable only when the theme checker matches "material".
        return themeChecker.matches(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * With a current page, the choice is routed by the group id set in onCreateContextMenu: 1
     * starts the wallpaper flow and 3 shares the current photo. Group 2 is consumed without
     * action, and other groups go to the superclass. A current item of -1 goes straight to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = false;
        int selectedIndex = this.pager.getCurrentItem();
        switch (selectedIndex)
        {
            case -1:
                handled=super.onContextItemSelected(item);
                break;
            default:
                handled = true;
                switch (item.getGroupId())
                {
                    case 1:
                        if (wallpaperEnabled) {
                            requestStoragePermission();
                        }
                        break;
                    case 2:
                        break;
                    case 3:
                        if (shareEnabled)
                        {
                            Intent intent = shareIntent(selectedIndex);
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                        break;
                    default:
                        handled = super.onContextItemSelected(item);
                }
                break;
        }
        return handled;
    }

    /**
     * captionsShown is settled before the adapter is created, so the first pages start in the
     * right caption state. The receiver is registered before any wallpaper can be set, and the
     * adapter is attached before setCurrentItem jumps to the requested page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery74291_activity_title);

        boolean shown = true;
        // With saved state, a missing key defaults to shown; on a fresh start, captionsEnabled
        // decides.
        if (savedInstanceState != null)
            shown = savedInstanceState.getBoolean("CaptionState", shown);
        else {
            shown = this.captionsEnabled;
        }
        captionsShown = shown;

        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        registerReceiver(wallpaperReceiver, filter);
        adapter = new GalleryPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // The gap is 16 dp, which is 32 px at density 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
        pager.setAdapter(this.adapter);

        pager.setOnPageChangeListener(this);

        if (readIndexFromIntent)
        {
            Bundle extras = getIntent().getExtras();
          int startPosition = -1;


               // A missing extra or the value -1 leaves the pager on the first page.
               if(null != extras ) startPosition=extras.getInt("index_position", -1);


               if (startPosition != -1)  {
                   pager.setCurrentItem(startPosition, false);
               }

        }


        // Ads go into the contentAdLayout view with the CONTENT placement.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
    {
        super.onCreateContextMenu(menu, view, info);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Group ids 1 and 3 are the values onContextItemSelected dispatches on.
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The captions and wallpaper items come from the inflated menu and are removed when their
        // features are off; the share item is added in code and always shown on the bar with its
        // icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled)
        {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);


            if (shareItem != null)
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Share and wallpaper act on the current page. Captions flips the shared flag, animates the
     * change on the current page, and then applies the new state without animation to every other
     * page still reachable through a weak reference. Pages created later pick up the flag in
     * getItem.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean handled = true;
        int itemId = menuItem.getItemId();

        switch (itemId)
        {
            default:
                handled = super.onOptionsItemSelected(menuItem);
                break;
            case R.id.share:
                startActivity(shareIntent(this.pager.getCurrentItem()));
                break;
            case R.id.set_as_wallpaper:
                requestStoragePermission();
                break;
            case R.id.captions:
            {

                this.captionsShown = (!this.captionsShown);

                int current = this.pager.getCurrentItem();
                updateFragment(current, this.captionsShown, true);

                for (int position = 0; position < this.adapter.getCount(); position++)
                {
                    PhotoViewerFragment fragment = null;
                    WeakReference<Fragment> reference = this.adapter.fragmentRefs.get(position);
                    if (reference != null)
                    {
                        fragment = (PhotoViewerFragment)reference.get();
                    }
                    if ((position != current) && (fragment != null))
                        fragment.setCaptionsVisible(this.captionsShown, false);
                }
            }
        }
        return handled;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {
            case 2:
                // An empty grantResults array, as when the request is interrupted, leaves the
                // wallpaper untouched.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))  applyWallpaper(this.pager.getCurrentItem());
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
            outState.putBoolean("CaptionState", this.captionsShown);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // The layout must contain the pager and contentAdLayout ids that onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    private final class WallpaperReceiver extends BroadcastReceiver
    {
        private WallpaperReceiver()
        {
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Any wallpaper-changed broadcast that arrives while the flag is set shows one success
            // toast and clears the flag; broadcasts while it is false are ignored.
            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }

    }

}
