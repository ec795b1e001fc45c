/*
 * Shows a grid of image thumbnails read from app assets and lets the user open, share or set one
 * as wallpaper. Tapping a thumbnail starts a content activity at that position. A long press
 * builds a context menu whose item ids carry the position. For wallpaper, onContextItemSelected
 * checks storage permission (resuming through onRequestPermissionsResult with selectedPosition).
 * setAsWallpaper then copies the asset to public storage via prepareImageUri, uniqueFilePath and
 * copyAssetToFile, and either offers an attach-data chooser or writes the wallpaper directly.
 * wallpaperSetPending is shared with WallpaperReceiver so a success toast appears only after a
 * direct write this activity started.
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
import java.io.OutputStream;

public class Gallery74294 extends MivorioActivity implements OnPhotoClickListener {
    /**
     * Defaults: themeRes -1 means not yet resolved (filled in onCreate), and layoutType 1 makes
     * onCreate build a grid rather than a list.
     */
    public Gallery74294()
    {
		themeRes = -1;
		selectedIndex = -1;
		wallpaperSetPending = false;
		columnWidth = 0;
		columnCount = 0;
		layoutType = 1;
		pendingRequestCode = 0;
		selectedPosition = 0;
	}


	/**
	 * Read once when the class loads; it gates the context menu entry, the menu handler and
	 * setAsWallpaper.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();


	private static boolean shareEnabled = true;

	private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;

	int themeRes;

	private int selectedIndex;
	/**
	 * Set true just before a direct WallpaperManager write and cleared on failure or when
	 * WallpaperReceiver shows the success toast.
	 */
	private boolean wallpaperSetPending;

	/**
	 * Request code the rationale dialog passes to requestPermissions; onContextItemSelected sets
	 * it to 2 so the result lands in case 2 of onRequestPermissionsResult.
	 */
	int pendingRequestCode;
	/**
	 * Position of the image to set as wallpaper, kept across the asynchronous permission request.
	 */
	private int selectedPosition;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Thumbnail side length in pixels, computed in onCreate from the display size and passed to
	 * the adapter.
	 */
	private int columnWidth;
	private int columnCount;

	private int layoutType;

	private Uri prepareImageUri(int index, boolean isWallpaper)
	{
		Uri result = null;

		// get the correct file
		String resPath = "";
		resPath = getPhotoPath(index);
		if (resPath != "")
		{
			File tempImageFile = null;
			Uri tmp = Uri.parse(resPath);
			if (tmp != null)
			{
				String fileName = tmp.getLastPathSegment();
				// The extension keeps its dot, e.g. "photo.png" gives ".png"; a name without a dot
				// gives "".
				String extension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
				String baseName = fileName;
				// Wallpaper copies are renamed "wallpaper" plus the source extension, so repeated
				// sets produce wallpaper.jpg, wallpaper1.jpg and so on; other copies keep the
				// source file name.
				if (isWallpaper)
				{
					if (fileName != null && !"".equals(fileName))
					{
						baseName = "wallpaper";
						extension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
					}
					else
					{
						baseName = "wallpaper";
						extension = ".jpg";
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName))
					{
						baseName = "image";
						extension = ".jpg";
					}
				}

				// make sure we have a target directory first
				File sdcardDir;
				// API 8 and later ask the platform for the public Pictures directory; older builds
				// build the same Pictures path under external storage by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) sdcardDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
					else sdcardDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DIY Project Ideas");
				// mkdirs also creates any missing parent directories.
				if (!sdcardDir.exists()) sdcardDir.mkdirs();

				// figure out the path for the target file
				String targetPath = sdcardDir.getAbsolutePath();
				if (targetPath != null)
				{
					targetPath = uniqueFilePath(targetPath, baseName, extension);
				}

				// create the actual target file
				if (targetPath != null)
				{
					result = Uri.parse(targetPath);
					if (result != null)
					{
						tempImageFile = new File(result.getPath());
					}
				}

				// copy the file, then notify the media scanner of the new file
				if (tempImageFile != null)
				{
					try {
						copyAssetToFile(getResources().getAssets().openFd(resPath), tempImageFile);
						// The scan broadcast lets MediaStore index the new file; setAsWallpaper
						// later looks the file up in MediaStore by this path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					} catch (IOException e) {
						e.printStackTrace();
						tempImageFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return result;
	}


	private static String uniqueFilePath(String dirPath, String baseName, String extension)
	{
		String path = baseName + extension;
		File file = new File(dirPath, path);
		int count = 0;
		while (file.exists())
		{
			count++;
			path = baseName + count + extension;
			file = new File(dirPath, path);
		}
		return "file://" + dirPath + File.separator + path;
	}


	/**
	 * Streams the asset into the destination in 8 KB chunks and closes both streams in finally.
	 * IOExceptions are logged and rethrown, so the caller's catch can delete the file and report
	 * failure.
	 */
	private static void copyAssetToFile(AssetFileDescriptor srcFile, File destFile) throws IOException
	{
		InputStream istream = null;
		OutputStream ostream = null;
		try
		{
			byte[] buff = new byte[8192];
			istream = new BufferedInputStream(srcFile.createInputStream());
			ostream = new BufferedOutputStream(new FileOutputStream(destFile));
			int len;
			while ((len = istream.read(buff)) != -1) ostream.write(buff, 0, len);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			try
			{
				if (istream != null) istream.close();
				if (ostream != null) ostream.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				throw ex;
			}
		}
	}


	/**
	 * One item per entry of the thumbnail file array; each bind asks ImageCache for a drawable and
	 * hands it a load task for the same view.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {
		private ImageCache imageCache = null;
		/**
		 * Thumbnail names come from this array, while getPhotoPath reads full images from a
		 * separate array at the same position, so the two arrays must stay aligned entry for
		 * entry.
		 */
		int fileListResId = R.array.Gallery74294_photo_index_files;
		private final LayoutInflater inflater;
		Resources resources;
		String[] fileNames;

		public GalleryAdapter(Context context, int thumbnailSize, OnPhotoClickListener clickListener)
		{
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			fileNames = resources.getStringArray(fileListResId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		private int thumbnailSize;
		private OnPhotoClickListener clickListener;

		@Override
		public final int getItemCount()
		{
			return fileNames.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder abstractHolder, int position)
		{
			ThumbnailHolder holder = (ThumbnailHolder) abstractHolder;
			if (holder != null && holder.thumbnail != null)
			{
				String fileName = "Gallery74294/gallery_536320_542273_74294/" + fileNames[position];
				ImageLoadTask task = new ImageLoadTask(holder.thumbnail, fileName);
				// The tag holds the requested file name while the image is not yet shown; it is
				// cleared once a drawable is set here directly from the cache.
				holder.thumbnail.setTag(fileName);
				BitmapDrawable drawable = imageCache.getDrawable(fileName, task
				);
				if (drawable != null)
				{
					holder.thumbnail.setImageDrawable(drawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
		{
			final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
			return new ThumbnailHolder(view, thumbnailSize, clickListener);
		}

		/**
		 * Holds one square thumbnail and forwards clicks and long-press menus for its current
		 * adapter position.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private OnPhotoClickListener listener;

			public ThumbnailHolder(View itemView, int thumbnailSize, OnPhotoClickListener clickListener)
			{
				super(itemView);
				listener = clickListener;
				itemView.setOnClickListener(this);
				// The context menu listener is attached only when at least one menu action is
				// enabled, so long press does nothing otherwise.
				if (wallpaperEnabled || shareEnabled) itemView.setOnCreateContextMenuListener(this);
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					// Width and height both equal the computed column width, giving square cells
					// that fill one grid column.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view)
			{
				if (listener != null)
				{
					// getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is
					// not bound to an item, and that value is passed on unchanged.
					final int itemPosition = getAdapterPosition();
					listener.onPhotoClick(itemPosition);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				final int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// The group id selects the action (1 wallpaper, 3 share) and the item id carries
				// the adapter position; onContextItemSelected reads both back and hands item id -1
				// to the superclass.
				if (wallpaperEnabled) menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled) menu.add(3, index, 0, R.string.photo_context_menu_share);
			}
		}
	}

	/**
	 * Starts the content activity by class name with the tapped position as "index_position";
	 * CLEAR_TOP reuses an existing instance in the task, and if the class cannot be loaded the tap
	 * does nothing.
	 */
	@Override
	public final void onPhotoClick(int index)
	{
		try
		{
			final Class<?> contentClass = Class.forName("com.mivorio.dev542273.app536320.Gallery74294_Content");
			Intent contentIntent = new Intent(this, contentClass);
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent.putExtra("index_position", index);
			ActivityLauncher.launch(this, contentIntent);
		}
		catch (ClassNotFoundException e) {}
	}

	/**
	 * Returns the asset path for a position in the full-size photo array, or "" when that entry is
	 * empty; an out-of-range index throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int index)
	{
		String result = "";
		String[] allPhotos = getResources().getStringArray(R.array.Gallery74294_photo_files);
		String name = allPhotos[index];
		if (!"".equals(name))
		{
			result = "Gallery74294/gallery_536320_542273_74294/" + name;
		}
		return result;
	}

	private void setAsWallpaper(int index)
	{
		if (wallpaperEnabled)
		{
			// Pre-Gingerbread devices without set-as support write the asset stream straight to
			// WallpaperManager; all others go through the copy-and-chooser path below.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSetAsSupported())
			{
				String name = getPhotoPath(index);
				if (name != "")
				{
					try
					{
						// Marked pending before the write so the WALLPAPER_CHANGED broadcast that
						// follows shows the success toast.
						wallpaperSetPending = true;
						InputStream rawResource = getResources().getAssets().open(name);
						try
						{
							WallpaperManager.getInstance(this).setStream(rawResource);
						}
						finally
						{
							rawResource.close();
						}
					}
					catch (IOException ex)
					{
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				if (wallpaperEnabled)
				{
					// get the file path
					String name = getPhotoPath(index);
					if (name != "")
					{
						// wallpaperEnabled is true in this branch, so the copy is named
						// "wallpaper" with the source extension.
						Uri imagePath = prepareImageUri(index, wallpaperEnabled);
						File imageFile = new File(imagePath.getPath());
						Uri imageUri = null;
						String filePath = imageFile.getAbsolutePath();
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
						if (cursor != null && cursor.moveToFirst())
						{
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else
						{
							if (imageFile.exists())
							{
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, filePath);
								imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if (cursor != null) cursor.close();
						if (imageUri != null)
						{
							Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							setAsIntent.setDataAndType(imageUri, "image/*");
							setAsIntent.putExtra("mimeType", "image/*");
							// Grants the receiving app access to the MediaStore Uri for this one
							// intent.
							setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							// finally, display the chooser dialog; if no activity can handle it,
							// fall back to setting the wallpaper directly
							try
							{
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException ex)
							{
								// When no app handles the chooser, WallpaperHelper's fallback is
								// shown if it has one; otherwise the asset is written directly to
								// WallpaperManager as in the older-device branch.
								if (WallpaperHelper.hasFallback()) WallpaperHelper.showFallback(this);
								else
								{
									try
									{
										if (name != "")
										{
											try
											{
												wallpaperSetPending = true;
												InputStream rawResource = getResources().getAssets().open(name);
												try
												{
													WallpaperManager.getInstance(this).setStream(rawResource);
												}
												finally
												{
													rawResource.close();
												}
											}
											catch (IOException ex2)
											{
												wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException ex2) {
									}
                                }
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Registers the wallpaper receiver, resolves the theme if still unset, then sizes and attaches
	 * the grid and loads the ad container.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// register a broadcast to receive any wallpaper changes
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// make sure we have a theme
		if (themeRes == -1)
		{
			themeRes = ThemeResolver.resolve(this);
		}

		// set the window title
		setToolbarTitle(R.string.Gallery74294_activity_title);

		this.recyclerView = this.findViewById(R.id.recycler);

		// set the column width
		if (this.recyclerView != null)
		{
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Start from a third of the smaller screen side, round the column count up, then
			// spread the width evenly. E.g. 1000x1920: min(333,640)=333; 1000/333=3, but 3.003>3
			// so 4 columns of 1000/4=250. For 1080x1920 it stays 3 columns of 360.
			this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			this.columnCount = display.getWidth() / this.columnWidth;
			if (this.columnCount < (double) display.getWidth() / this.columnWidth) this.columnCount++;
			this.columnWidth = display.getWidth() / this.columnCount;

			// configure the RecyclerView
			this.recyclerView.setHasFixedSize(true);
			// layoutType is 1 from the constructor, so a grid with columnCount spans is built
			// here.
			switch (this.layoutType)
			{
				case 1:
					this.layoutManager = new GridLayoutManager(this, this.columnCount);
					break;
				case 0:
					this.layoutManager = new LinearLayoutManager(this);
					break;
				default:
					this.layoutManager = new LinearLayoutManager(this);
					break;
			}
			this.recyclerView.setLayoutManager(this.layoutManager);
			this.adapter = new GalleryAdapter(this, this.columnWidth, this);
			if (this.layoutType == 1)
			{
				// Spacing between grid cells is added only for the grid layout.
				final float itemSpacing = 4.0F;
				this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, itemSpacing));
			}
			this.recyclerView.setAdapter(this.adapter);
		}

		final LinearLayout contentAdContainer = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, contentAdContainer);
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

    @Override
    public String[] getParentClassNamesArray()
    {
        // Class names of parent activities come from a resource array rather than code.
        String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
        return classNames;
    }

    @Override
	public void onDestroy()
	{
		super.onDestroy();
		// Matches the registerReceiver in onCreate; an unregistered receiver here would throw.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = super.onOptionsItemSelected(item);
		return handled;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		String result = getString(R.string.Gallery74294_activity_title);
		return result;
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		String result = "Photo Index";
		return result;
	}

 	@Override
 	protected boolean isParentReachable()
 	{
 		// The parent is reported reachable only when the theme check matches "material".
 		boolean result = themeChecker.matches(this, "material");
 		return result;
 	}

 	@Override
	protected boolean getHandleCustomWindowColor()
	{
		boolean result = false;
		return result;
	}

 	@Override
	protected boolean isDetailActivity()
	{
		boolean result = false;
		return result;
	}

 	@Override
 	protected boolean isToolbarEnabled()
 	{
 	    boolean result = true;
 	    return result;
 	}

    /**
     * The item id is the adapter position set in ThumbnailHolder.onCreateContextMenu; -1 means no
     * bound position, so those items, like unknown groups, go to the superclass.
     */
    @Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean handled = true;

		int index = item.getItemId();
		if (index != -1)
		{
			switch (item.getGroupId())
			{
				case 1:
					if (wallpaperEnabled)
					{
						// Stored before any permission request so onRequestPermissionsResult can
						// resume with the same image once access is granted.
						pendingRequestCode = 2;
						selectedPosition = index;
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							// When a rationale is due, a dialog explains the request and OK starts
							// it. The break leaves the switch without setting the wallpaper; that
							// happens later on grant.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								final String alertMessage = getString(R.string.file_save_permission_request);
								final AlertDialog alertDialog;
								DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener()
								{
									public final void onClick(DialogInterface dialog, int item)
									{
										switch (item)
										{
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery74294.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage(alertMessage).setPositiveButton(android.R.string.ok, dialogButtonClickListener).setNegativeButton(android.R.string.cancel, dialogButtonClickListener);
								alertDialog = builder.create();
								alertDialog.show();
								break;
							}
							else
							{
								ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
								break;
							}
						}
						// Reached only when the storage permission is already granted.
						setAsWallpaper(selectedPosition);
					}
					break;
				case 2:
					break;
				case 3:
					if (shareEnabled)
					{
						Intent chooser;
						if (shareEnabled)
						{
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							// The stream type is declared as JPEG regardless of the asset's
							// extension.
							shareIntent.setType("image/jpeg");
							String name = getPhotoPath(index);
							if (name != "")
							{
								// Shares via the app's asset provider Uri, so no copy to storage
								// is needed, unlike the wallpaper path.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + name));
								chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
							else chooser = null;
						}
						else chooser = null;
						if (chooser != null) startActivity(chooser);
					}
					break;
				default:
					handled = super.onContextItemSelected(item);
					break;
			}
		}
		else handled = super.onContextItemSelected(item);

		return handled;
	}

	/**
	 * Fires on every wallpaper change, but toasts only when this activity started a direct write,
	 * then clears the flag so later changes stay silent.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (Gallery74294.this.wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery74294.this.wallpaperSetPending = false;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
			{
				// An empty result array occurs when the request is interrupted; only an explicit
				// grant resumes the wallpaper flow for selectedPosition.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(selectedPosition);
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
