/*
 * Content provider that serves files packed in the app's assets, taking each asset name from the
 * URI path without its leading slash. openAssetFile and openTypedAssetFile both open the asset as
 * a file descriptor and turn any failure into a FileNotFoundException. query answers with a
 * one-row cursor of display name, MIME type, data and, when the length can be read, size. Every
 * URI is reported as image/jpeg whatever the file, and insert, delete and update change nothing.
 */
package com.mivorio.dev660614.app720290;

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
import android.support.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Fills the URI into the unable_to_open_file string obtained from the application instance.
     */
    private static String createErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return "image/jpeg";
    }

    private AssetManager assets;

    @Override
    public boolean onCreate() {
        // Cached once; the open and query methods read assets through it.
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // The path /images/a.jpg becomes the asset name images/a.jpg. AssetManager.openFd only
        // works on assets stored uncompressed in the package and throws an IOException otherwise.
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            try {
                return assets.openFd(fileName);
            } catch (IOException e) {
                // Only FileNotFoundException may leave this method, so the IOException is replaced
                // by one carrying the URI.
                throw new FileNotFoundException(createErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, @NonNull String mimeType, Bundle opts) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            try {
                return assets.openFd(fileName);
            } catch (IOException e) {
                throw new FileNotFoundException(createErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(createErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) {
        return null;
    }

    /**
     * Projection, selection and sort order are ignored, and the cursor holds exactly one row.
     */
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String fileName = uri.getPath().substring(1);
        long fileLength = 0;
        if (fileName != null) {
            try {
                // The descriptor is opened only to read the length and is then closed; any failure
                // leaves the length at 0, as an empty asset does.
                AssetFileDescriptor fd = assets.openFd(fileName);
                if (fd != null) {
                    fileLength = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException ignore) {
                    }
                }
            } catch (IOException ignore) {
            }
        }

        // The size column is only reported when the asset length is known.
        String[] columns = new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        if (fileLength != 0) {
            columns = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // Display name and data both take the last path segment, so an asset images/a.jpg of 2048
        // bytes yields the row a.jpg, 2048, image/jpeg, a.jpg.
        Object[] rowData = new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        if (fileLength != 0) {
            rowData = new Object[] {uri.getLastPathSegment(), fileLength, "image/jpeg", uri.getLastPathSegment()};
        }
        matrixCursor.addRow(rowData);
        return matrixCursor;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
