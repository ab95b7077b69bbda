package net.welterex.app.extranet.cmls.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import net.welterex.app.extranet.cmls.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers for uploads: decode a local picture scaled down near a size, scale a bitmap,
 * and write a bitmap as a JPEG file of the app's cache.
 */
public class PhotoUtil {

    /**
     * Decodes the picture at path, sub-sampled by a power of two so that it is not much larger
     * than maxWidth x maxHeight (either orientation). Null when the file is not a picture.
     */
    public static Bitmap createBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        int longSide = Math.max(maxWidth, maxHeight);
        int shortSide = Math.min(maxWidth, maxHeight);
        int sample = 1;
        while (w > 0 && h > 0
                && Math.max(w, h) / (sample * 2) >= longSide
                && Math.min(w, h) / (sample * 2) >= shortSide) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Scales src to fit within newWidth x newHeight, keeping its aspect ratio.
     */
    public static Bitmap zoomImage(Bitmap src, int newWidth, int newHeight) {
        float scale = Math.min(newWidth / (float) src.getWidth(), newHeight / (float) src.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Writes bitmap as a JPEG of the given quality (0-100) to a new file of the app's cache and
     * returns its path.
     */
    public static String saveToLocal(Bitmap bitmap, int quality) throws IOException {
        File dir = AppContext.getContext().getExternalCacheDir();
        if (dir == null) {
            dir = AppContext.getContext().getCacheDir();
        }
        File out = File.createTempFile("upload_", ".jpg", dir);
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        return out.getAbsolutePath();
    }
}
