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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

/**
 * This is the Gallery Activity Class
 * Its the base (parent page) for a set of loaded images
 * 
 * This class also controls all the Adapter and Recycler View's to display the thumbnails in the correct format and 
 * handles the click action for each thumbnail.
 */
public class Gallery74293 extends MivorioActivity implements OnPhotoClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// add a receiver to monitor for wallpaper changes
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired over the
		// activity's lifetime.
		registerReceiver(wallpaperReceiver, intentFilter);
		
		// -1 marks the theme as not yet resolved, so it is only queried once.
		if (themeRes == -1) {
			themeRes = ThemeResolver.resolve(this);
		}
		
		// init views
		setToolbarTitle(R.string.Gallery74293_activity_title);
				
		recyclerView = findViewById(R.id.recycler);
		if(recyclerView != null) {
			
			// to improve performance, because changes in content won't happen after construction
			recyclerView.setHasFixedSize(true);
			
		    // get the screen window size
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			
			// a third of the smallest screen dimension
			int screenDimension = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			
			// calculate how many columns for this screen size
			spanCount = display.getWidth() / screenDimension;
			
			// round up to 1 more if the width does not divide evenly
			if (spanCount < ((double) display.getWidth()) / screenDimension) {
				// Worked example: a 1080x1920 screen gives min(360, 640) = 360 and 1080 / 360 = 3
				// columns of 360 px. A 1920x1080 screen also gives 360, but 1920 / 360 = 5 is less
				// than 5.33, so it rounds up to 6 columns of 320 px each.
				spanCount++;
			}
			
			// set the width of each cell to fill the screen
			itemWidth = display.getWidth() / spanCount;
			
			switch (layoutType) {
				case 0:
					// use a linear layout manager for list view
					layoutManager = new LinearLayoutManager(this);
					break;
				
				case 1:
					// use a grid layout manager for thumbnail
					layoutManager = new GridLayoutManager(this, spanCount); 
					break;

				default:
					// use a linear layout manager for list view
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			// set the recycler manager
			recyclerView.setLayoutManager(layoutManager);

			// itemWidth is only set when the recycler exists. It is passed to every holder as the
			// thumbnail's side length in both list and grid layouts.
			adapter = new PhotoAdapter(this, itemWidth, this);
			
			if (layoutType == 1) {
				// Spacing is only added in grid mode; the list layout has none.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			
			recyclerView.setAdapter(adapter);
		}

		// Load the ads into the appropriate content ads ad holder
		AdLoader.load(this, findViewById(R.id.contentAdLayout));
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
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// unregister our wallpaper change receiver
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		 return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		// shows reachable if using the Material Theme
	    return themeChecker.matches(this, "material");
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery74293_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		// Leave the Window Color theme handling to the app's theme
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		// Gallery index needs a toolbar
		return true;
	}

	// Activity Class Fields
	int themeRes = -1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	private static boolean canSetWallpaper, canShare;
	private int lastIndex = -1;
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private int itemWidth = 0;
	private int spanCount = 0;
	/**
	 * 1 selects the grid layout with spacing decoration. 0 or any other value selects a vertical
	 * list.
	 */
	private int layoutType = 1;
	private int selectedItemId;

	// Create a ThemeChecker
	private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

	static {
		// guard against the restricted flag
		canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
		// Both flags are fixed when the class loads and shared by all instances. They decide
		// whether holders get a context menu and which entries it shows.
		canShare = true;
	}

	/**
	 * Receiver for wallpaper changes, used to show toasts to the user
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only wallpaper changes started from this screen show a toast. Clearing the flag
			// keeps it to one toast per change.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * Adapter for the card Images
	 * gives the items in the grid view HOLDER a width and height
	 * and assigns the images from the correct path to the item and onclick listener 
	 * @category Image Handler
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private ImageCache imageCache = null;
		int photoArrayRes = R.array.Gallery74293_photo_index_files;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoPaths;
		private int itemSize;
		private OnPhotoClickListener clickListener;

		public PhotoAdapter(Context context, int itemSize, OnPhotoClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			
			//						android string list of files
			//						_______________|______________
			photoPaths = resources.getStringArray(photoArrayRes);
			this.itemSize = itemSize;
			this.clickListener = clickListener;
		}

		@Override
		public int getItemCount() {
			return photoPaths.length;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
			if(viewHolder != null && viewHolder.thumbnail != null) {
				
				// load the thumbnail image for this entry, full image will be loaded in detail view
												// base path		|										object's file path
												// ______________|__________________________
				String imagePath = "Gallery74293/gallery_536320_542273_74293/" + photoPaths[position];
				
											//		view 	|	the image path to load 
											//        ____|____________|________
				ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, imagePath);
				
				// attach the image path to the view's tag while it loads
				viewHolder.thumbnail.setTag(imagePath);
				
				// now load the image
				BitmapDrawable background = imageCache.getDrawable(imagePath, task);
				// A non-null result means the drawable was available at once. The tag is then
				// cleared, so the view no longer records a path it is waiting on.
				if (background != null)
				{
					// a drawable is available right away, show it
					viewHolder.thumbnail.setImageDrawable(background);
					
					// remove the image path from the view's tag property
					viewHolder.thumbnail.setTag(null);
				}
			}
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int position) {
			
		    // create a new view
		    View layout = LayoutInflater.from(group.getContext())
		                               .inflate(R.layout.index_grid_entry, group, false);
			
		    return new PhotoViewHolder(layout, itemSize, clickListener);
		}
		
		/**
		 * View holder for the card Images
		 * gives the items in the grid view a width and height 
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			// image view
			ImageView thumbnail = null;

			private OnPhotoClickListener clickListener;

			public PhotoViewHolder(View view, int itemSize, OnPhotoClickListener clickListener) {
				
				super(view);
				this.clickListener = clickListener;
				view.setOnClickListener(this);
				
				// only offer a context menu if it will have entries
				if (canSetWallpaper || canShare) {
					view.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = view.findViewById(R.id.thumbnail);
				
				// resize thumbnail item to square
				if (thumbnail != null) {
					// These params assume the thumbnail's parent in index_grid_entry is a
					// LinearLayout. Width and height are equal, so every thumbnail is a square
					// itemWidth wide.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							itemSize,
							itemSize
	                );

	                thumbnail.setLayoutParams(params);
				}
			}
			
			@Override
			public void onClick(View view) {
				// handles the click action on the grid view item
				// opens a new view (Content) with this photo selected
				
				if (this.clickListener != null) {
					// This may be -1 if the holder has no current position; it is passed on
					// unchanged.
					int position = getAdapterPosition();
					this.clickListener.onPhotoClick(position);
				}
			}

			@Override
			public void onCreateContextMenu (ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// get the clicked position
				int position = getAdapterPosition();
				
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (canSetWallpaper) {
					// The item id carries the adapter position and the group id picks the action.
					// Groups 1 (wallpaper) and 3 (share) are the ones matched in
					// onContextItemSelected.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				
				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	@Override
	public final void onPhotoClick(int position) {
		// handles the click action on the grid view item
		// opens a new view (Content) with this photo selected
		try {
			
			// Loaded by name; if the class cannot be found the click does nothing.
			Class<?> contentClassFile = Class.forName("com.mivorio.dev542273.app536320.Gallery74293_Content");
			Intent i = new Intent(Gallery74293.this, contentClassFile);
			// If the content screen is already on the back stack, the activities above it are
			// cleared.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			i.putExtra("index_position", position);
			ActivityLauncher.launch(this, i);
			
		} catch (ClassNotFoundException e) {
			// we should never get here
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Because this starts as true, groups 1, 2 and 3 always report the item as consumed, even
		// when their flag is off. Only other groups, or a -1 position, reach super.
		boolean handled = true;
		int position = item.getItemId();
		int groupId = item.getGroupId();
		
		// NO_POSITION is what getAdapterPosition gives for a holder with no current position; such
		// items go to super instead of indexing the photo array.
		if (position != RecyclerView.NO_POSITION) {
			switch (groupId) {
				case 1:
					if (canSetWallpaper) {
						// The permission result arrives later in onRequestPermissionsResult, so
						// the position is kept in selectedItemId. Request code 2 here, the literal
						// 2 in the else branch and case 2 in onRequestPermissionsResult must stay
						// equal.
						permissionRequestCode = 2;
						selectedItemId = position;
						
						if (!(ContextCompat
								.checkSelfPermission(Gallery74293.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
							
							if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery74293.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								
								// Show an explanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
					
								String fsPermissionMsg = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener dlgClick = new DialogInterface.OnClickListener() {	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which){										
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery74293.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;															    
										}
									}
								};

								new AlertDialog.Builder(Gallery74293.this).setMessage(fsPermissionMsg).setPositiveButton(android.R.string.ok, dlgClick)
								.setNegativeButton(android.R.string.cancel, dlgClick).create().show();
								
							} else {
								ActivityCompat.requestPermissions(Gallery74293.this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
							}
							
						} else {
							// permission is already granted
							setAsWallpaper(selectedItemId);
						}
						
						handled = true;
					}
					
					break;

				case 2:
					break;

				case 3:
					if (canShare) {
						Intent share = null;

						if(canShare) {
							share = new Intent(android.content.Intent.ACTION_SEND);
							share.setType("image/jpeg");

							String filePath = getPhotoPath(position);
							if(filePath != "") {
								
								// The stream URI names the asset path under the FileAssetProvider
								// authority. The MIME type is always image/jpeg, whatever the
								// file's extension.
								share.putExtra(Intent.EXTRA_STREAM, 
											   Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + filePath));
							
							} else {
								share = null;
							}

							if (share != null) {
								share = Intent.createChooser(share, getString(R.string.share_using));
							}
						}

						if(share != null) {
							startActivity(share);
						}
						
						handled = true;
					}
					
					break;

				default:
					handled = super.onContextItemSelected(item);
					break;
			}
			
		} else {
			handled = super.onContextItemSelected(item);
		}
		
		return handled;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
	        String permissions[], int[] grantResults) {
	    // Only code 2 (wallpaper storage permission) is handled here; everything else goes to the
	    // parent class.
	    switch (requestCode) {
	        case 2: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	// permission was granted !
	            	
	            	// do whatever operation fails without this permission
	                setAsWallpaper(selectedItemId);
	            }
	            return;
	        }

	        default:
	            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	            break;
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private int permissionRequestCode;
	
	private void setAsWallpaper(int position) {
		// only allow if the API allows us to

		if((canSetWallpaper)) {
			// On API 9 and up, or when attach-data is supported, the photo is exported and offered
			// through ACTION_ATTACH_DATA. Otherwise the asset stream is set as the wallpaper
			// directly.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSetAsSupported()) {
				
				if (canSetWallpaper) {
					
					// get the photo for this position
					String filePath = getPhotoPath(position);
				
					if(filePath != "") {
						Uri uri = exportPhoto(position, canSetWallpaper);
						File photo = new File(uri.getPath()); 
					
						Uri imageUri = null;
						String photoPath = photo.getAbsolutePath();
					
						// look up the exported file in the MediaStore
						ContentResolver cr = getContentResolver();
						// The scanner broadcast sent by exportPhoto is asynchronous, so the file
						// may not be indexed yet. If the path is not found it is inserted by hand
						// below, and either way imageUri is a MediaStore content URI, not a file
						// URI.
						Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA +"=? ", new String[]{photoPath}, null);
					
						if (cur != null && cur.moveToFirst()) {
							// image exists, use it's Id
							imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID))));

						} else if (photo.exists()) {
							// add the image to the MediaStore for this doesn't exist yet
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, photoPath);

							imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cur != null) cur.close();

						if (imageUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The grants let the chosen app read and write the MediaStore URI
							// without holding storage permission itself.
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						
							intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try { 
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								// This is reached only when no activity handles the chooser. The
								// helper's fallback is tried before setting the wallpaper from the
								// asset stream.
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								
								} else {
									try {
										if(filePath != "") {
											try {
												// The flag is raised before setStream so the
												// wallpaper-changed broadcast can show the success
												// toast. It is dropped again on failure so an
												// unrelated later change shows nothing.
												wallpaperPending = true;
												InputStream wallpaper = getResources().getAssets().open(filePath);
												try {
													WallpaperManager.getInstance(this).setStream(wallpaper);
												} finally {
													wallpaper.close();
												}
											} catch(IOException e2) { 
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException nex) {
										// ignored
									}
								}
							}
						}
					}
				}
				
			} else {
			
				// set the wallpaper directly from the asset stream
				String filePath = getPhotoPath(position);
				if(filePath != "") {
					try {
						// Same order as the fallback path: raise the flag before setStream and
						// clear it if opening or setting the asset fails.
						wallpaperPending = true;
						InputStream wallpaper = this.getResources().getAssets().open(filePath);
						try {
							WallpaperManager.getInstance(this).setStream(wallpaper);
						} finally {
							wallpaper.close();
						}
					} catch(IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private Uri exportPhoto(int position, boolean isWallpaper) {
		// get the photo for this position
		String filePath = getPhotoPath(position);
		if(filePath != "") {
			Uri fileUri = Uri.parse(filePath);
			Uri wallpaperUri = null;
						
			if(fileUri != null) {
				// the photo is saved to a folder in the public Pictures directory
				File targetDirectory = null;

				String fileName = fileUri.getLastPathSegment();
				// The extension keeps its dot, so "dir/photo.png" gives ".png". For wallpapers the
				// name becomes "wallpaper", and the extension is kept.
				String fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
				
				if (isWallpaper) {
					if(fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						fileExtension = ".jpg";
					
					} else {
						fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					
				} else {
					if(fileName == null || "".equals(fileName)) {
						fileName = "image";
						fileExtension = ".jpg";
					}
				}
				
				// from API 8 on use Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				// below API 8 build the Pictures path on the external storage by hand
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					
					// we'll use our own folder named DIY Project Ideas inside the public pictures folder
					targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "DIY Project Ideas");
					
				} else {
					
					targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "DIY Project Ideas");
				}
				
				
				if(!targetDirectory.exists()) {
					targetDirectory.mkdirs();
				}
								
				String targetDirectoryPath = targetDirectory.getAbsolutePath();
				
				String targetFileUriPath = null;

				if(targetDirectoryPath != null) {
					// pick a file name that doesn't exist yet in the target folder
					targetFileUriPath = uniqueFilePath(targetDirectoryPath, fileName, fileExtension);
				}

				if(targetFileUriPath != null) {
					File resizedPhoto = null;
					wallpaperUri = Uri.parse(targetFileUriPath);
					
					if(wallpaperUri != null) {
						resizedPhoto = new File(wallpaperUri.getPath());
					}
				
					if(resizedPhoto != null) {
						// try to copy the file
						try {
							Resources appRes = getResources();
							AssetManager appAssets = appRes.getAssets();
														
							// AssetManager.openFd only works for assets stored uncompressed in the
							// package; otherwise it throws. The partial copy is removed and the URI
							// is still returned, which is why setAsWallpaper also checks
							// photo.exists().
							copyAssetToFile(appAssets.openFd(filePath), resizedPhoto);
							
							// scan the created file to update the MediaStore
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
														
						} catch (IOException e) {
							e.printStackTrace();
							resizedPhoto.delete();
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
			
			return wallpaperUri;
			
		} else {
			return null;
		}
	}
	
	private static String uniqueFilePath(String filePath, String fileName, String extension) {
    	String finalName = fileName + extension;
    	File file = new File(filePath, finalName);
    	int index = 0;
    	
		while(file.exists()) {
			index++;
			finalName = fileName + index + extension;
			file = new File(filePath, finalName);
		}
		
		return "file://" + filePath + File.separator + finalName;
	}
	
	/**
	 * Copies with an 8 KB buffer and rethrows any IOException from reading, writing or closing, so
	 * the caller sees the failure.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		
		try {
			//create a buffer
			byte[] buffer = new byte[8192];

			//open the asset file for reading
			in = new BufferedInputStream(assetFileDescriptor.createInputStream());
			
			//open the out file for writing
			out = new BufferedOutputStream(new FileOutputStream(file));

			// read content from the asset and write it to the out file
			int read;
			// read returns -1 only at end of stream; only the bytes actually read are written.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
		catch(IOException ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally {
			try {
				if (in != null) { 
					in.close(); 
				} 
				if (out != null) { 
					out.close(); 
				} 
			}
			catch(IOException closeExcept) {
				closeExcept.printStackTrace();
				throw closeExcept;
			}
		}
	}

	/**
	 * The position must be inside Gallery74293_photo_files, or the array access throws. This array
	 * must line up by position with Gallery74293_photo_index_files used for the thumbnails. An
	 * empty entry yields "", and an entry "x.jpg" yields
	 * "Gallery74293/gallery_536320_542273_74293/x.jpg".
	 */
	private String getPhotoPath(int photoPosition) {
		//						android string list of files
		//						_______________|______________
		String[] photoArray = this.getResources().getStringArray(R.array.Gallery74293_photo_files);
		
		//						parent folder  |  object folder |	 photos
		//        				_______________|________________|____________________
		return (!"".equals(photoArray[photoPosition]) ? "Gallery74293" + "/gallery_536320_542273_74293/" + photoArray[photoPosition] : "");
	}
}
