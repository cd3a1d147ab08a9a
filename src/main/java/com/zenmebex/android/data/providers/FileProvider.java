/*
 * Creates uniquely named files in the app's external Pictures directory and exposes them as
 * content URIs through androidx FileProvider under one fixed authority. getUriForImageFile creates
 * an empty .jpg and returns its URI. moveFileToPictures renames an existing file into that
 * directory, keeping its extension. getImageFileForUri maps a URI back to the file by its last
 * path segment.
 */
package com.zenmebex.android.data.providers;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileProvider extends androidx.core.content.FileProvider {
    public static Uri getUriForImageFile(Context context) throws IOException {
        return getUriForFile(context, getTempFileForImage(context));
    }

    public static Uri moveFileToPictures(Context context, Uri source) throws IOException {
        // The source URI's path is used directly as a filesystem path, so it must be a file-style
        // URI.
        String path = source.getPath();
        File sourceFile = new File(path);

        if (!sourceFile.exists()) {
            throw new FileNotFoundException(path);
        }

        String name = sourceFile.getName();
        // "scan.png" yields ".png"; a name with no dot yields "", so the target has no extension.
        int lastDot = name.lastIndexOf('.');
        File targetFile = createPicturesTempFile(context, lastDot < 0 ? "" : name.substring(lastDot));
        // createTempFile has already created the target empty, and its URI is built before the
        // rename.
        Uri uri = getUriForFile(context, targetFile);

        // renameTo signals failure by returning false, not by throwing, so it is turned into an
        // IOException here.
        if (sourceFile.renameTo(targetFile)) {
            return uri;
        } else {
            throw new IOException("Could not move file into provider: " + path);
        }
    }

    private static File getTempFileForImage(Context context) throws IOException {
        return createPicturesTempFile(context, ".jpg");
    }

    private static Uri getUriForFile(Context context, File file) {
        return getUriForFile(context, "com.analogdevices.adievents.fileprovider", file);
    }

    public static File getImageFileForUri(Context context, Uri uri) throws FileNotFoundException {
        File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Only the last segment is used, so the file must sit directly in the Pictures directory,
        // where every file from this class is created.
        File file = new File(picturesDir, uri.getLastPathSegment());

        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }

        return file;
    }

    private static File createPicturesTempFile(Context context, String fileExtension) throws IOException {
        // The timestamp has one-second resolution; createTempFile inserts extra characters, so two
        // calls in the same second still get distinct names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return createPicturesTempFile(context, "GD_" + timeStamp + "_", fileExtension);
    }

    private static File createPicturesTempFile(Context context, String prefix, String fileExtension) throws IOException {
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, and
        // createTempFile then falls back to the default temporary directory.
        return File.createTempFile(prefix, fileExtension, storageDir);
    }
}
