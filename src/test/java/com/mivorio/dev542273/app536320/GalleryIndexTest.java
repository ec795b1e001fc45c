/*
 * Drives each gallery's index screen through Robolectric: opening it from a dashboard card,
 * thumbnails loaded by ImageLoadTask into ImageCache, a tap to the photo screen, the long-press
 * menu for share and wallpaper, and Up. Gallery names come from Screens.galleries, and the longer
 * flows are handed to Screens helpers that assert against the same resource arrays the screens
 * read. Two subclasses replace one photo_files entry through a Resources wrapper to reach the
 * empty-entry and missing-asset branches. They rely on the screen reading its arrays through
 * getResources.
 */
package com.mivorio.dev542273.app536320;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

	/**
	 * The app's resources with one entry of a photo_files array replaced, as a resource array
	 * may hold it.
	 */
	private static Resources withPhotoEntry(final Resources base, final int array, final String entry) {
		// The wrapper shares the base's asset manager, metrics and configuration, so every lookup
		// except getStringArray behaves as in the app.
		return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public String[] getStringArray(int id) {
				String[] strings = base.getStringArray(id);
				// Only the chosen array changes, and only element 1, so that array needs at least
				// two entries; the array from base is altered before it is returned.
				if (id == array)
					strings[1] = entry;
				return strings;
			}
		};
	}

	/** Gallery74291 whose second photo entry is empty: a string read from resources, not the literal. */
	public static class EmptyEntryGallery extends Gallery74291 {
		private Resources resources;

		@Override
		public Resources getResources() {
			// Built on the first call and kept, so every later getResources call returns the same
			// wrapper and sees the same altered entry.
			if (resources == null)
				resources = withPhotoEntry(super.getResources(), R.array.Gallery74291_photo_files, new String());
			return resources;
		}
	}

	/** Gallery74289 whose second photo is named without an extension, so no such asset is found. */
	public static class NoExtensionGallery extends Gallery74289 {
		private Resources resources;

		@Override
		public Resources getResources() {
			if (resources == null)
				resources = withPhotoEntry(super.getResources(), R.array.Gallery74289_photo_files, "photo_2");
			return resources;
		}
	}

	/**
	 * findViewHolderForAdapterPosition returns null for a position with no laid-out holder, and
	 * callers use the result without a check.
	 */
	private static RecyclerView.ViewHolder thumbnail(MivorioActivity gallery, int index) {
		return ((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(index);
	}

	@Test
	public void aDashboardCardOpensItsGalleryOfLoadedSquareThumbnails() throws InterruptedException {
		List<String> galleries = Screens.galleries();
		for (int card = 0; card < galleries.size(); card++) {
			String gallery = galleries.get(card);
			// A fresh dashboard for each card, since the click records the started intent on that
			// dashboard's shadow.
			Dashboard_000 dashboard = DashboardTest.startApp();
			DashboardTest.card(dashboard, card).itemView.performClick();
			// Screens.controller builds and sets up the activity class named in the intent's
			// component.
			MivorioActivity screen = (MivorioActivity) Screens.controller(shadowOf(dashboard).getNextStartedActivity()).get();
			assertEquals(gallery, screen.getClass().getSimpleName());
			assertEquals(screen.getString(Screens.id("string", gallery + "_activity_title")), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());

			// The index lists _photo_index_files, not _photo_files; its length must equal the
			// adapter's item count.
			String[] files = Screens.array(gallery + "_photo_index_files");
			assertEquals(files.length, ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter().getItemCount());
			for (int i = 0; i < files.length; i++) {
				final ImageView view = (ImageView) thumbnail(screen, i).itemView.findViewById(R.id.thumbnail);
				// Thumbnails arrive from a background load, so the main looper is pumped until the
				// drawable appears.
				Screens.idleUntil(() -> view.getDrawable() != null);
				// substring(7) drops the seven letters of "Gallery", so Gallery74286 gives the
				// folder gallery_536320_542273_74286.
				String path = gallery + "/gallery_536320_542273_" + gallery.substring(7) + "/" + files[i];
				// assertSame requires the exact drawable instance the cache holds, so the loader
				// must put its result into ImageCache and show that same object.
				assertSame(gallery + " " + i, ImageCache.getInstance(screen).getDrawable(path, null), view.getDrawable());
				// Thumbnails must be square, with a positive width.
				assertEquals(view.getLayoutParams().width, view.getLayoutParams().height);
				assertTrue(view.getLayoutParams().width > 0);
			}
		}
	}

	@Test
	public void aLoadFitsTheTextureLimitsAndNeverReachesARecycledThumbnail() throws Exception {
		String first = Screens.assetPath("Gallery74286", 0);
		ImageView view = new ImageView(Screens.app());
		// The tag names a different asset from the one being loaded, as when a holder has been
		// reused for another position; the finished load must then leave the view empty.
		view.setTag(Screens.assetPath("Gallery74286", 1));
		new ImageLoadTask(view, first).execute(ImageCache.getInstance(Screens.app())).get();
		Screens.idle(2);
		assertNull(view.getDrawable());
		// Once the tag matches the loaded path, the result is applied to the view.
		view.setTag(first);
		new ImageLoadTask(view, first).execute(ImageCache.getInstance(Screens.app())).get();
		Screens.idle(2);
		assertTrue(view.getDrawable() instanceof BitmapDrawable);

		// TextureLimits.maxBitmapWidth is static, so a 100 px cap here must give the expected 60
		// px width, and the finally block puts back the value the other tests rely on.
		TextureLimits.maxBitmapWidth = 100;
		try {
			assertEquals(60, new ImageLoadTask(view, first).execute(ImageCache.getInstance(Screens.app())).get().getBitmap().getWidth());
		} finally {
			TextureLimits.maxBitmapWidth = 2048;
		}
	}

	@Test
	public void tappingAThumbnailOpensItsPhotoScreen() throws InterruptedException {
		for (String gallery : Screens.galleries()) {
			MivorioActivity screen = Screens.start(gallery);
			// Clicking the third thumbnail must start the gallery's _Content screen with
			// index_position 2.
			thumbnail(screen, 2).itemView.performClick();
			Intent photo = shadowOf(screen).getNextStartedActivity();
			assertEquals(Screens.PACKAGE + gallery + "_Content", photo.getComponent().getClassName());
			assertEquals(2, photo.getIntExtra("index_position", -1));
		}
	}

	@Test
	public void longPressOffersWallpaperAndShareAndSharesThePhoto() throws Exception {
		for (String gallery : Screens.galleries()) {
			MivorioActivity screen = Screens.start(gallery);
			ContextMenu menu = Screens.contextMenu(thumbnail(screen, 1).itemView);
			Screens.assertPhotoMenu(menu);
			// Item 1 is Share, per assertPhotoMenu; it must report handled and start the chooser
			// that assertSharedPhoto checks.
			assertTrue(screen.onContextItemSelected(menu.getItem(1)));
			Screens.assertSharedPhoto(screen, gallery, 1);
		}
	}

	@Test
	public void setAsWallpaperAsksForStorageThenOffersSetAs() throws Exception {
		for (final String gallery : Screens.galleries()) {
			final MivorioActivity screen = Screens.start(gallery);
			final ContextMenu menu = Screens.contextMenu(thumbnail(screen, 1).itemView);
			Screens.assertWallpaperFlow(screen, new Runnable() {
				@Override
				public void run() {
					// Item 0 is the wallpaper entry; assertWallpaperFlow runs it several times
					// under different permission and picker states.
					screen.onContextItemSelected(menu.getItem(0));
				}
			}, gallery, 1);
		}
	}

	@Test
	public void upReturnsToTheDashboard() {
		for (String gallery : Screens.galleries()) {
			MivorioActivity screen = Screens.start(gallery);
			assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
			Screens.assertUpGoesToDashboard(screen);
		}
	}

	@Test
	public void anEmptyPhotoEntryOffersNeitherWallpaperNorShare() {
		// Granting the permission first lets the wallpaper item get past the permission request to
		// the entry itself.
		shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MivorioActivity screen = Robolectric.buildActivity(EmptyEntryGallery.class).setup().get();
		ContextMenu menu = Screens.contextMenu(thumbnail(screen, 1).itemView);
		// Both items report handled, yet for an empty entry neither starts an activity.
		assertTrue(screen.onContextItemSelected(menu.getItem(0)));
		assertTrue(screen.onContextItemSelected(menu.getItem(1)));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aWallpaperCopyThatFailsIsReportedAndNothingIsOffered() throws Exception {
		shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Registers a provider that answers the media-store insert, so only the folder problem
		// below can fail the copy.
		Screens.fakeMediaStore();
		File folder = Screens.picturesFolder();
		// A plain file takes the place of the Pictures folder, so the copy cannot be written
		// there; the finally block deletes it so the second case and later tests find the path
		// free.
		assertTrue(folder.getParentFile().mkdirs() || folder.getParentFile().isDirectory());
		assertTrue(folder.createNewFile());
		try {
			MivorioActivity screen = Screens.start("Gallery74290");
			screen.onContextItemSelected(Screens.contextMenu(thumbnail(screen, 1).itemView).getItem(0));
			assertNull(shadowOf(screen).getNextStartedActivity());
			// The failure shows exactly one toast, the failed_to_set_wallpaper message, and no
			// chooser.
			assertEquals(1, ShadowToast.shownToastCount());
			assertTrue(ShadowToast.showedToast(screen.getString(R.string.failed_to_set_wallpaper)));
		} finally {
			assertTrue(folder.delete());
		}

		// Second case: the entry names no asset, which must fail the same way before any copy is
		// made.
		MivorioActivity screen = Robolectric.buildActivity(NoExtensionGallery.class).setup().get();
		screen.onContextItemSelected(Screens.contextMenu(thumbnail(screen, 1).itemView).getItem(0));
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The toast count covers the whole test, so 2 means one more failure toast after the first
		// case.
		assertEquals(2, ShadowToast.shownToastCount());
		// No partial file named wallpaper is left in the folder.
		assertFalse(new File(folder, "wallpaper").exists());
	}
}
