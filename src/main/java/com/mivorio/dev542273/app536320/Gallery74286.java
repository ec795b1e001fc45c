/*
 * Shows a grid of photo thumbnails read from an asset folder, opens a detail screen when a photo
 * is tapped, and offers a long-press menu to set a photo as wallpaper or share it. Each menu item
 * carries the adapter position as its id and the action as its group, and onContextItemSelected
 * dispatches on both. Setting as wallpaper first asks for write-storage permission, keeping the
 * position in pendingPosition until onRequestPermissionsResult resumes the work; it then copies
 * the asset to the public Pictures folder, registers it in MediaStore and offers an ATTACH_DATA
 * chooser, with a direct WallpaperManager fallback. wallpaperPending is shared with a broadcast
 * receiver that shows a toast once the wallpaper changes.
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

public class Gallery74286 extends MivorioActivity implements OnPhotoClickListener {
    /**
     * Read once when the class loads; it gates the wallpaper menu entry, its handling and whether
     * view holders register a context menu at all.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

    /**
     * Created in onCreate only when the layout contains the recycler view.
     */
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * -1 marks the theme as not yet resolved; onCreate resolves it on first creation only.
     */
    int themeRes = -1;
    private int lastIndex = -1;
    /**
     * Set just before the wallpaper is written directly and cleared on failure or by the receiver,
     * so a success toast appears only for a change this screen started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Adapter position saved across the asynchronous permission request and read back when the
     * grant arrives.
     */
    private int pendingPosition;
    /**
     * Always 2 when set; onRequestPermissionsResult matches that same value.
     */
    int permissionRequestCode;
    private int itemSize = 0;
    private int columns = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value falls back to a vertical list.
     */
    private int layoutStyle = 1;

    private Uri saveToPictures(int photoIndex, boolean withNotification) {
        Uri photoFileUri = null;
        String photoPath = photoPath(photoIndex);

        // The lookup gives an empty string for a photo without a full-size file, and in that case
        // nothing is saved.
        if (photoPath != "") {
            Uri mediaUri = Uri.parse(photoPath);
            if (mediaUri != null) {
                // The last segment is the bare file name, and its extension runs from the last
                // dot: a.b.jpg gives .jpg and photo gives an empty extension.
                String fileName = mediaUri.getLastPathSegment();
                String extension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));

                // Without the notification flag the asset name is kept; with it, the original
                // extension is kept but the name becomes wallpaper, so beach.png is saved as
                // wallpaper.png.
                if (!withNotification) {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "image";
                        extension = ".jpg";
                    }

                } else {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }

                File rootDir;

                // Newer platforms use the standard public Pictures directory; older ones build the
                // same place under external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    rootDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
                } else {
                    rootDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DIY Project Ideas");
                }

                File root = null;
                // mkdirs creates any missing parent folders as well; its result is not checked, so
                // a failure shows up later when the copy fails.
                if (!rootDir.exists()) {
                    rootDir.mkdirs();
                }
                root = rootDir;
                String newUri = root.getAbsolutePath();
                String startUri = null;
                if (newUri != null) {
                    // Picks a name that does not yet exist, so earlier copies are never
                    // overwritten.
                    startUri = uniqueFileUri(newUri, fileName, extension);

                }
                if (startUri != null) {
                    photoFileUri = Uri.parse(startUri);
                }
                File photoFile = null;
                if (photoFileUri != null) {
                    photoFile = new File(photoFileUri.getPath());
                }
                if (photoFile != null) {
                    Resources res = getResources();
                    try {
                        // The copy reads from the asset descriptor, so photoPath has to be
                        // relative to the assets root.
                        copyAsset(res.getAssets().openFd(photoPath), photoFile);
                        // Asks the media scanner to index the new file so it appears in the
                        // gallery and in MediaStore.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy removes the partial file before the failure toast is
                        // shown.
                        photoFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return photoFileUri;
    }

    private static String uniqueFileUri(String root, String name, String ext) {
        String fileName = name + ext;
        File file = new File(root, fileName);
        int counter = 0;

        while (file.exists()) {
            counter++;
            fileName = name + counter + ext;
            file = new File(root, fileName);
        }
        return "file://" + root + File.separator + fileName;
    }

    private static void copyAsset(AssetFileDescriptor input, File output) throws IOException {
        // Copies in 8 KB chunks; read returns -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[8192];

        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {
            bufferedInputStream = new BufferedInputStream(input.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(output));

            int bytesRead;
            while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, bytesRead);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed whether or not the copy succeeded, and a close failure is
            // rethrown to the caller like a copy failure.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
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
     * Maps an index in the full-size name array to an asset path; the index must be valid for that
     * array, and the grid passes positions counted against the separate thumbnail array.
     */
    private String photoPath(int photoIndex) {
        Resources r = getResources();
        String[] photoArray = r.getStringArray(R.array.Gallery74286_photo_files);
        String photoFile = photoArray[photoIndex];

        // p1.jpg becomes Gallery74286/gallery_536320_542273_74286/p1.jpg, while an empty entry
        // stays empty so callers can skip the photo.
        photoFile = !"".equals(photoFile) ? "Gallery74286/gallery_536320_542273_74286/" + photoFile : "";

        return photoFile;
    }

    /**
     * Offers a photo to other apps as wallpaper through an ATTACH_DATA chooser, falling back to
     * writing the wallpaper directly; it expects write access to external storage already granted.
     */
    private void setAsPhoto(int photoIndex) {
        String photoPath;
        Uri tmpUri = null;
        if (wallpaperEnabled) {
            // Newer platforms, or older ones where the helper reports set-as support, go through a
            // saved copy and the chooser; others set the wallpaper straight from the asset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSetAsSupported()) {
                if (wallpaperEnabled) {
                    photoPath = photoPath(photoIndex);
                    if (photoPath != "") {
                        // The copy is saved under the wallpaper name because the flag passed here
                        // is true in this branch.
                        tmpUri = saveToPictures(photoIndex, wallpaperEnabled);
                        File photoFile = new File(tmpUri.getPath());
                        String photoFileName = photoFile.getAbsolutePath();
                        // Looks up an existing MediaStore row whose data column matches the copy's
                        // absolute path, so the chooser gets a content URI with an id.
                        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                "_data=? ",
                                new String[]{photoFileName},
                                null);
                        boolean hasAccess = false;
                        // With a match, the URI becomes EXTERNAL_CONTENT_URI plus the row id, for
                        // example .../images/media/42.
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            int id = imageCursor.getInt(imageCursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            hasAccess = true;
                            tmpUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (photoFile.exists()) {
                            // Without a match but with the file on disk, a new row is inserted for
                            // the path and its returned URI is used.
                            hasAccess = true;
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photoFileName);
                            tmpUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (imageCursor != null) imageCursor.close();
                        // Nothing is launched when neither lookup nor insert produced a URI.
                        if (hasAccess && tmpUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(tmpUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Read and write grants let the receiving app open the MediaStore
                            // entry it is handed.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            String chooserText = getString(R.string.set_as_chooser_title);
                            Intent shareIntent = Intent.createChooser(intent, chooserText);
                            // NEW_TASK lets the chosen app start in its own task.
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(shareIntent);
                            } catch (ActivityNotFoundException e) {
                                // When no app can handle the intent, the helper's fallback is used
                                // if one exists; otherwise the asset is written to the wallpaper
                                // directly.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Raised before writing so the WALLPAPER_CHANGED
                                                // broadcast that follows triggers the success toast.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(photoPath);
                                                try {
                                                    // The stream is closed in the finally block even
                                                    // when setStream fails.
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                            } catch (IOException ex) {
                                                wallpaperPending = false;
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
            } else {
                // Older path without set-as support: the asset stream goes straight to
                // WallpaperManager, with the same pending-flag handling as the fallback.
                photoPath = photoPath(photoIndex);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen for the tapped photo, passing its position as index_position.
     */
    @Override
    public final void onPhotoClick(int photoIndex) {

        try {
            // The class is looked up by name at runtime; if it cannot be found the tap does
            // nothing.
            Intent photoScreenIntent = new Intent(this, Class.forName("com.mivorio.dev542273.app536320.Gallery74286_Content"));
            // CLEAR_TOP reuses an existing detail screen in the task instead of stacking another
            // copy.
            photoScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoScreenIntent.putExtra("index_position", photoIndex);
            ActivityLauncher.launch(this, photoScreenIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery74286_activity_title);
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
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Up navigation is offered only when the current theme matches material.
     */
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

    /**
     * Handles the context menu built by PhotoViewHolder: group 1 is set as wallpaper, group 3 is
     * share, and the item id is the adapter position.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        final int menuPosition = item.getItemId();

        // NO_POSITION is what getAdapterPosition gives when the holder is no longer bound; such
        // items go to the base class instead.
        if (menuPosition != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {

                // Wallpaper: the position is stored before any permission request, because the
                // answer comes back later in onRequestPermissionsResult.
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        pendingPosition = menuPosition;
                        // The saved copy goes to public external storage, so write permission is
                        // needed before setAsPhoto runs.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user first; the permission is
                                // requested once the user accepts it.
                                String message = getString(R.string.file_save_permission_request);

                                // Only the positive button requests the permission; cancel closes
                                // the dialog and nothing else happens.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Show permission dialog
                                                ActivityCompat.requestPermissions(Gallery74286.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // Permission has already been granted
                            setAsPhoto(pendingPosition);
                        }
                    }
                    break;

                // Group 2 is accepted but has no action.
                case 2:
                    break;

                // Share: sends the asset through FileAssetProvider, so no copy is written to
                // storage.
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = photoPath(menuPosition);
                            if (photoPath != "") {
                                // The provider strips the leading slash and opens the rest as an
                                // asset path, so this URI resolves to the same file as photoPath.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + photoPath));

                                String chooserText = getString(R.string.share_using);

                                shareIntent = Intent.createChooser(shareIntent, chooserText);

                            } else {
                                // An empty path means there is nothing to share, and no activity
                                // is started.
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                // Other groups, including ones added by the base class, are passed on.
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Registers the wallpaper receiver, sizes the grid from the display and attaches the adapter;
     * it looks up R.id.recycler after super.onCreate, so the layout has to be set by then.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy; each creation registers exactly once.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeRes == -1)
            themeRes = ThemeResolver.resolve(this);

        setToolbarTitle(R.string.Gallery74286_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Display.getWidth and getHeight are in pixels, so all sizes below are pixels.
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            // Tile side starts as a third of the shorter screen side, so the shorter side always
            // fits three columns.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Columns are the width divided by the tile, rounded up: on 1920x1080 the tile is 360,
            // 1920/360 gives 5 and the exact 5.33 bumps it to 6.
            columns = display.getWidth() / itemSize;
            double numCols = (double) display.getWidth() / itemSize;

            if (columns < numCols) {
                columns++;
            }

            // Tiles then shrink to fill the width exactly: 1920/6 gives 320; on 1080x1920 the
            // result stays 3 columns of 360.
            itemSize = display.getWidth() / columns;

            // Fixed size is valid because the adapter's item count comes from a resource array
            // that does not change.
            recyclerView.setHasFixedSize(true);

            switch (layoutStyle) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columns);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);


            adapter = new PhotoAdapter(this, itemSize, this);
            // Spacing is added only for the grid layout, matching the layout choice above.
            if (layoutStyle == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        AdLoader.load(this, findViewById(R.id.contentAdLayout));

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregistering is required after the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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

    /**
     * Resumes the wallpaper action once write permission is granted, using the position saved
     * before the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 2 is the code set for the wallpaper action; a denial or cancel does nothing.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission granted: continue setting the photo.
                    setAsPhoto(pendingPosition);
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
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

    /**
     * Supplies the layout holding the recycler view and the ad container used in onCreate.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Inner class so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes not started here leave the flag false and show no toast; clearing
            // it means one toast per change.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds thumbnail names from a resource array to square grid cells and forwards taps to the
     * listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        String[] photoNames;
        Resources resources;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private OnPhotoClickListener listener;
        private int thumbSize;
        /**
         * Thumbnail names come from a separate array from the full-size files; positions here are
         * also used as indexes into that full-size array.
         */
        int photoArrayRes = R.array.Gallery74286_photo_index_files;

        /**
         * thumbSize is the tile side in pixels computed by the activity.
         */
        public PhotoAdapter(Context ctx, int thumbSize, OnPhotoClickListener photoListener) {
            this.inflater = LayoutInflater.from(ctx);
            this.imageCache = ImageCache.getInstance(ctx);
            this.resources = ctx.getResources();
            this.photoNames = resources.getStringArray(photoArrayRes);
            this.thumbSize = thumbSize;
            this.listener = photoListener;
        }

        @Override
        public final int getItemCount() {
            // The item count is the length of the thumbnail array, so every position from 0 to
            // length-1 has a name.
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(PhotoViewHolder holder, int position) {
            if (holder != null && holder.thumbnail != null) {
                // Thumbnails share the asset folder used by photoPath.
                String photoFile = "Gallery74286/gallery_536320_542273_74286/" + photoNames[position];

                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, photoFile);
                // The tag is replaced on every bind, so a recycled view always carries the path
                // most recently requested for it.
                holder.thumbnail.setTag(photoFile);
                BitmapDrawable drawable = imageCache.getDrawable(photoFile, task);
                // When the cache returns a drawable at once it is shown and the tag is cleared;
                // otherwise the view keeps the path as its tag along with the task passed to the
                // cache.
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent for its layout parameters but not attached; RecyclerView
            // adds the view itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            PhotoViewHolder vh = new PhotoViewHolder(v, thumbSize, listener);
            return vh;

        }

        /**
         * Holds one grid cell, forwarding taps to the listener and building the long-press menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private OnPhotoClickListener listener;

            public PhotoViewHolder(View itemView, int itemSize, OnPhotoClickListener photoClickListener) {
                super(itemView);

                // Define click listener for the ViewHolder's View
                listener = photoClickListener;
                itemView.setOnClickListener(this);
                // The context menu is registered only when at least one of its actions is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Fixes the thumbnail to an itemSize-by-itemSize square so every cell matches
                    // the computed column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));

                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The adapter position doubles as the photo index used by the detail screen.
                    final int adapterPosition = getAdapterPosition();
                    listener.onPhotoClick(adapterPosition);
                }
            }

            /**
             * Builds the long-press menu, storing the position as item id and the action as group
             * id for onContextItemSelected.
             */
            @Override
            public final void onCreateContextMenu(final ContextMenu menu, View v,
                                                  final ContextMenu.ContextMenuInfo menuInfo) {
                final int adapterPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 selects set as wallpaper in onContextItemSelected.
                    menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    // Group 3 selects share; group 2 is never added here.
                    menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }
}
