/*
 * Shows a set of bundled image assets in a swipeable pager, with one fragment per entry of a
 * string-array resource, and lets the user toggle captions, share the current image or set it as
 * wallpaper. The pager adapter builds each fragment from parallel file, title and caption arrays
 * and keeps weak references to them, so a caption toggle can reach fragments that are already
 * alive. Setting a wallpaper goes through a storage permission check first, then either streams
 * the asset straight to WallpaperManager or copies it into public pictures, registers it with the
 * media store and offers an attach-data chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast when a wallpaper change arrives while a direct
 * set is pending. Caption visibility is carried across recreation in the saved-instance bundle.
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
 * The activity is also the pager's page-change listener, so swipes and selections push the current
 * caption state to the visible fragments.
 */
public class Gallery74290_Content extends MivorioActivity
    implements ViewPager.OnPageChangeListener
{
    /**
     * These defaults are set before onCreate runs. The feature flag is read once per instance, so
     * canSetWallpaper cannot change while the activity lives. captionsVisible starts equal to
     * captionsEnabled, and onCreate may replace it from a saved bundle.
     */
    public Gallery74290_Content()
    {
        themeId = -1;
        restoreFromIntent = true;
        canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
        canShare = true;
        captionsEnabled = true;
        wallpaperReceiver = new WallpaperReceiver();
        wallpaperSetPending = false;
        captionsVisible = captionsEnabled;
        imageCache = null;
    }

    // Copies the asset at the given position into the public pictures folder and returns its file URI
    private Uri saveImageFromAsset(int i, boolean forWallpaper)
    {
        File file = null;
        // getAssetPath gives an empty string for an out-of-range or blank entry, and in that case
        // this method returns null without touching storage.
        String assetPath = getAssetPath(i);
        if (assetPath != "")
        {
            Uri uri = Uri.parse(assetPath);
            if (uri != null)
            {
                String baseName = uri.getLastPathSegment();
                // The extension keeps its dot, so "photo.png" gives ".png" and a segment with no
                // dot gives an empty extension.
                String extension = baseName.lastIndexOf(".") < 0 ? "" : baseName.substring(baseName.lastIndexOf("."));
                // For a wallpaper the base name is replaced by a fixed "wallpaper" and the
                // extension is kept, so repeated sets give wallpaper.jpg, wallpaper1.jpg and so on
                // through uniqueFilePath.
                if (forWallpaper)
                {
                    if (baseName != null && !"".equals(baseName))
                    {
                        extension = baseName.lastIndexOf(".") < 0 ? "" : baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else
                    {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else
                if (baseName == null || "".equals(baseName))
                {
                    baseName = "image";
                    extension = ".jpg";
                }
                File directory;
                // From API 8 the public pictures directory comes from the platform. Older devices
                // get the same folder built by hand under the external storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
                else
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DIY Project Ideas");
                // The result of mkdirs is not checked. If the folder is still missing, the copy
                // below throws an IOException, which the catch handles.
                if (!directory.exists())
                    directory.mkdirs();
                String path = directory.getAbsolutePath();
                if (path != null)
                    path = uniqueFilePath(path, baseName, extension);
                Uri fileUri;
                if (path != null)
                {
                    fileUri = Uri.parse(path);
                    if (fileUri != null)
                        file = new File(fileUri.getPath());
                } else
                {
                    fileUri = null;
                }
                if (file != null)
                {
                    try
                    {
                        // openFd only works for assets stored uncompressed in the package; for
                        // other assets it throws the IOException handled below.
                        copyAsset(getResources().getAssets().openFd(assetPath), file);
                        // The media scanner broadcast lets gallery apps and the media store find
                        // the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    }
                    catch (IOException ioexception)
                    {
                        // On failure the partial file is deleted, yet its URI is still returned.
                        // applyWallpaper checks file.exists before inserting a media store row for
                        // it.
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

    private static String uniqueFilePath(String directory, String baseName, String extension)
    {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int i = 0;
        while (file.exists())
        {
            i++;
            fileName = baseName + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    private void setWallpaperWithPermission()
    {
        // The request code 2 matches the case handled in onRequestPermissionsResult; the direct
        // request below uses the same literal.
        storageRequestCode = 2;
        // When storage permission is already held, the current page's
        // wallpaper is applied at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // The rationale dialog appears only when the platform reports that the user has denied
            // the permission before. Otherwise the system prompt is shown at once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String s = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onclicklistener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialoginterface, int i)
                    {
                        switch (i)
                        {
                        default:
                            return;

                        // Any other button dismisses without requesting.
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery74290_Content.this, new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, storageRequestCode);
                            break;
                        }
                    }
                };
                (new AlertDialog.Builder(this)).setMessage(s).setPositiveButton(android.R.string.ok, onclicklistener).setNegativeButton(android.R.string.cancel, onclicklistener).create().show();
                return;
            } else
            {
                ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 2);
                return;
            }
        } else
        {
            // After a grant, onRequestPermissionsResult applies the wallpaper for the page that is
            // current at that time.
            applyWallpaper(pager.getCurrentItem());
            return;
        }
    }

    /**
     * The bounds check skips positions such as -1, or getCount() when onPageScrolled asks for the
     * page after the last one. instantiateItem returns the existing fragment or creates one
     * through getItem, and it also refreshes the weak reference map.
     */
    private void updateFragment(int i, boolean visible, boolean animate)
    {
        if (i >= 0 && i < adapter.getCount())
        {
            PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)adapter.instantiateItem(pager, i);
            if (photoviewerfragment != null)
                photoviewerfragment.setCaptionsVisible(visible, animate);
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Closing the buffered output flushes its last
     * bytes, so a failure on close is rethrown, and the caller then treats the file as failed.
     */
    private static void copyAsset(AssetFileDescriptor assetfiledescriptor, File file)
        throws IOException
    {
        BufferedInputStream bufferedinputstream = null;
        BufferedOutputStream bufferedoutputstream = null;
        try
        {
            byte[] buffer = new byte[8192];
            bufferedinputstream = new BufferedInputStream(assetfiledescriptor.createInputStream());
            bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(file));
            int count;
            while ((count = bufferedinputstream.read(buffer)) != -1)
                bufferedoutputstream.write(buffer, 0, count);
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            throw ioexception;
        }
        finally
        {
            try
            {
                if (bufferedinputstream != null)
                    bufferedinputstream.close();
                if (bufferedoutputstream != null)
                    bufferedoutputstream.close();
            }
            catch (IOException closeexception)
            {
                closeexception.printStackTrace();
                throw closeexception;
            }
        }
    }

    /**
     * Returns null when sharing is off or the position has no asset. Otherwise it wraps an
     * ACTION_SEND in a chooser, with a content URI formed from the provider authority plus the
     * asset path. The MIME type is always image/jpeg, whatever the file's extension.
     */
    private Intent createShareIntent(int i)
    {
        Intent intent = null;
        if (canShare)
        {
            Intent sendIntent;
            if (canShare)
            {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String assetPath = getAssetPath(i);
                if (assetPath != "")
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + assetPath));
                else
                    sendIntent = null;
            } else
            {
                sendIntent = null;
            }
            if (sendIntent != null)
                intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
        }
        return intent;
    }

    /**
     * The array is read from resources on each call. A valid, non-blank entry is returned with the
     * gallery asset folder prefixed, and that full path is what AssetManager opens.
     */
    private String getAssetPath(int i)
    {
        String[] files = getResources().getStringArray(R.array.Gallery74290_photo_files);
        if (i < 0 || i >= files.length || "".equals(files[i]))
            return "";
        else
            return "Gallery74290/gallery_536320_542273_74290/" + files[i];
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery74290_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Maps the two unpinned base styles to their pinned counterparts, so this detail screen always
     * uses a pinned variant. Any other style id passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId()
    {
        int i = super.getDetailOverridesResId();
        if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            i = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else
        if (i == R.style.DetailOverrides_UnpinnedNoImage)
            i = R.style.DetailOverrides_PinnedNoImage;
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

    /**
     * Up navigation to the parent is offered only when the theme checker matches "material".
     */
    @Override
    protected boolean isParentReachable()
    {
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

    @Override
    public boolean onContextItemSelected(MenuItem menuitem)
    {
        // Group ids 1 and 3 match the wallpaper and share items added in onCreateContextMenu.
        // Group 2 is consumed with no action, and other groups go to the superclass.
        int i = pager.getCurrentItem();
        if (i != -1) {
            switch (menuitem.getGroupId()) {
                case 1:
                    if (canSetWallpaper)
                        setWallpaperWithPermission();
                    break;
                case 2:
                    break;
                default:
                    return super.onContextItemSelected(menuitem);
                case 3:
                    if (canShare)
                    {
                        Intent intent = createShareIntent(i);
                        if (intent != null)
                            startActivity(intent);
                    }
                    break;
            }
            return true;
        }
        else {
            return super.onContextItemSelected(menuitem);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery74290_activity_title);
        // A saved caption state wins over the default, and it reads as true if the key is missing.
        if (bundle != null)
            captionsVisible = bundle.getBoolean("CaptionState", true);
        else
            captionsVisible = captionsEnabled;
        imageCache = ImageCache.getInstance(this);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter intentfilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentfilter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts a 16 dp page gap to pixels; on a density-2.0 screen that is 32 px.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // An "index_position" extra chooses the starting page without animation. If it is missing
        // or -1, the pager stays on page 0.
        if (restoreFromIntent)
        {
            int i;
            bundle = getIntent().getExtras();
            if (bundle != null)
                i = bundle.getInt("index_position", -1);
            else
                i = -1;
            if (i != -1)
                pager.setCurrentItem(i, false);
        }
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        contextmenu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids here are the switch keys in onContextItemSelected, so the two places must stay
        // in step.
        if (canSetWallpaper)
            contextmenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (canShare)
            contextmenu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Items for disabled features are removed from the inflated menu so they never reach
        // onOptionsItemSelected.
        if (menu != null)
        {
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);
            if (!canSetWallpaper)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        // The share item is added in code with the R.id.share id, and onOptionsItemSelected routes
        // on that id.
        if (canShare)
        {
            MenuItem menuitem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuitem != null)
            {
                menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (menuitem != null)
                {
                    menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuitem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        // Share and wallpaper return early. Only the captions toggle falls through to the code
        // below, which spreads the new state to the fragments.
        switch (menuitem.getItemId())
        {
        default:
            return super.onOptionsItemSelected(menuitem);

        case R.id.share:
            Intent intent = createShareIntent(pager.getCurrentItem());
            startActivity(intent);
            return true;

        case R.id.set_as_wallpaper:
            setWallpaperWithPermission();
            return true;

        case R.id.captions:
            captionsVisible = !captionsVisible;
            break;
        }
        // The current page is updated with animation and every other live fragment without it. Map
        // entries that were cleared or collected give null and are skipped. Fragments created
        // later pick up captionsVisible through getItem.
        int j = pager.getCurrentItem();
        updateFragment(j, captionsVisible, true);
        PhotoViewerFragment photoviewerfragment;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            photoviewerfragment = null;
            WeakReference<Fragment> weakreference = adapter.fragments.get(i);
            if (weakreference != null)
                photoviewerfragment = (PhotoViewerFragment)weakreference.get();
            if (i != j && photoviewerfragment != null)
                photoviewerfragment.setCaptionsVisible(captionsVisible, false);
        }

        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    /**
     * Updates both the page on the left of the swipe and the page being revealed, so neither shows
     * stale captions mid-scroll.
     */
    @Override
    public final void onPageScrolled(int i, float f, int positionOffsetPixels)
    {
        updateFragment(i, captionsVisible, false);
        updateFragment(i + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int i)
    {
        // The pager's pending selection is cleared on each settled selection before the new page
        // gets the caption state.
        pager.pendingSelection = null;
        updateFragment(i, captionsVisible, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;

        case 2:
            // Only the first result is checked, because only one permission was requested. A
            // denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                applyWallpaper(pager.getCurrentItem());
            break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle)
    {
        // The restored caption state is set before the superclass restores views, so fragments
        // rebuilt during that step can read it.
        if (bundle != null)
            captionsVisible = bundle.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        // Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState read.
        super.onSaveInstanceState(bundle);
        if (bundle != null)
            bundle.putBoolean("CaptionState", captionsVisible);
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
        setContentView(R.layout.photo_main);
    }

    /**
     * Does nothing unless wallpaper setting is enabled or the position has no asset.
     */
    private void applyWallpaper(int i)
    {
        Uri uri = null;
        if (canSetWallpaper)
        {
            // The direct WallpaperManager path is used only below Gingerbread, and only when the
            // helper reports that "set as" is not supported. Every other case goes through the
            // media store and a chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSetAsSupported())
            {
                String assetPath = getAssetPath(i);
                if (assetPath != "")
                {
                    try
                    {
                        // The flag is raised before setStream so that the WALLPAPER_CHANGED
                        // broadcast from this set shows the success toast. It is lowered again on
                        // failure so no toast appears for it later.
                        wallpaperSetPending = true;
                        InputStream inputstream = getResources().getAssets().open(assetPath);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(inputstream);
                        }
                        finally
                        {
                            inputstream.close();
                        }
                    }
                    catch (IOException ioexception)
                    {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else
            if (canSetWallpaper)
            {
                String assetPath = getAssetPath(i);
                if (assetPath != "")
                {
                    // The asset is copied into public pictures first, because the chooser target
                    // needs a media store URI rather than an asset path.
                    Uri savedUri = saveImageFromAsset(i, canSetWallpaper);
                    File file = new File(savedUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks up an existing media store row by file path. If the scanner has
                    // already indexed the file, its id is used; for example, id 42 gives the
                    // external images URI ending in /42.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        "_id"
                    }, "_data=? ", new String[] {
                        absolutePath
                    }, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else
                    if (file.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put("_data", absolutePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) cursor.close();
                    if (uri != null)
                    {
                        // ACTION_ATTACH_DATA with read and write grants lets the chosen app read
                        // the image and apply it. NEW_TASK starts the chooser in its own task.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try
                        {
                            startActivity(chooser);
                        }
                        catch (ActivityNotFoundException activitynotfoundexception)
                        {
                            // If no app handles the chooser, the helper's fallback is shown when
                            // it has one. Otherwise the asset is streamed straight to
                            // WallpaperManager, as on the old-platform path.
                            if (WallpaperHelper.hasFallback())
                            {
                                WallpaperHelper.showFallback(this);
                            } else
                            {
                                try
                                {
                                    if (assetPath != "")
                                    {
                                        try
                                        {
                                            wallpaperSetPending = true;
                                            InputStream inputstream = getResources().getAssets().open(assetPath);
                                            try
                                            {
                                                WallpaperManager.getInstance(this).setStream(inputstream);
                                            }
                                            finally
                                            {
                                                inputstream.close();
                                            }
                                        }
                                        catch (IOException ioexception)
                                        {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException nullpointerexception)
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static ThemeChecker themeChecker = new ThemeChecker();
    /**
     * Package-visible so other code in the package can reach the adapter's fragment map and the
     * pager.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    private int storageRequestCode;
    int themeId;
    private boolean restoreFromIntent;
    private boolean canSetWallpaper;
    private boolean canShare;
    private boolean captionsEnabled;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Shared by applyWallpaper, which raises it just before a direct set, and WallpaperReceiver,
     * which reports success and lowers it.
     */
    private boolean wallpaperSetPending;
    private boolean captionsVisible;
    private ImageCache imageCache;

    /**
     * Inner class, so it reads and clears the activity's pending flag directly. Wallpaper changes
     * that arrive while no direct set is pending are ignored.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by pager position. Weak values let the state adapter drop fragments without this
         * map keeping them alive.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentmanager)
        {
            super(fragmentmanager);
        }

        /**
         * The reference is cleared but the key stays, so later lookups in onOptionsItemSelected
         * get null and skip that position.
         */
        @Override
        public final void destroyItem(ViewGroup viewgroup, int i, Object object)
        {
            super.destroyItem(viewgroup, i, object);
            WeakReference<Fragment> weakreference = fragments.get(i);
            if (weakreference != null)
                weakreference.clear();
        }

        @Override
        public final int getCount()
        {
            // Count is the length of the files array. The title and caption arrays are indexed by
            // the same position, so each must be at least as long.
            return getResources().getStringArray(R.array.Gallery74290_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i)
        {
            // Returns null if resources are unavailable. Otherwise the fragment gets the full
            // asset path, its title and caption, the current caption state and the shared image
            // cache.
            PhotoViewerFragment photoviewerfragment = null;
            Resources resources = getResources();
            if (resources != null)
            {
                String files[] = resources.getStringArray(R.array.Gallery74290_photo_files);
                String titles[] = resources.getStringArray(R.array.Gallery74290_photo_titles);
                String captions[] = resources.getStringArray(R.array.Gallery74290_photo_captions);
                if (files != null && titles != null && captions != null)
                    photoviewerfragment = PhotoViewerFragment.newInstance("Gallery74290/gallery_536320_542273_74290/" + files[i], titles[i], captions[i], captionsVisible, imageCache);
            }
            return photoviewerfragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewgroup, int i)
        {
            // The superclass returns a restored or already-added fragment, or one from getItem.
            // Any older reference for this position is cleared and replaced so the map points at
            // the live instance.
            Object item = super.instantiateItem(viewgroup, i);
            if (item != null)
            {
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> weakreference = fragments.get(i);
                if (weakreference != null)
                    weakreference.clear();
                fragments.put(i, new WeakReference<Fragment>(photoviewerfragment));
            }
            return item;
        }
    }
}
