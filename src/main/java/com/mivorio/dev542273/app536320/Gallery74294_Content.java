/*
 * An activity that pages through a fixed list of asset photos, lets the user show or hide
 * captions, share the current photo and set it as wallpaper. Page-change callbacks and the
 * captions menu item both go through setFragmentCaptions with the shared captionsVisible flag,
 * which is saved and restored with the instance state. A wallpaper request goes through
 * requestWallpaperPermission, which either asks for storage write permission (answered in
 * onRequestPermissionsResult) or calls setAsWallpaper directly. setAsWallpaper copies the asset to
 * the public Pictures folder, resolves a media-store URI and offers a "Set as" chooser, or streams
 * the asset into WallpaperManager. wallpaperSetPending links that streaming path to the
 * wallpaper-changed receiver.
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

/**
 * The activity is its own pager listener, registered in onCreate, so caption state follows pages
 * as they are dragged and selected.
 */
public class Gallery74294_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    int selectedIndex = -1;
    /**
     * While true, onCreate opens the page given by the "index_position" intent extra instead of
     * page 0.
     */
    private boolean restoreIndexFromExtras = true;
    /**
     * Read once when the activity is constructed; it gates the context menu item, the options menu
     * item and both branches of setAsWallpaper.
     */
    private boolean wallpaperAllowed = !FeatureFlags.isWallpaperDisabled();
    /**
     * Gates the share context item, the share action-bar item and createShareIntent, which returns
     * null when this is false.
     */
    private boolean shareAllowed = true;
    /**
     * Initial caption state for a fresh start; when false, onCreateOptionsMenu also removes the
     * captions toggle.
     */
    private boolean captionsDefault = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Set true just before a stream is handed to WallpaperManager and cleared on failure or by the
     * receiver, so the success toast appears only for changes this activity started.
     */
    private boolean wallpaperSetPending = false;

    /**
     * One flag for all pages: new fragments get it in getItem, existing ones through
     * setFragmentCaptions and the loop in onOptionsItemSelected.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Kept in a field so the rationale dialog's OK handler, which runs later, can pass the same
     * request code.
     */
    private int permissionRequestCode;
    private static final int REQUEST_WALLPAPER_PERMISSION = 2;
    /**
     * Obtained once in onCreate and handed to every PhotoViewerFragment the adapter creates.
     */
    private ImageCache imageCache = null;

    private Uri copyPhotoToPictures(int position, boolean isWallpaper)
    {
        File photoFile = null;

        // Asset path such as "Gallery74294/gallery_536320_542273_74294/a.jpg", or an empty string
        // when the position is out of range or blank.
        String filename = getPhotoPath(position);

        if (filename != "")
        {
            Uri photoUri = Uri.parse(filename);

            if (photoUri != null)
            {
                String lastPathSegment = photoUri.getLastPathSegment();

                String guessedFilename = lastPathSegment;
                // The extension keeps its dot: "sunset.png" gives ".png" and "sunset" gives "".
                String guessedExtension = guessedFilename.lastIndexOf(".") < 0 ? "" : guessedFilename.substring(guessedFilename.lastIndexOf("."));

                // For a wallpaper only the base name is replaced, e.g. "sunset.png" becomes
                // "wallpaper.png", which buildUniqueFileUrl may turn into "wallpaper1.png".
                if (isWallpaper)
                {
                    // Use an internal name for the wallpaper file
                    if ((lastPathSegment != null) && (!"".equals(lastPathSegment)))
                    {
                        guessedExtension = guessedFilename.lastIndexOf(".") < 0 ? "" : guessedFilename.substring(guessedFilename.lastIndexOf("."));
                        guessedFilename = "wallpaper";
                    }
                    else
                    {
                        guessedFilename = "wallpaper";
                        guessedExtension = ".jpg";
                    }
                }
                else
                    if ((lastPathSegment == null) || ("".equals(lastPathSegment)))
                    {
                        // With no usable last segment, a plain photo copy is named "image.jpg".
                        guessedFilename = "image";
                        guessedExtension = ".jpg";
                    }

                File pictureFolder; // The folder the photo is copied to

                // getExternalStoragePublicDirectory exists from API 8 (FROYO); older builds
                // assemble the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    pictureFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
                }
                else
                {
                    pictureFolder =
                            new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DIY Project Ideas");
                }

                if (!pictureFolder.exists())
                {
                    // Creates the folder and any missing parents so the target file can be opened
                    // for writing.
                    pictureFolder.mkdirs();
                }

                String photoFileUrl = pictureFolder.getAbsolutePath();
                if (photoFileUrl != null)
                {

                    // Generate a unique file name
                    photoFileUrl = buildUniqueFileUrl(photoFileUrl,
                                                      guessedFilename,
                                                      guessedExtension);
                }

                Uri fileUri = null;
                if (photoFileUrl != null)
                {
                    fileUri = Uri.parse(photoFileUrl);  // file:// URL of the copy

                    if (fileUri != null)
                    {
                        photoFile = new File(fileUri.getPath());
                    }
                }

                if (photoFile != null)
                {
                    try
                    {
                        // openFd works on the asset path; the scan broadcast afterwards lets the
                        // media store learn about the copy, which setAsWallpaper then looks up by
                        // path.
                        copyAssetToFile(getResources().getAssets().openFd(filename), photoFile);
                        // Update the gallery to include the new photo
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        photoFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    /**
     * Builds a unique file URL for an image file about to be inserted into the system gallery.
     * This is necessary to avoid overwriting an image with another one with the same name.
     *
     * @param directoryUrl The URL to the directory in which the file will reside.
     * @param baseName     The stable part of the file's name.
     * @param extension    The file name's extension.
     * @return The file URL to use for creating the new file.
     */
    private static String buildUniqueFileUrl(String directoryUrl, String baseName, String extension)
    {
        // Tries the plain name first, then appends 1, 2, ... before the extension: if
        // "wallpaper.jpg" and "wallpaper1.jpg" exist, the result ends in "wallpaper2.jpg".
        String filename = baseName + extension;
        File file = new File(directoryUrl, filename);
        int i = 0;
        while (file.exists())
        {
            // We'll add a consecutive number to the file name until we
            // get a unique one.
            filename = baseName + (++i) + extension;
            file = new File(directoryUrl, filename);
        }

        return "file://" + directoryUrl + File.separator + filename;
    }

    /**
     * Entry point of the wallpaper flow. With write permission already granted it sets the current
     * page as wallpaper at once; otherwise it shows a rationale dialog whose OK button requests
     * the permission, or requests it directly, and the grant arrives later in
     * onRequestPermissionsResult under REQUEST_WALLPAPER_PERMISSION.
     */
    private void requestWallpaperPermission()
    {
        permissionRequestCode = REQUEST_WALLPAPER_PERMISSION;
        // Check whether storage write permission is granted
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)
        {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                String dialogMessage = getString(R.string.file_save_permission_request);

                // Only the positive button triggers the system prompt; cancel and any other button
                // just close the dialog, leaving the wallpaper unset.
                DialogInterface.OnClickListener dialogHandler = new DialogInterface.OnClickListener()
                {
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Show the permissions prompt.
                                ActivityCompat.requestPermissions(Gallery74294_Content.this,
                                                                  new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                                  permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            default:
                                break;
                        }
                    }
                };

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                AlertDialog.Builder builder = dialogBuilder.setMessage(dialogMessage).
                        setPositiveButton(android.R.string.ok, dialogHandler).
                        setNegativeButton(android.R.string.cancel, dialogHandler);
                AlertDialog alert = builder.create();
                // show() returns at once; the rest of the flow continues in the click handler and
                // then in onRequestPermissionsResult.
                alert.show();
            }
            else
            {
                // No explanation needed, so request the permission.
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  REQUEST_WALLPAPER_PERMISSION);
            }
        }
        else
        {
            // Need to save file as wallpaper, then set from there.
            setAsWallpaper(photoPager.getCurrentItem());
        }
    }

    /**
     * Indices outside [0, getCount()) are ignored, so callers may pass position + 1 on the last
     * page. The fragment comes from the adapter's instantiateItem, which also records it in
     * fragmentRefs; instant is passed through to the fragment.
     */
    private void setFragmentCaptions(int pageIndex, boolean showCaptions, boolean instant)
    {
        if ((pageIndex >= 0) && (pageIndex < pagerAdapter.getCount()))
        {
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, pageIndex);

            if (f != null)
            {
                f.setCaptionsVisible(showCaptions, instant);
            }
        }
    }
    
    /**
     * Bound to the adapter in onCreate; onPageSelected clears its pendingSelection field.
     */
    PhotoViewPager photoPager;
    Gallery74294_Content.PhotoPagerAdapter pagerAdapter;
    /**
     * Shared by all instances; used only by isParentReachable.
     */
    private static ThemeChecker themeChecker = new ThemeChecker();

    /**
     * Copies the bytes behind an asset descriptor into dest with an 8192-byte buffer. Any
     * IOException is printed and rethrown so the caller can delete the partial file and report the
     * failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dest) throws IOException
    {
    	BufferedInputStream assetStream = null;
    	BufferedOutputStream destStream = null;

    	try
    	{
            byte[] buffer = new byte[8192];
            int length;
            
            assetStream = new BufferedInputStream(afd.createInputStream());
            destStream = new BufferedOutputStream(new FileOutputStream(dest));
            // read returns -1 at the end of the asset; each pass writes only length bytes because
            // the last read may fill the buffer partly.
            while ((length = assetStream.read(buffer)) != -1)
            {
                destStream.write(buffer, 0, length);
            }
    	}
        catch(IOException e)
        {
        	e.printStackTrace();
        	throw e;
        }
    	finally
    	{
    		// Closing in finally releases the streams after a failed copy too; closing the
    		// buffered output stream also flushes its last chunk to the file.
    		try
    		{
	            if (assetStream != null)
	            {
	            	assetStream.close();
	            }
	            
	            if (destStream != null)
	            {
	            	destStream.close();
	            }
    		}
            catch(IOException e)
            {
            	e.printStackTrace();
            	throw e;
            }
    	}
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Nothing to do.
    }

    /**
     * While dragging, positionzero is the left page and positionzero + 1 the page coming into
     * view, e.g. moving between pages 3 and 4 reports 3, so both get the current caption state
     * without animation.
     */
    @Override
    public void onPageScrolled(int positionzero, float positionOffset, int positionOffsetPixels)
    {
        // Show/hide the captions of pages in the ranges [old page ... new page], as dragged.
        setFragmentCaptions(positionzero, captionsVisible, false);
        // On the last page this index equals getCount() and setFragmentCaptions skips it.
        setFragmentCaptions(positionzero + 1, captionsVisible, false);
    }

    /**
     * Clears the pager's pendingSelection once a page is actually selected, then applies the
     * caption state to that page.
     */
    @Override
    public void onPageSelected(int position)
    {
        // Apply the caption state to the newly-selected page.
        photoPager.pendingSelection = null;
        setFragmentCaptions(position, captionsVisible, false);
    }

    //region Android life-cycle overrides

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //region Init UI
        setToolbarTitle(R.string.Gallery74294_activity_title);

        //endregion

        //region Restore state

        if (savedInstanceState != null)
        {
            // A saved state without the key gives true rather than captionsDefault.
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_TAG, true);
        }
        else
        {
            captionsVisible = captionsDefault;
        }
        
        // One cache instance is shared by all pages through PhotoPagerAdapter.getItem.
        imageCache = ImageCache.getInstance(this);

        //endregion

        //region register BroadcastReceiver

        // Hook up receiver to test whether wallpaper has actually changed
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Matched by unregisterReceiver in onDestroy.
        registerReceiver(wallpaperChangedReceiver, intentFilter);

        //endregion

        //region Create PhotoPagerAdapter

        pagerAdapter = new Gallery74294_Content.PhotoPagerAdapter(getSupportFragmentManager());

        //endregion

        //pager
        photoPager = findViewById(R.id.pager);
        // 16 dp converted to pixels for the current screen, e.g. 32 px at a density of 2.0.
        photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        photoPager.setAdapter(pagerAdapter);
        // Routes drags and selections to onPageScrolled and onPageSelected in this class.
        photoPager.setOnPageChangeListener(this);

        // Jump to the page index passed in the intent, if any.
        if (restoreIndexFromExtras)
        {
            Bundle b = getIntent().getExtras();
            int startIndex = -1;
            if (b != null)
            {
                // -1 is both the default and the "no start page" value checked below.
                startIndex = b.getInt("index_position", -1);
            }
            if (startIndex != -1)
            {
        		// false jumps without a scroll animation, so the pager opens directly on the
        		// requested photo.
        		photoPager.setCurrentItem(startIndex, false);
            }
        }

        // Load and display the content ad.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    private static final String CAPTION_STATE_TAG = "CaptionState";
    
    /**
     * Only REQUEST_WALLPAPER_PERMISSION is handled here; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_WALLPAPER_PERMISSION:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission was granted, copy the wallpaper to a known location, then invoke
                    // the System Wallpaper Manager on it.
                    setAsWallpaper( photoPager.getCurrentItem() );
                }
                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Reads the caption flag again, with the same key and default as onCreate, before the
     * superclass restores the views.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_TAG, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
    	// Unregister the wallpaper receiver
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver stops getting wallpaper broadcasts
        // from here on.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Stored under CAPTION_STATE_TAG, which onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean(CAPTION_STATE_TAG, captionsVisible);
        }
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

    //endregion

    @Override
    protected void setContentView()
    {
        // This layout must contain the pager and the ad container that onCreate looks up by id.
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery74294_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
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
     * Parent navigation is offered only when themeChecker matches "material" for this activity.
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

    /**
     * All items use item id 0, so the group id tells them apart: group 1 is wallpaper and group 3
     * is share, matching the cases in onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperAllowed)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareAllowed)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Inflates the menu, removes the captions and wallpaper items when those features are off, and
     * adds a share item shown as an action-bar icon when sharing is allowed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Remove unsupported operations
        if (menu != null)
        {
            if (!captionsDefault)
            {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperAllowed)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Add the share option if sharing is allowed.
        if (shareAllowed)
        {
            // The R.id.share id added here is what onOptionsItemSelected switches on.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                
                // Now add action bar icon
                if (item != null)
                {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Receives every wallpaper change on the device but shows the toast only while
     * wallpaperSetPending is true, then resets it so one set call gives one toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // React to wallpaper having changed
            if (wallpaperSetPending)
            {
                // Let the user know the wallpaper was set
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * One page per entry of the photo-file array. Created fragments are tracked by position
     * through weak references, so the caption toggle can reach pages that are not on screen
     * without keeping their fragments alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
    	/**
    	 * Filled by instantiateItem and cleared by destroyItem; a reference may be empty, so
    	 * readers must handle a null get().
    	 */
    	Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
        	super.destroyItem(container, position, object);
        	
        	// Clearing the reference makes get() return null, so the caption loop skips pages
        	// whose fragments were destroyed; the map entry itself stays.
        	WeakReference<Fragment> ref = fragmentRefs.get(position);
        	if (ref != null)
        	{
        		ref.clear();
        	}
        }
        
        @Override
        public final int getCount()
        {
            // The titles and captions arrays are indexed with the same position in getItem, so
            // they must be at least this long.
            return getResources().getStringArray(R.array.Gallery74294_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            Fragment fragment = null;

            Resources r = getResources();
            if (r != null)
            {
                String[] fileNames = r.getStringArray(R.array.Gallery74294_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery74294_photo_titles);
                String[] captions = r.getStringArray(R.array.Gallery74294_photo_captions);

                if ((fileNames != null) && (titles != null) && (captions != null))
                {
                	// Uses the same asset prefix as getPhotoPath; the current captionsVisible is
                	// passed so a newly created page matches the others.
                	fragment = PhotoViewerFragment.newInstance("Gallery74294/gallery_536320_542273_74294/" + fileNames[position], titles[position], captions[position], captionsVisible, imageCache);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
        	// The superclass returns the existing fragment for this position or a new one from
        	// getItem; any older reference for the position is cleared and replaced.
        	Object o = super.instantiateItem(container, position);
        	if (o != null)
        	{
        		PhotoViewerFragment f = (PhotoViewerFragment)o;
	        	
	        	WeakReference<Fragment> ref = fragmentRefs.get(position);
	        	if (ref != null)
	        	{
	        		ref.clear();
	        	}
	        	
	        	fragmentRefs.put(position, new WeakReference<Fragment>(f));
	        }

            return o;
        }
    }

    /**
     * @return the id of a resource style with overrides for the detail activity, with the unpinned styles
     * replaced by their pinned counterparts.
     */
    @Override
    protected int getDetailOverridesResId()
    {
        int detailOverridesResId = super.getDetailOverridesResId();

        // Maps the two unpinned styles to their pinned counterparts; any other style id is
        // returned unchanged.
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else
            if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage)
            {
                detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
            }

        return detailOverridesResId;
    }

    /**
     * Handles the context menu selections for the current photo.
     *
     * @param item the selected item
     * @return true if the call handled the item.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled;

        // Local value that the rest of this method uses for the share intent.
        int selectedIndex = photoPager.getCurrentItem();
        if (selectedIndex != -1)
        {
            int groupId = item.getGroupId();
            switch (groupId)
            {
                case 1:
                {
                    if (wallpaperAllowed)
                    {
                        requestWallpaperPermission();
                    }
                    break;
                }
                // Group 2 is consumed and does nothing; no item in this group is added in
                // onCreateContextMenu.
                case 2:
                {
                    break;
                }
                case 3:
                {
                    if (shareAllowed)
                    {
                        Intent shareIntent = createShareIntent(selectedIndex);
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }
                default:
                    // Unknown groups return the superclass result directly instead of falling
                    // through to handled = true.
                    return super.onContextItemSelected(item);
            }
            handled = true;
        }
        else
        {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection

        int itemId = item.getItemId();

        boolean handled = true;

        switch (itemId)
        {
            case R.id.captions:
                // Toggles the shared flag first so the current page, other created pages and pages
                // created later all see the new value.
                captionsVisible = !captionsVisible;
                int pageIndex = photoPager.getCurrentItem();
                // Only the visible page changes instantly; others are updated without the instant
                // flag.
                setFragmentCaptions(pageIndex, captionsVisible, true);

                // Manage fragment captions not in the current page.
                // Only fragments that are currently created are updated.
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                	// Pages never created or already destroyed yield null and are skipped; they
                	// pick up captionsVisible in getItem when created.
                	WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                	PhotoViewerFragment f = (PhotoViewerFragment)(ref != null ? ref.get() : null);
                	
                    if ((i != pageIndex) && (f != null))
                    {
                        f.setCaptionsVisible(captionsVisible, false);
                    }
                }
                break;

            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                break;

            case R.id.share:
                // Opens the share chooser for the page currently shown.
                startActivity(createShareIntent(photoPager.getCurrentItem()));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Builds an ACTION_SEND intent of type image/jpeg whose stream is a content URI under the
     * app's FileAssetProvider authority followed by the asset path, wrapped in a chooser. Returns
     * null when sharing is off or the position has no asset path.
     */
    private Intent createShareIntent(int selectedIndex)
    {
        Intent shareIntent = null;

        Intent shareAction = null;

        if (shareAllowed)
        {
            shareAction = new Intent(Intent.ACTION_SEND);

            shareAction.setType("image/jpeg");
            // For position 0 with entry "a.jpg" the stream URI ends in
            // "/Gallery74294/gallery_536320_542273_74294/a.jpg".
            String filename = getPhotoPath(selectedIndex);
            if (filename != "")
            {
                Uri shareUri = Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + filename);
                shareAction.putExtra(Intent.EXTRA_STREAM, shareUri);
            }
            else
            {
                shareAction = null;
            }
        }

        if (shareAction != null)
        {
            shareIntent = Intent.createChooser(shareAction, getString(R.string.share_using));
        }

        return shareIntent;
    }

    /**
     * Looks the position up in the photo-file array and returns its asset path under the gallery
     * folder, or "" when the position is out of range or the entry is blank; callers test for the
     * empty string.
     */
    private String getPhotoPath(int position)
    {
		Resources r = getResources();
    	String [] paths = r.getStringArray(R.array.Gallery74294_photo_files);
        String filename = "";
    	if ((position >= 0) && (position < paths.length) && (!"".equals(paths[position])))
    	{
    		// Asset path of the photo.
    		filename = "Gallery74294/gallery_536320_542273_74294/" + paths[position];
    	}
    	return filename;
    }
    
    /**
     * Two paths. Below API 9 (GINGERBREAD) without "Set as" support, the asset is streamed
     * straight into WallpaperManager. Otherwise it is copied to the Pictures folder, matched to a
     * media-store URI and offered through an ACTION_ATTACH_DATA chooser; if no activity takes it,
     * WallpaperHelper's fallback or the stream approach is used.
     */
    private void setAsWallpaper(int position)
    {
    	if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.isSetAsSupported()))
    	{
        	if (wallpaperAllowed)
        	{
	    		// Use old approach with intermediate stream.
	    		String filename = getPhotoPath(position);
	    		if (filename != "")
	    		{
	    			try
	    			{
	    				// Set before setStream so the resulting change broadcast finds it pending;
	    				// reset below if the asset cannot be read.
	    				wallpaperSetPending = true;
	    				InputStream wallpaperStream = getResources().getAssets().open(filename);
	    				try
	    				{
	    					WallpaperManager.getInstance(this).setStream(wallpaperStream);
	    				}
	    				finally
	    				{
	    					// Closed in finally, so the asset stream is released whether or not
	    					// setStream succeeds.
	    					wallpaperStream.close();
	    				}
	    			}
	    			catch (IOException e)
	    			{
	    				wallpaperSetPending = false;
	    				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	    			}
	    		}
        	}
    	}
    	else
    	{
    		if (wallpaperAllowed)
    		{
	    	    Uri newWallpaperUri = null;
	    		// Use external file and system "Set as..." Intent, or fall back to other wallpaper setting mechanisms if
	    		// no activity handles it.
	    		
	    		String filename = getPhotoPath(position);
	    		if (filename != "")
	    		{
	    	    	// The wallpaper-named copy is what the media store is queried for below.
	    	    	Uri shareUri = copyPhotoToPictures(position, wallpaperAllowed);
	    	    	
	    	    	File f = new File(shareUri.getPath());
		            String assetPath = f.getAbsolutePath();
		            
					// Looks for a media-store row whose DATA column equals the copy's path. The
					// scan broadcast is asynchronous and the row may not exist yet; then a row
					// holding only that path is inserted, provided the file exists.
					Cursor cursor = getContentResolver().query(
		                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
		                    MediaStore.Images.Media.DATA + "=? ",
		                    new String[] { assetPath }, null);
		            if (cursor != null && cursor.moveToFirst()) {
		                 int id = cursor.getInt(cursor
		                         .getColumnIndex(MediaStore.MediaColumns._ID));
		                 // The content URI is the images collection plus the row id, e.g. id 57
		                 // gives EXTERNAL_CONTENT_URI/57.
		                 newWallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		            } else if (f.exists()) {
		                  ContentValues values = new ContentValues();
		                  values.put(MediaStore.Images.Media.DATA, assetPath);
		                  newWallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		            }
		            // Closed whether or not a row was found.
		            if (cursor != null) cursor.close();
	    		}
	    		
		    	if (newWallpaperUri != null)
		    	{
		            Intent setAsIntent = new Intent (Intent.ACTION_ATTACH_DATA);
		            setAsIntent.setDataAndType (newWallpaperUri, "image/*");
		            setAsIntent.putExtra ("mimeType", "image/*");
		            setAsIntent.addFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION);
		            setAsIntent.addFlags (Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		            setAsIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
		            // The chooser gets FLAG_ACTIVITY_NEW_TASK, so the chosen app runs in its own
		            // task.
		            setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            try
		            {
		            	// Throws ActivityNotFoundException when nothing on the device handles the
		            	// intent, which triggers the fallbacks below.
		            	startActivity(setAsIntent);
		            }
		            catch (ActivityNotFoundException e)
		            {
		            	// Try alternative
		            	if (WallpaperHelper.hasFallback())
		            	{
		            		WallpaperHelper.showFallback(this);
		            	}
		            	else
		            	{
		                	// Use old approach with intermediate stream.
		            		try
		            		{
			                    if (filename != "")
			                    {
			                    	try
			                    	{
			                    		// Same pending-flag pattern as the pre-Gingerbread branch,
			                    		// so the receiver's toast confirms the change.
			                    		wallpaperSetPending = true;
			                    		InputStream wallpaperStream = getResources().getAssets().open(filename);
			                    		try
			                    		{
			                    			WallpaperManager.getInstance(this).setStream(wallpaperStream);
			                    		}
			                    		finally
			                    		{
			                    			wallpaperStream.close();
			                    		}
			                    	}
			                    	catch (IOException f)
			                    	{
			                    		wallpaperSetPending = false;
			                    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			                    	}
		                        }
		            		}
		            		catch (NullPointerException e1)
		            		{
		            		}
		            	}
		            }
		    	}
    		}
    	}
    }
}
