/*
 * Serves files packaged in the app's assets through content URIs whose path is the asset path, as
 * used when a gallery photo is shared. Both open methods strip the leading slash and open the
 * asset by that relative path, turning any I/O failure into a FileNotFoundException with a
 * localized message. query opens the same asset only to read its length and returns a single row
 * with name, optional size, a fixed JPEG type and a data column. Insert, update and delete change
 * nothing, and getType reports image/jpeg for every URI.
 */
package com.mivorio.dev542273.app536320;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and read by the open and query methods, so nothing can be served before
     * onCreate has run.
     */
    private AssetManager assets;

    public FileAssetProvider() {
    }

    /**
     * Formats a string resource with the URI, reaching resources through the application instance
     * rather than the provider's own context.
     */
    private static String errorFor(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The type is fixed and does not look at the URI, so a non-JPEG asset is still reported as
        // JPEG.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // skip over the /
        String path = uri.getPath().substring(1);

        if(path != null) {
            try {
                return assets.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(errorFor(uri));
            }
        } else
            throw new FileNotFoundException(errorFor(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // skip over the /
        String path = uri.getPath().substring(1);

        if(path != null) {
            try {
                // Same lookup as openAssetFile; the MIME filter and options are not consulted.
                return assets.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(errorFor(uri));
            }
        } else
            throw new FileNotFoundException(errorFor(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // skip over the /
        String path = uri.getPath().substring(1);

        AssetFileDescriptor afd = null;
        long size = 0;
        if(path != null) {
            try {
                // The descriptor is opened only to read its length and is closed straight away; a
                // failed open leaves size at zero.
                afd = assets.openFd(path);
                if(afd != null) {
                    size = afd.getLength();
                    afd.close();
                }
            } catch (IOException ignored) {
            }
        }

        MatrixCursor cursor;

        // A size of zero, from an empty asset or a failed open, drops the SIZE column, so the row
        // has three values instead of four; a 52000-byte asset a.jpg gives a.jpg, 52000,
        // image/jpeg, a.jpg.
        if(size == 0) {
            String[] cols = { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Images.Media.DATA };
            cursor = new MatrixCursor(cols);
        } else {
            String[] cols = { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Images.Media.DATA };
            cursor = new MatrixCursor(cols);
        }

        if(size == 0)
            cursor.addRow(new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        else
            cursor.addRow(new Object[] {uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
