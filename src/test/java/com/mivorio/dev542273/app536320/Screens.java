/*
 * Gives the screen tests their shared means: resource lookup by name, so galleries can be named as
 * strings; starting activities through Robolectric; and pumping the main looper while background
 * loads finish. contextMenu builds a context menu without a long press, and the assert helpers
 * check the photo menu, the share chooser and the full wallpaper flow. The wallpaper flow changes
 * permission, package manager, folder, media-store and toast state, so it resets what it depends
 * on before each run.
 */
package com.mivorio.dev542273.app536320;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the nine galleries, starting screens, menus and the wallpaper flow.
 */
final class Screens {

	static final String PACKAGE = "com.mivorio.dev542273.app536320.";

	private Screens() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static List<String> galleries() {
		List<String> names = new ArrayList<>();
		// nn runs from 86 to 94, giving the nine names Gallery74286 to Gallery74294.
		for (int nn = 86; nn <= 94; nn++)
			names.add("Gallery742" + nn);
		return names;
	}

	static int id(String type, String name) {
		// getIdentifier returns 0 when no resource has that name, and array then fails with
		// Resources.NotFoundException.
		return app().getResources().getIdentifier(name, type, app().getPackageName());
	}

	static String[] array(String name) {
		return app().getResources().getStringArray(id("array", name));
	}

	static String assetPath(String gallery, int index) {
		// For example Gallery74286 with index 0 gives Gallery74286/gallery_536320_542273_74286/
		// followed by the first photo_files entry.
		return gallery + "/gallery_536320_542273_" + gallery.substring(7) + "/" + array(gallery + "_photo_files")[index];
	}

	static ActivityController<? extends Activity> controller(Intent intent) {
		try {
			// The component's class must load in the test's class loader; an unknown name becomes
			// an AssertionError so the test fails right there.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup takes the activity through create, start, postCreate, resume and visible, so
			// the screens it returns are laid out.
			return Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static MivorioActivity start(String screen) {
		return (MivorioActivity) controller(new Intent().setClassName(app(), PACKAGE + screen)).get();
	}

	static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			// The sleep gives background threads time before the looper runs 20 ms of posted work.
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Lets the main looper run until what loads in the background has arrived, for 5 s at most.
	 */
	static void idleUntil(BooleanSupplier arrived) throws InterruptedException {
		// At most 500 rounds of a 5 ms sleep plus idling; it returns quietly on timeout, so the
		// caller's next assert reports a load that never arrived.
		for (int i = 0; i < 500 && !arrived.getAsBoolean(); i++)
			idle(1);
	}

	static ContextMenu contextMenu(View view) {
		// createContextMenu fills the builder through the view's own context-menu callback, so no
		// long press is needed.
		ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
		view.createContextMenu(menu);
		return menu;
	}

	static void assertPhotoMenu(ContextMenu menu) {
		assertEquals(app().getString(R.string.photo_context_menu_title), ((ContextMenuBuilder) menu).getHeaderTitle().toString());
		assertEquals(2, menu.size());
		assertEquals(app().getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle().toString());
		assertEquals(app().getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle().toString());
	}

	/**
	 * The share chooser that the activity started for the gallery's photo at index.
	 */
	static void assertSharedPhoto(Activity activity, String gallery, int index) throws IOException {
		// Takes the next started activity, so each share must be checked once and in the order it
		// happened.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app().getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI is the provider authority followed by the asset path.
		assertEquals("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + assetPath(gallery, index), stream.toString());
		assertArrayEquals(FileAssetProviderTest.asset(assetPath(gallery, index)), FileAssetProviderTest.read(app().getContentResolver().openInputStream(stream)));
	}

	/**
	 * The folder in Pictures where the screens copy a photo before offering it as wallpaper.
	 */
	static File picturesFolder() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DIY Project Ideas");
	}

	/**
	 * The system's media store took file paths from apps of target 28; Robolectric's refuses them.
	 * This one finds no row and inserts each as row 7.
	 */
	static void fakeMediaStore() {
		// Registered under the media authority so that MediaStore calls made by the screens reach
		// it.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			// A null query result means no existing row is ever found.
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
			public String getType(Uri uri) { return null; }
			// Every insert returns the given URI with id 7 appended, which assertWallpaperFlow
			// expects as the data of the attach intent.
			public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 7); }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
	}

