/*
 * Exercises the photo screens, named gallery + "_Content", which page through a gallery in a
 * ViewPager. open builds a screen with an optional index_position extra. page finds a live page by
 * matching its title text to the gallery's _photo_titles entry. assertShows checks the pager
 * position, the caption, the cached photo and the caption visibility. The tests cover the start
 * page, moving pages, the captions toggle across live pages and recreation, share, wallpaper and
 * Up, and leave the shared flows to Screens.
 */
package com.mivorio.dev542273.app536320;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {

	private static ActivityController<?> open(String gallery, Integer index) {
		Intent intent = new Intent().setClassName(Screens.app(), Screens.PACKAGE + gallery + "_Content");
		// With a null index no extra is sent, so the screen's default page is used; the tests
		// expect page 0.
		if (index != null)
			intent.putExtra("index_position", index);
		return Screens.controller(intent);
	}

	private static View page(FragmentActivity screen, int index) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		// Only fragment views that are children of the pager count, and a page is known by its
		// title text, not by its position; returns null when that page is not live.
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments())
			if (fragment.getView() != null && pager.indexOfChild(fragment.getView()) != -1
					&& ((TextView) fragment.getView().findViewById(R.id.title)).getText().toString().equals(Screens.array(screenGallery(screen) + "_photo_titles")[index]))
				return fragment.getView();
		return null;
	}

	private static String screenGallery(FragmentActivity screen) {
		// Removes the suffix, so Gallery74286_Content gives Gallery74286.
		return screen.getClass().getSimpleName().replace("_Content", "");
	}

	/**
	 * The page the pager shows shows the photo, title and caption at index.
	 */
	private static View assertShows(FragmentActivity screen, int index, boolean captions) throws InterruptedException {
		String gallery = screenGallery(screen);
		assertEquals(index, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
		View page = page(screen, index);
		assertNotNull(gallery + " " + index, page);
		assertEquals(Screens.array(gallery + "_photo_captions")[index], ((TextView) page.findViewById(R.id.caption)).getText().toString());
		ImageView photo = (ImageView) page.findViewById(R.id.photo);
		// The photo arrives from a background load, so the looper is pumped until it is set.
		Screens.idleUntil(() -> photo.getDrawable() != null);
		// Must be the same drawable instance that ImageCache holds for this asset path.
		assertSame(ImageCache.getInstance(screen).getDrawable(Screens.assetPath(gallery, index), null), photo.getDrawable());
		// Hidden captions are INVISIBLE rather than GONE, so they keep their place in the layout.
		int visibility = captions ? View.VISIBLE : View.INVISIBLE;
		assertEquals(visibility, page.findViewById(R.id.title).getVisibility());
		assertEquals(visibility, page.findViewById(R.id.caption).getVisibility());
		return page;
	}

	@Test
	public void opensOnTheAskedPhotoWithItsTitleAndCaption() throws InterruptedException {
		for (String gallery : Screens.galleries()) {
			MivorioActivity screen = (MivorioActivity) open(gallery, 2).get();
			assertEquals(screen.getString(Screens.id("string", gallery + "_activity_title")), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
			assertShows(screen, 2, true);
			assertShows((FragmentActivity) open(gallery, null).get(), 0, true);
		}
	}

	@Test
	public void movingToAnotherPageShowsItsPhotoWithTheScreensCaptionState() throws InterruptedException {
		for (String gallery : Screens.galleries()) {
			MivorioActivity screen = (MivorioActivity) open(gallery, 0).get();
			// Captions are hidden on page 0 first; the page that then comes into view must take on
			// the hidden state too.
			shadowOf(screen).clickMenuItem(R.id.captions);
			((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(2, false);
			// Two idle rounds let the pager finish the page change.
			Screens.idle(2);
			assertShows(screen, 2, false);
		}
	}

	@Test
	public void captionsItemTogglesEveryLivePageAndSurvivesRecreation() throws InterruptedException {
		for (String gallery : Screens.galleries()) {
			ActivityController<?> controller = open(gallery, 1);
			MivorioActivity screen = (MivorioActivity) controller.get();
			assertTrue(shadowOf(screen).clickMenuItem(R.id.captions));
			// The toggle starts an animation on the current page's title, so one is set right
			// after the click.
			assertNotNull(gallery, page(screen, 1).findViewById(R.id.title).getAnimation());
			assertShows(screen, 1, false);
			// The pager keeps the neighbouring pages 0 and 2 alive, and they must be hidden as
			// well.
			for (int other : new int[]{0, 2})
				assertEquals(gallery + " " + other, View.INVISIBLE, page(screen, other).findViewById(R.id.caption).getVisibility());

			// recreate destroys and rebuilds the activity; the hidden state must carry over into
			// the new instance.
			controller.recreate();
			screen = (MivorioActivity) controller.get();
			assertShows(screen, 1, false);
			shadowOf(screen).clickMenuItem(R.id.captions);
			assertShows(screen, 1, true);
			// Showing captions again also reaches the neighbouring page 0.
			assertEquals(View.VISIBLE, page(screen, 0).findViewById(R.id.title).getVisibility());
		}
	}

	@Test
	public void sharesTheCurrentPhotoFromTheMenuAndFromALongPress() throws Exception {
		for (String gallery : Screens.galleries()) {
			MivorioActivity screen = (MivorioActivity) open(gallery, 1).get();
			// The Share menu item and a long press on the photo must both start a chooser for the
			// current photo, index 1.
			assertTrue(shadowOf(screen).clickMenuItem(R.id.share));
			Screens.assertSharedPhoto(screen, gallery, 1);

			ContextMenu menu = Screens.contextMenu(page(screen, 1).findViewById(R.id.photo));
			Screens.assertPhotoMenu(menu);
			assertTrue(screen.onContextItemSelected(menu.getItem(1)));
			Screens.assertSharedPhoto(screen, gallery, 1);
		}
	}

	@Test
	public void setsTheCurrentPhotoAsWallpaperFromTheMenuAndFromALongPress() throws Exception {
		for (String gallery : Screens.galleries()) {
			final MivorioActivity screen = (MivorioActivity) open(gallery, 2).get();
			Screens.assertWallpaperFlow(screen, new Runnable() {
				@Override
				public void run() {
					shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
				}
			}, gallery, 2);
			// A second wallpaper flow on the same screen; assertWallpaperFlow resets the
			// permission, the folder and the toast baseline each time.
			final ContextMenu menu = Screens.contextMenu(page(screen, 2).findViewById(R.id.photo));
			Screens.assertWallpaperFlow(screen, new Runnable() {
				@Override
				public void run() {
					screen.onContextItemSelected(menu.getItem(0));
				}
			}, gallery, 2);
		}
	}

	@Test
	public void takesThePinnedAppBarAndGoesUpToItsGallery() {
		for (String gallery : Screens.galleries()) {
			MivorioActivity screen = (MivorioActivity) open(gallery, 0).get();
			// Photo screens resolve the app_bar_layout theme attribute to the layout without an
			// image.
			assertEquals(R.layout.collapsing_app_bar_no_image, UiUtils.getAttributeResourceId(screen, R.attr.app_bar_layout));
			assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
			// Up finishes the photo screen and starts nothing, while gallery screens start the
			// dashboard instead.
			assertTrue(screen.isFinishing());
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}
}
