/*
 * Checks the app's content provider against the asset manager: a query, a plain or typed
 * descriptor open and getType through the content resolver must all agree with the bytes opened
 * straight from assets. uriOf builds the provider URI from an asset path, read drains and closes a
 * stream, and asset combines asset opening with read to give the expected bytes. The second test
 * pins what a path with no asset gives: a row with a name but no size column, and
 * FileNotFoundException carrying the app's unable_to_open_file message.
 */
package com.mivorio.dev542273.app536320;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

	/**
	 * Both tests use this asset path; its folder segment follows the same layout that
	 * Screens.assetPath builds.
	 */
	static final String PHOTO = "Gallery74286/gallery_536320_542273_74286/photo_1.jpg";

	static Uri uriOf(String path) {
		return Uri.parse("content://com.mivorio.dev542273.app536320.provider.FileAssetProvider/" + path);
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 only at end of stream, so each chunk of n bytes is copied as it comes;
		// an empty stream yields an empty array.
		for (int n; (n = in.read(buffer)) != -1; )
			out.write(buffer, 0, n);
		// The stream is closed here, so callers hand over a fresh stream and must not use it
		// afterwards.
		in.close();
		return out.toByteArray();
	}

	static byte[] asset(String path) throws IOException {
		return read(RuntimeEnvironment.getApplication().getAssets().open(path));
	}

	@Test
	public void servesAnAssetsBytesNameSizeAndType() throws IOException {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		byte[] expected = asset(PHOTO);

		Cursor cursor = resolver.query(uriOf(PHOTO), null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		// The reported size must equal the byte count read directly, so the provider has to
		// measure the real asset.
		assertEquals(expected.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
		assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));

		AssetFileDescriptor file = resolver.openAssetFileDescriptor(uriOf(PHOTO), "r");
		assertArrayEquals(expected, read(file.createInputStream()));
		AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uriOf(PHOTO), "image/*", null);
		assertArrayEquals(expected, read(typed.createInputStream()));
		assertEquals("image/jpeg", resolver.getType(uriOf(PHOTO)));
	}

	@Test
	public void aMissingAssetHasNoSizeAndCannotBeOpened() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri missing = uriOf("Gallery74286/none.jpg");

		Cursor cursor = resolver.query(missing, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		// getColumnIndex returns -1 for an absent column, so the provider must leave SIZE out of
		// the row entirely rather than fill it with a zero or null.
		assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
		assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));

		// The message formats the resource string with the URI as its argument, so both failing
		// opens must report the full content URI.
		String message = RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing);
		try {
			resolver.openAssetFileDescriptor(missing, "r");
			fail();
		} catch (FileNotFoundException e) {
			assertEquals(message, e.getMessage());
		}
		try {
			resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
			fail();
		} catch (FileNotFoundException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
