/*
 * Checks FileProvider's image file helpers against Robolectric's app directories. A new image URI
 * maps back to a numbered .jpg in the external pictures directory. Moving a file there removes the
 * source and keeps its bytes and extension, and a missing file raises FileNotFoundException.
 */
package com.zenmebex.android.data.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void makesMovesAndFindsImageFiles() throws IOException {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The URI uses the app's file provider authority, and getImageFileForUri turns it back
        // into the file it names.
        Uri image = FileProvider.getUriForImageFile(context);
        assertEquals("com.analogdevices.adievents.fileprovider", image.getAuthority());
        File file = FileProvider.getImageFileForUri(context, image);
        assertEquals(pictures, file.getParentFile());
        // The expected name is GD_ followed by an eight-digit group, a six-digit group and a
        // further number, joined by underscores and ending in .jpg.
        assertTrue(file.getName(), file.getName().matches("GD_\\d{8}_\\d{6}_\\d+\\.jpg"));

        File source = new File(context.getCacheDir(), "photo.png");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        // Takes a plain file URI and returns one that getImageFileForUri maps to the moved file.
        Uri moved = FileProvider.moveFileToPictures(context, Uri.fromFile(source));
        File target = FileProvider.getImageFileForUri(context, moved);
        assertFalse(source.exists());
        assertEquals(pictures, target.getParentFile());
        assertTrue(target.getName(), target.getName().endsWith(".png"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(target.toPath()));

        // A name with no extension, also in a directory with a dot, keeps none.
        File dottedDir = new File(context.getCacheDir(), "dir.v2");
        dottedDir.mkdirs();
        for (File bare : new File[]{new File(context.getCacheDir(), "photo"), new File(dottedDir, "photo")}) {
            Files.write(bare.toPath(), new byte[]{1});
            // Each move chains into getImageFileForUri, so the URI it returns must name a file
            // that exists.
            target = FileProvider.getImageFileForUri(context, FileProvider.moveFileToPictures(context, Uri.fromFile(bare)));
            assertFalse(bare.exists());
            assertFalse(target.getName(), target.getName().contains("."));
        }
    }

    @Test
    public void missingFilesThrow() {
        // Moving a source that was never written throws.
        assertThrows(FileNotFoundException.class, () -> FileProvider.moveFileToPictures(context, Uri.fromFile(new File(context.getCacheDir(), "none.png"))));
        // A URI with the right authority but naming a file that is not there also throws, rather
        // than yielding a path.
        assertThrows(FileNotFoundException.class, () -> FileProvider.getImageFileForUri(context, Uri.parse("content://com.analogdevices.adievents.fileprovider/pictures/none.jpg")));
    }
}