	/**
	 * Runs the wallpaper flow that an action (a menu item) starts for the photo at index: the
	 * permission request, with and without its rationale; once granted, the copy in Pictures and
	 * the "Set as" chooser; then the fallback picker and, without one, the wallpaper set from the
	 * asset, confirmed once by a toast.
	 */
	static void assertWallpaperFlow(Activity activity, Runnable action, String gallery, int index) throws IOException {
		String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		// Starts denied and with no rationale, so the first run goes straight to the system
		// request.
		shadowOf(app()).denyPermissions(permission);
		shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
		File folder = picturesFolder();
		// Empties the folder so the first copy is named wallpaper.jpg.
		for (File file : folder.exists() ? folder.listFiles() : new File[0])
			assertTrue(file.delete());
		// Earlier flows in the same test may have shown toasts, so only the increase is checked.
		int toasts = ShadowToast.shownToastCount();
		fakeMediaStore();
		action.run();
		// The request uses code 2, the same code passed back by onRequestPermissionsResult below.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Kept to tell whether a later run makes a new request.
		Object firstRequest = shadowOf(activity).getLastRequestedPermission();

		shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		action.run();
		// With the rationale on, the run shows a dialog instead of requesting again.
		assertSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		// After the negative button, still no new request.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
		action.run();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button leads to a fresh request, again with code 2.
		assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

		shadowOf(app()).grantPermissions(permission);
		// The grant is delivered by calling onRequestPermissionsResult directly with the granted
		// result.
		activity.onRequestPermissionsResult(2, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
		// The copy in Pictures must be byte for byte the asset.
		assertArrayEquals(FileAssetProviderTest.asset(assetPath(gallery, index)), FileAssetProviderTest.read(new java.io.FileInputStream(new File(folder, "wallpaper.jpg"))));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(app().getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The data URI is the media-store row that the insert returned, id 7.
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7), attach.getData());
		action.run();
		// The second run, already granted, copies straight away and takes wallpaper1.jpg because
		// wallpaper.jpg exists.
		assertTrue(new File(folder, "wallpaper1.jpg").exists());
		assertNotNull(shadowOf(activity).getNextStartedActivity());

		// With checkActivities on, starting an intent that no activity resolves throws, so the
		// run's path depends on whether a picker is registered.
		shadowOf(app()).checkActivities(true);
		Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "picker";
		info.activityInfo.name = "picker.Picker";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(picker, info);
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName("picker", "picker.Picker"));
		// With a resolvable ACTION_SET_WALLPAPER picker registered, the run starts the picker.
		action.run();
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
		// Removing the picker sends the next run to setting the wallpaper directly.
		shadowOf(app().getPackageManager()).removeResolveInfosForIntent(picker, "picker");

		Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
		app().sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		// A change broadcast while no wallpaper set is pending shows no toast.
		assertEquals(toasts, ShadowToast.shownToastCount());
		action.run();
		// Without a picker the wallpaper is set from the asset through WallpaperManager.
		assertNotNull(shadowOf(app().getSystemService(android.app.WallpaperManager.class)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
		app().sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		app().sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		// Two broadcasts after the set still give exactly one confirming toast.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(app().getString(R.string.wallpaper_set_successfully)));
		// Switches activity checking off again for later steps and tests.
		shadowOf(app()).checkActivities(false);
	}

	static void assertUpGoesToDashboard(MivorioActivity activity) {
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		Intent up = shadowOf(activity).getNextStartedActivity();
		assertEquals(Dashboard_000.class.getName(), up.getComponent().getClassName());
		// Up must start the dashboard with FLAG_ACTIVITY_CLEAR_TOP set.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
