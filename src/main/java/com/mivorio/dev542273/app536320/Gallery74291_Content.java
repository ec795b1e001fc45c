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
    private static MivorioActivity.ThemeChecker parentHelper = new MivorioActivity.ThemeChecker();
    int cachedId = -1;
    GalleryPagerAdapter adapter;
    PhotoViewPager pager;
    private boolean readIndexFromIntent = true;
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private boolean wallpaperSetPending = false;
    /**
     * Starts as captionsEnabled and is overwritten in onCreate.
     */
    private boolean captionsShown = captionsEnabled;
    private ImageCache pageConfig = null;
    private int permissionRequestCode;

    private Uri exportPhoto(int paramInt, boolean paramBoolean)
    {
        Object localObject1 = null;
        String str1 = getPhotoAssetPath(paramInt);
        Uri localUri;
        if (str1 != "")
        {
            localUri = Uri.parse(str1);
            if (localUri != null)
            {
                String str2 = localUri.getLastPathSegment();
                String str3 = str2.lastIndexOf(".") < 0 ? "" : str2.substring(str2.lastIndexOf("."));
                String str4;
                // With the wallpaper flag the base name is always "wallpaper" and only the asset's
                // extension is kept. An empty last segment falls back to ".jpg".
                if (paramBoolean)
                {
                    if ((str2 == null) || ("".equals(str2)))
                    {
                        str4 = "wallpaper";
                        str3 = ".jpg";
                    }
                    else
                    {
                        str4 = "wallpaper";
                        str3 = str2.lastIndexOf(".") < 0 ? "" : str2.substring(str2.lastIndexOf("."));
                    }
                }
                else if ((str2 == null) || ("".equals(str2)))
                {
                    str4 = "image";
                    str3 = ".jpg";
                }
                else
                {
                    str4 = str2;
                }
                File localFile1;
                // API 8 and later use the public Pictures directory; older versions build the same
                // path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= 8) {
                    localFile1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
                } else {
                    localFile1 = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DIY Project Ideas");
                }
                if (!localFile1.exists()) {
                    localFile1.mkdirs();
                }
                String str5 = localFile1.getAbsolutePath();
                if (str5 != null) {
                    // The target name never matches an existing file, so an earlier export is not
                    // overwritten. Example: for wallpaper export of "x.png" the target is
                    // "wallpaper.png", or "wallpaper1.png" once that exists.
                    str5 = uniqueFilePath(str5, str4, str3);
                }
                if (str5 != null)
                {
                    Uri localUri2 =  Uri.parse(str5);;
                    if (localUri2 != null) {
                        localObject1 =new File(localUri2.getPath());
                    }
                    localUri = localUri2;
                }
                else
                {
                    localUri = null;
                }

                File localFile2 = (File)localObject1;
                if (localFile2 != null) {
                    try
                    {
                        AssetFileDescriptor localAssetFileDescriptor = getResources().getAssets().openFd(str1);
                        copyAssetToFile(localAssetFileDescriptor, localFile2);
                        // The scanner broadcast asks for the new file to be added to the media
                        // store, where applyWallpaper looks it up by path.
                        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                        sendBroadcast(localIntent);
                    }
                    catch (IOException localIOException)
                    {
                        // A failed copy is removed and reported; the Uri of the target path is
                        // still returned to the caller, which then finds no file.
                        localIOException.printStackTrace();
                        localFile2.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
                return localUri;
            }
        }

        return null;
    }

    private static String uniqueFilePath(String paramString1, String paramString2, String paramString3)
    {
        String str1 = paramString2 + paramString3;
        File localFile1=new File(paramString1, str1);
        int i = 0;

        // Append an increasing counter to the name until no file with that name exists
        while (true)
        {
            if (!localFile1.exists())
            {
                return "file://" + paramString1 + File.separator + str1;
            }

            i++;
            str1 =  paramString2 + i + paramString3;
            localFile1 = new File(paramString1, str1);
        }
    }

    private void requestStoragePermission() {
        // The code stored here is read by the rationale dialog's listener. It has to stay equal to
        // the literal 2 passed below and to the case in onRequestPermissionsResult.
        this.permissionRequestCode = 2;

        // When the permission is already held, the wallpaper is applied at once for the current
        // page, with no prompt.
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
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        }
        else applyWallpaper(pager.getCurrentItem());
    }

    public final class GalleryPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Weak references let the captions toggle reach fragments that are still alive without
         * holding destroyed pages. An entry can remain with a cleared reference, so get() may
         * return null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public GalleryPagerAdapter(FragmentManager fm)
        {
            super(fm);

            fragmentRefs = new HashMap();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The map entry is kept but its reference is cleared, so later lookups see null rather
            // than a destroyed fragment.
            WeakReference fragmentRef = (WeakReference)this.fragmentRefs.get(position);
            if (fragmentRef != null)
                fragmentRef.clear();
        }

        @Override
        public final int getCount()
        {
            // The page count comes from the photo file array alone.
            return Gallery74291_Content.this.getResources().getStringArray(R.array.Gallery74291_photo_files).length;
        }

        @Override
        public final Fragment getItem(int paramInt)
        {
            PhotoViewerFragment localPhotoViewerFragment = null;
            Resources localResources = Gallery74291_Content.this.getResources();
            if (localResources != null) {

                // Titles and captions are read at the same index as the files, so all three arrays
                // need the same length and order.
                String[] arrayOfString1 = localResources.getStringArray(R.array.Gallery74291_photo_files);
                String[] arrayOfString2 = localResources.getStringArray(R.array.Gallery74291_photo_titles);
                String[] arrayOfString3 =localResources.getStringArray(R.array.Gallery74291_photo_captions);


                if ((arrayOfString1 != null) && (arrayOfString2 != null) && (arrayOfString3 != null))
                {
                    String str = "Gallery74291/gallery_536320_542273_74291/" + arrayOfString1[paramInt];
                    // The caption state at creation time is passed in, so pages built after a
                    // toggle start in the current state.
                    localPhotoViewerFragment = PhotoViewerFragment.newInstance(str, arrayOfString2[paramInt], arrayOfString3[paramInt], captionsShown, pageConfig);
                }
            }
            return localPhotoViewerFragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            PhotoViewerFragment fragment=null;

            Object localObject =null;
            // The base adapter returns the fragment it already holds for this position when there
            // is one, which lets updateFragment reach a live page. The weak reference is replaced
            // on every call.
            localObject = super.instantiateItem(container, position);
            if (localObject != null)
            {
                fragment = (PhotoViewerFragment)localObject;
                WeakReference localWeakReference = (WeakReference)this.fragmentRefs.get(position);
                if (localWeakReference != null)
                    localWeakReference.clear();
                this.fragmentRefs.put(position, new WeakReference(fragment));
            }
            return localObject;
        }

    }

    private void updateFragment(int paramInt, boolean paramBoolean1, boolean paramBoolean2)
    {
        // The bounds check lets callers pass neighbours freely. With 5 photos, position 4 plus 1
        // gives 5, which is skipped.
        if ((paramInt >= 0) && (paramInt < this.adapter.getCount()))
        {
            PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)this.adapter.instantiateItem(this.pager, paramInt);
            if (localPhotoViewerFragment != null)
                localPhotoViewerFragment.setCaptionsVisible(paramBoolean1, paramBoolean2);
        }
    }

    private static void copyAssetToFile(AssetFileDescriptor paramAssetFileDescriptor, File paramFile)
            throws IOException
    {
        BufferedInputStream localBufferedInputStream = null;
        BufferedOutputStream localBufferedOutputStream = null;
        try
        {
            // With an 8192-byte buffer, a 20000-byte asset is copied in reads of 8192, 8192 and
            // 3616 bytes.
            byte[] arrayOfByte = new byte[8192];


            InputStream is = paramAssetFileDescriptor.createInputStream();
            localBufferedInputStream = new BufferedInputStream(is);
            localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(paramFile));
            int len;
            while ((len = localBufferedInputStream.read(arrayOfByte)) != -1) {
                localBufferedOutputStream.write(arrayOfByte, 0, len);
            }



          return;
        }
        catch (IOException exc)
        {
            exc.printStackTrace();

            // The exception is printed and rethrown so exportPhoto sees the failure; both streams
            // are still closed in finally.
            throw exc;
        }
        finally{
            try{
                if (localBufferedInputStream != null)
                    localBufferedInputStream.close();
                if (localBufferedOutputStream != null)
                    localBufferedOutputStream.close();
            }
            catch (IOException exc)
            {
                exc.printStackTrace();

                throw exc;
            }
        }
    }

    /**
     * Returns a chooser around an image/jpeg SEND intent, or null when sharing is off or the index
     * has no asset path.
     */
    private Intent shareIntent(int paramInt)
    {
        Object localObject = null;
        if (shareEnabled)
        {
            Intent localIntent = null;
            if (shareEnabled)
            {
                localIntent = new Intent(Intent.ACTION_SEND);
                localIntent.setType("image/jpeg");
                String str = getPhotoAssetPath(paramInt);
                if (str != "")
                {
                    // The asset path is appended to the provider authority, for example
                    // ".../FileAssetProvider/Gallery74291/gallery_536320_542273_74291/a.jpg".
                    Uri localUri = Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + str);
                    localIntent.putExtra(Intent.EXTRA_STREAM, localUri);
                }
                else
                {
                    localIntent = null;
                }
            }
            if (localIntent != null) {
                localObject = Intent.createChooser(localIntent, getString(R.string.share_using));
            } else {
                localObject = null;
            }
        }
        return (Intent)localObject;
    }

    private String getPhotoAssetPath(int paramInt)
    {
        String str = "";
        String[] arrayOfString = getResources().getStringArray(R.array.Gallery74291_photo_files);
        // Returns "" for an index outside the files array. With files ["a.jpg"], index 0 gives
        // "Gallery74291/gallery_536320_542273_74291/a.jpg" and index 1 gives "".
        if ((paramInt >= 0) && (paramInt < arrayOfString.length) && (!"".equals(arrayOfString[paramInt]))) {
            str = "Gallery74291/gallery_536320_542273_74291/" + arrayOfString[paramInt];
        }
        return str;
    }

    private void applyWallpaper(int paramInt)
    {
        Object localObject = null;
        if (wallpaperEnabled)
        {
            // Older platforms set the wallpaper directly from the asset
            if ((Build.VERSION.SDK_INT < 9) && (!WallpaperHelper.isSetAsSupported())) {
                String str1 = getPhotoAssetPath(paramInt);
                if (str1 != "") {
                    try
                    {
                        // The flag is raised before setStream so the WALLPAPER_CHANGED broadcast
                        // that follows shows the success toast. It is lowered again on failure so
                        // a later change is not reported as this one.
                        wallpaperSetPending = true;
                        InputStream localInputStream = getResources().getAssets().open(str1);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(localInputStream);
                        }
                        finally
                        {
                            localInputStream.close();
                        }
                        return;
                    }
                    catch (IOException localIOException)
                    {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

            else if (wallpaperEnabled) {
                String str2 = getPhotoAssetPath(paramInt);
                if (str2 != "") {
                    Uri localUri = exportPhoto(paramInt, wallpaperEnabled);

                    // Find the exported image in the media store, or register it there
                    File localFile = new File(localUri.getPath());
                    String str3 = localFile.getAbsolutePath();
                    // The exported file is looked up by its absolute path in the _data column. A
                    // match with id 42 gives EXTERNAL_CONTENT_URI with "42" appended.
                    Cursor localCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { str3 }, null);
                    if ((localCursor != null) && (localCursor.moveToFirst()))
                    {
                        int j = localCursor.getInt(localCursor.getColumnIndex("_id"));
                        localObject = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(j));

                    }
                    else
                    {
                        // With no row yet, one is inserted for the file. When the file is missing
                        // too, localObject stays null and nothing is launched.
                        if (localFile.exists()) {
                            ContentValues localContentValues = new ContentValues();
                            localContentValues.put("_data", str3);
                            localObject = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
                        }
                    }
                    if (localCursor != null) localCursor.close();
                    if (localObject != null)
                    {
                        Intent localIntent1 = new Intent(Intent.ACTION_ATTACH_DATA);
                        localIntent1.setDataAndType((Uri)localObject, "image/*");
                        localIntent1.putExtra("mimeType", "image/*");
                        // Passed along so the chosen app can open the media store Uri.
                        localIntent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent localIntent2 = Intent.createChooser(localIntent1, getString(R.string.set_as_chooser_title));
                        localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try
                        {
                            startActivity(localIntent2);
                        }
                        catch (ActivityNotFoundException localActivityNotFoundException)
                        {
                            // When no app takes ATTACH_DATA, the fallback helper runs if it is
                            // available. Otherwise the asset is streamed straight into
                            // WallpaperManager, as on older platforms.
                            if (WallpaperHelper.hasFallback())
                            {
                                WallpaperHelper.showFallback(this);
                            }
                            else
                            {
                                try {
                                   if (str2 != "")
                                    try
                                    {
                                        wallpaperSetPending = true;
                                        InputStream localInputStream = getResources().getAssets().open(str2);
                                        try
                                        {
                                            WallpaperManager.getInstance(this).setStream(localInputStream);
                                        }
                                        finally
                                        {
                                            localInputStream.close();
                                        }
                                        return;
                                    }
                                    catch (IOException localIOException)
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
    public final void onPageScrollStateChanged(int paramInt)
    {
    }

    @Override
    public final void onPageSelected(int paramInt)
    {
        // The pager's pendingSelection is cleared before the page at paramInt is updated.
        this.pager.pendingSelection = null;
        updateFragment(paramInt, this.captionsShown, false);
    }

    @Override
    public final void onPageScrolled(int paramInt, float paramFloat, int positionOffsetPixels)
    {
        // Both the page at paramInt and the page after it are updated, since two pages can be
        // partly on screen.
        updateFragment(paramInt, this.captionsShown, false);
        updateFragment(paramInt + 1, this.captionsShown, false);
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

    @Override
    protected int getDetailOverridesResId()
    {
        int i = super.getDetailOverridesResId();
        // Unpinned detail styles are mapped to their pinned counterparts; any other style passes
        // through unchanged.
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
        return parentHelper.matches(this, "material");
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
    public boolean onContextItemSelected(MenuItem paramMenuItem)
    {
        boolean bool1 = false;
        int selectedIndex = this.pager.getCurrentItem();
        switch (selectedIndex)
        {
            // A current item of -1 is left to the base class.
            case -1:
                bool1=super.onContextItemSelected(paramMenuItem);
                break;
            default:
                bool1 = true;
                // Group ids 1 and 3 match the items added in onCreateContextMenu; group 2 is
                // consumed with no action.
                switch (paramMenuItem.getGroupId())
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
                            Intent localIntent = shareIntent(selectedIndex);
                            if (localIntent != null) {
                                startActivity(localIntent);
                            }
                        }
                        break;
                    default:
                        bool1 = super.onContextItemSelected(paramMenuItem);
                }
                break;
        }
        return bool1;
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);

        setToolbarTitle(R.string.Gallery74291_activity_title);

        boolean bool1 = true;
        // A saved CaptionState wins; a fresh start uses captionsEnabled.
        if (paramBundle != null)
            bool1 = paramBundle.getBoolean("CaptionState", bool1);
        else {
            bool1 = this.captionsEnabled;
        }
        captionsShown = bool1;

        pageConfig = ImageCache.getInstance(this);

        IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Registered here and unregistered in onDestroy. The two calls have to stay paired, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(wallpaperReceiver, localIntentFilter);
        adapter = new GalleryPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // The gap is 16 dp, which is 32 px at density 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
        pager.setAdapter(this.adapter);

        pager.setOnPageChangeListener(this);

        if (readIndexFromIntent)
        {
            Bundle localBundle = getIntent().getExtras();
          int int_position = -1;


               // -1 marks a missing index extra, and the pager then stays on its first page.
               if(null != localBundle ) int_position=localBundle.getInt("index_position", -1);


               if (int_position != -1)  {
                   // false jumps to the page without a scroll animation.
                   pager.setCurrentItem(int_position, false);
               }

        }


        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
    {
        super.onCreateContextMenu(menu, view, info);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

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
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            // Items for disabled features are removed from the inflated menu.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled)
        {
            MenuItem localMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);


            if (localMenuItem != null)
                localMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (localMenuItem != null)
            {
                localMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                localMenuItem.setIcon(R.drawable.ic_share_black_24dp);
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
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean bool = true;
        int i = menuItem.getItemId();

        switch (i)
        {
            default:
                bool = super.onOptionsItemSelected(menuItem);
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

                int j = this.pager.getCurrentItem();
                // The current page gets true as the last argument to setCaptionShown and every
                // other live page gets false. Pages not yet created read captionsShown when
                // getItem builds them.
                updateFragment(j, this.captionsShown, true);

                for (int k = 0; k < this.adapter.getCount(); k++)
                {
                    PhotoViewerFragment localPhotoViewerFragment1 = null;
                    WeakReference localWeakReference = (WeakReference)this.adapter.fragmentRefs.get(k);
                    if (localWeakReference != null)
                    {
                        localPhotoViewerFragment1 = (PhotoViewerFragment)localWeakReference.get();
                    }
                    PhotoViewerFragment localPhotoViewerFragment2 = localPhotoViewerFragment1;
                    if ((k != j) && (localPhotoViewerFragment2 != null))
                        localPhotoViewerFragment2.setCaptionsVisible(this.captionsShown, false);
                }
            }
        }
        return bool;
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
                // Request code 2 matches the code used in requestStoragePermission. Only a granted
                // first result goes on to set the wallpaper for the page shown now; a denial does
                // nothing.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))  applyWallpaper(this.pager.getCurrentItem());
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle paramBundle)
    {
        // Here the value when the key is absent is true, not captionsEnabled.
        if (paramBundle != null)
            this.captionsShown = paramBundle.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(paramBundle);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle)
    {
        super.onSaveInstanceState(paramBundle);
        if (paramBundle != null)
            paramBundle.putBoolean("CaptionState", this.captionsShown);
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

    private final class WallpaperReceiver extends BroadcastReceiver
    {
        private WallpaperReceiver()
        {
        }

        @Override
        public final void onReceive(Context paramContext, Intent paramIntent)
        {
            // Only a change started from this activity is reported. The flag is cleared after one
            // toast, so wallpaper changes made elsewhere stay silent.
            if (wallpaperSetPending)
            {
                Toast.makeText(paramContext, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }

    }

}
