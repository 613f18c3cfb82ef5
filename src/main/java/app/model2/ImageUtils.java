package app.model2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * File helpers for uploads: shrinking a picked image, its size, its MIME type and its base64 text.
 */
public class ImageUtils {
    /** Longest side, in pixels, of a resized image. */
    public static final int MAX_SIDE = 1024;

    /**
     * Writes the image scaled down to at most MAX_SIDE pixels a side as JPEG beside the original
     * ("resized_" + name) and returns its path; null when the path is not a readable image.
     */
    public static String resizeImage(String path) {
        if (path == null || path.isEmpty()) return null;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        // Capped at 1, so small images are never enlarged. For example, 4000x3000 gives 0.256 and
        // an output of 1024x768.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true) : bitmap;
        // An earlier resized file with the same name is overwritten.
        File source = new File(path);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot is dropped. A name whose only dot is first (".jpg") is
        // kept whole, giving "resized_.jpg.jpg".
        File out = new File(source.getParentFile(), "resized_" + (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            return out.getPath();
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    /** Size of the file in megabytes (1 MB = 1024 * 1024 bytes). */
    public static float getFileSizeMb(File file) {
        // For example, 1,572,864 bytes gives 1.5. A missing file has length 0 and gives 0.
        return file.length() / (1024f * 1024f);
    }

    /** MIME type from the path's extension, or null when it is unknown. */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension == null || extension.isEmpty()) {
            // With no dot, the extension is empty.
            int dot = path == null ? -1 : path.lastIndexOf('.');
            extension = dot < 0 ? "" : path.substring(dot + 1);
        }
        // Lower-cased so "JPG" and "jpg" look up the same entry.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /** The file's bytes as base64 text without line breaks; null when it cannot be read. */
    public static String encodeBase64(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0, read;
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) offset += read;
            return Base64.encodeToString(bytes, 0, offset, Base64.NO_WRAP);
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }
}
