/*
 * Static helpers that fetch, downscale, cache and reload notification images in the app's private
 * directories. Network helpers decode a remote image, shrink it with a power-of-two factor aimed
 * at 250x250, and write it under a key built from "CarouselImage" plus the member. Two storage
 * areas exist: "imageDir", whose path the caller must keep and pass back to
 * carouselLoadImageFromStorage, and "cache", which loadImageFromStorage and removeStorageOfImage
 * resolve themselves. Errors are logged as warnings and surface as null results.
 */
package br.com.quadevo.mdm.libs.android.notification.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public final class MDMCarouselUtilities {

    /**
     * A BitmapDrawable that already holds a bitmap is returned as is. Any other drawable is
     * rendered into a new ARGB_8888 bitmap.
     */
    public static Bitmap carouselDrawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        // Drawables with no intrinsic size, such as solid colours, report zero or a negative
        // value, so they get a 1x1 bitmap.
        Bitmap bitmap = drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns -1 when the package cannot be resolved, so
     * callers must check it before using it as a resource id.
     */
    public static int carouselGetAppIconResourceId(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return appInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String carouselGetApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label is not a string resource, so the literal label from the
        // manifest is used.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Returns the directory path, not the file path, or null if writing failed. A caller reloads
     * the image by passing this path and the same member to carouselLoadImageFromStorage.
     */
    public static String carouselSaveBitmapToInternalStorage(Context context, Bitmap bitmapImage, String member) {
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext());
        File directory = contextWrapper.getDir("imageDir", Context.MODE_PRIVATE);
        File file = new File(directory, member + ".jpg");
        boolean saved = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect, and the ".jpg" name
            // does not change the format.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            saved = true;
        } catch (Throwable error) {
            LogHandler.logException(error, "mdm-notification", LogHandler.LEVEL_WARNING);
        } finally {
            try {
                fos.close();
            } catch (Throwable closeError) {
                LogHandler.logException(closeError, "mdm-notification", LogHandler.LEVEL_WARNING);
            }
        }
        return saved ? directory.getAbsolutePath() : null;
    }

    /**
     * Writes to the "cache" directory that loadImageFromStorage and removeStorageOfImage read, and
     * reports failure only through the log.
     */
    public static void saveBitmapToInternalStorage(Context context, Bitmap bitmapImage, String member) {
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext());
        File directory = contextWrapper.getDir("cache", Context.MODE_PRIVATE);
        File file = new File(directory, member + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Throwable error) {
            LogHandler.logException(error, "mdm-notification", LogHandler.LEVEL_WARNING);
        } finally {
            try {
                fos.close();
            } catch (Throwable closeError) {
                LogHandler.logException(closeError, "mdm-notification", LogHandler.LEVEL_WARNING);
            }
        }
    }

    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap carouselLoadImageFromStorage(String path, String member) {
        Bitmap bitmap = null;
        try {
            File file = new File(path, member + ".jpg");
            try (FileInputStream in = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Throwable error) {
            LogHandler.logException(error, "mdm-notification", LogHandler.LEVEL_WARNING);
        }
        return bitmap;
    }

    public static Bitmap loadImageFromStorage(Context context, String member) {
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext());
        File directory = contextWrapper.getDir("cache", Context.MODE_PRIVATE);
        String path = directory.getAbsolutePath();
        Bitmap bitmap = null;
        try {
            File file = new File(path, member + ".jpg");
            try (FileInputStream in = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Throwable error) {
            LogHandler.logException(error, "mdm-notification", LogHandler.LEVEL_WARNING);
        }
        return bitmap;
    }

    public static void removeStorageOfImage(Context context, String member) {
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext());
        File directory = contextWrapper.getDir("cache", Context.MODE_PRIVATE);
        String path = directory.getAbsolutePath();
        File file = new File(path, member + ".jpg");
        // The directory is deleted only after the file is. File.delete fails on a non-empty
        // directory, so the directory goes away only once it holds no other images.
        if (file.delete()) {
            directory.delete();
        }
    }

    /**
     * Finds the largest power of two that keeps both halved dimensions at or above the request.
     * For 1000x800 at 250x250, the halves are 500 and 400; 400/1 >= 250 gives 2, then 400/2 = 200
     * < 250 stops it, so the result is 2. A 300x300 image gives 1 because 150 < 250.
     */
    public static int carouselCalculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Blocks on network I/O, so it must not run on the main thread. The caller gets the full-size
     * decode, and only the downscaled copy is cached under the LargeIcon key.
     */
    public static Bitmap getBitmap(Context context, String url, String member) {
        Bitmap bitmap;
        String largeIconKey = "CarouselImage" + member + "LargeIcon";
        try {
            InputStream in = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null) {
                int inSampleSize = carouselCalculateInSampleSize(bitmap.getWidth(), bitmap.getHeight(), 250, 250);
                saveBitmapToInternalStorage(context, Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / inSampleSize, bitmap.getHeight() / inSampleSize, false), largeIconKey);
            }
        } catch (Throwable th) {
            // Any failure, including a bad URL or an I/O error, yields null, even if the download
            // itself had succeeded.
            bitmap = null;
            LogHandler.logException(th, "mdm-notification", LogHandler.LEVEL_WARNING);
        }
        return bitmap;
    }

    /**
     * Each gallery item is cached under "CarouselImage" plus member plus the item's id. A failure
     * on one item is logged, and the loop continues with the rest.
     */
    public static void downloadImageBitmap(Context context, ArrayList<MDMGallery> arrayCarousel, String member) {
        if (arrayCarousel == null || arrayCarousel.size() <= 0) {
            return;
        }
        Iterator<MDMGallery> it = arrayCarousel.iterator();
        while (it.hasNext()) {
            MDMGallery image = it.next();
            try {
                InputStream in = new URL(image.getPicture()).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap != null) {
                    int inSampleSize = carouselCalculateInSampleSize(bitmap.getWidth(), bitmap.getHeight(), 250, 250);
                    saveBitmapToInternalStorage(context, Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / inSampleSize, bitmap.getHeight() / inSampleSize, false), "CarouselImage" + member + image.getId());
                }
            } catch (Throwable th) {
                LogHandler.logException(th, "mdm-notification", LogHandler.LEVEL_WARNING);
            }
        }
    }
}
