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
     * Returns the drawable's own bitmap when it has one. Otherwise the drawable is rendered onto a
     * new ARGB bitmap; drawables with no intrinsic size, such as solid colours, get a 1x1 bitmap.
     */
    public static Bitmap carouselDrawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawableMDM = (BitmapDrawable) drawable;
            if (bitmapDrawableMDM.getBitmap() != null) {
                return bitmapDrawableMDM.getBitmap();
            }
        }
        Bitmap bitmapMDM = drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasMDM = new Canvas(bitmapMDM);
        drawable.setBounds(0, 0, canvasMDM.getWidth(), canvasMDM.getHeight());
        drawable.draw(canvasMDM);
        return bitmapMDM;
    }

    /**
     * Returns -1 when the package cannot be resolved, so
     * callers must check it before using it as a resource id.
     */
    public static int carouselGetAppIconResourceId(Context context) {
        String packageNameMDM = context.getPackageName();
        PackageManager packageManagerMDM = context.getPackageManager();
        int xIconMDM = -1;
        try {
            ApplicationInfo appInfoMDM = packageManagerMDM.getApplicationInfo(packageNameMDM, PackageManager.GET_META_DATA);
            return appInfoMDM.icon;
        } catch (PackageManager.NameNotFoundException e) {
            return xIconMDM;
        }
    }

    /**
     * A labelRes of 0 means the label is stored as plain text, so nonLocalizedLabel is used
     * instead of a string resource lookup.
     */
    public static String carouselGetApplicationName(Context context) {
        ApplicationInfo applicationInfoMDM = context.getApplicationInfo();
        int stringIdMDM = applicationInfoMDM.labelRes;
        return stringIdMDM == 0 ? applicationInfoMDM.nonLocalizedLabel.toString() : context.getString(stringIdMDM);
    }

    /**
     * Writes into the app-private "imageDir" directory and returns that directory's path, not the
     * file's path, or null on failure. Pass the returned path to carouselLoadImageFromStorage
     * together with the same member name.
     */
    public static String carouselSaveBitmapToInternalStorage(Context context, Bitmap bitmapImage, String memberMDM) {
        ContextWrapper cwMDM = new ContextWrapper(context.getApplicationContext());
        File directoryMDM = cwMDM.getDir("imageDir", Context.MODE_PRIVATE);
        File mypathMDM = new File(directoryMDM, memberMDM + ".jpg");
        boolean flagSucesseMDM = false;
        FileOutputStream fosMDM = null;
        try {
            fosMDM = new FileOutputStream(mypathMDM);
            // PNG ignores the quality value of 100. The ".jpg" name is only the lookup key shared
            // with the loaders.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fosMDM);
            flagSucesseMDM = true;
        } catch (Throwable exceptionMDM) {
            LogHandler.logException(exceptionMDM, "mdm-notification", LogHandler.LEVEL_WARNING);
        } finally {
            try {
                fosMDM.close();
            } catch (Throwable exceptionMDM2) {
                LogHandler.logException(exceptionMDM2, "mdm-notification", LogHandler.LEVEL_WARNING);
            }
        }
        return flagSucesseMDM ? directoryMDM.getAbsolutePath() : null;
    }

    /**
     * Same as above but writes into the "cache" private directory, which loadImageFromStorage and
     * removeStorageOfImage read.
     */
    public static void saveBitmapToInternalStorage(Context context, Bitmap bitmapImage, String memberMDM) {
        ContextWrapper cwMDM = new ContextWrapper(context.getApplicationContext());
        File directoryMDM = cwMDM.getDir("cache", Context.MODE_PRIVATE);
        File mypathMDM = new File(directoryMDM, memberMDM + ".jpg");
        FileOutputStream fosMDM = null;
        try {
            fosMDM = new FileOutputStream(mypathMDM);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fosMDM);
        } catch (Throwable exceptionMDM) {
            LogHandler.logException(exceptionMDM, "mdm-notification", LogHandler.LEVEL_WARNING);
        } finally {
            try {
                fosMDM.close();
            } catch (Throwable exceptionMDM2) {
                LogHandler.logException(exceptionMDM2, "mdm-notification", LogHandler.LEVEL_WARNING);
            }
        }
    }

    /**
     * Returns null when the file is missing or cannot be decoded; the error is logged, not thrown.
     */
    public static Bitmap carouselLoadImageFromStorage(String pathMDM, String memberMDM) {
        Bitmap bitmapMDM = null;
        try {
            File fMDM = new File(pathMDM, memberMDM + ".jpg");
            try (FileInputStream inMDM = new FileInputStream(fMDM)) {
                bitmapMDM = BitmapFactory.decodeStream(inMDM);
            }
        } catch (Throwable exceptionMDM) {
            LogHandler.logException(exceptionMDM, "mdm-notification", LogHandler.LEVEL_WARNING);
        }
        return bitmapMDM;
    }

    public static Bitmap loadImageFromStorage(Context context, String memberMDM) {
        ContextWrapper cwMDM = new ContextWrapper(context.getApplicationContext());
        File directoryMDM = cwMDM.getDir("cache", Context.MODE_PRIVATE);
        String pathMDM = directoryMDM.getAbsolutePath();
        Bitmap bitmapMDM = null;
        try {
            File fMDM = new File(pathMDM, memberMDM + ".jpg");
            try (FileInputStream inMDM = new FileInputStream(fMDM)) {
                bitmapMDM = BitmapFactory.decodeStream(inMDM);
            }
        } catch (Throwable exceptionMDM) {
            LogHandler.logException(exceptionMDM, "mdm-notification", LogHandler.LEVEL_WARNING);
        }
        return bitmapMDM;
    }

    public static void removeStorageOfImage(Context context, String memberMDM) {
        ContextWrapper cwMDM = new ContextWrapper(context.getApplicationContext());
        File directoryMDM = cwMDM.getDir("cache", Context.MODE_PRIVATE);
        String pathMDM = directoryMDM.getAbsolutePath();
        File fMDM = new File(pathMDM, memberMDM + ".jpg");
        // The directory is deleted only after its file is deleted, and File.delete succeeds only
        // on an empty directory, so other cached images keep it alive.
        if (fMDM.delete()) {
            directoryMDM.delete();
        }
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the requested
     * size. For example, 1000x800 with a 250x250 request gives 500x400 at factor 1, which passes;
     * at factor 2 it gives 250x200, and 200 < 250, so the result is 2. Images already within
     * bounds return 1.
     */
    public static int carouselCalculateInSampleSize(int widthMDM, int heightMDM, int reqWidthMDM, int reqHeightMDM) {
        int inSampleSizeMDM = 1;
        if (heightMDM > reqHeightMDM || widthMDM > reqWidthMDM) {
            int halfHeightMDM = heightMDM / 2;
            int halfWidthMDM = widthMDM / 2;
            while (halfHeightMDM / inSampleSizeMDM >= reqHeightMDM && halfWidthMDM / inSampleSizeMDM >= reqWidthMDM) {
                inSampleSizeMDM *= 2;
            }
        }
        return inSampleSizeMDM;
    }

    public static Bitmap getBitmap(Context context, String currentUrlMDM, String memberMDM) {
        Bitmap bitmapMDM;
        // The large icon is cached under the key "CarouselImage<member>LargeIcon", separate from
        // the per-image keys used by downloadImageBitmap.
        String title = "CarouselImage" + memberMDM + "LargeIcon";
        try {
            InputStream inMDM = new URL(currentUrlMDM).openStream();
            bitmapMDM = BitmapFactory.decodeStream(inMDM);
            inMDM.close();
            if (bitmapMDM != null) {
                int inSampleSizeMDM = carouselCalculateInSampleSize(bitmapMDM.getWidth(), bitmapMDM.getHeight(), 250, 250);
                // Only the downscaled copy is cached; the caller still receives the full-size
                // decoded bitmap.
                saveBitmapToInternalStorage(context, Bitmap.createScaledBitmap(bitmapMDM, bitmapMDM.getWidth() / inSampleSizeMDM, bitmapMDM.getHeight() / inSampleSizeMDM, false), title);
            }
        } catch (Throwable th) {
            bitmapMDM = null;
            LogHandler.logException(th, "mdm-notification", LogHandler.LEVEL_WARNING);
        }
        // Returns null when the download or decode fails.
        return bitmapMDM;
    }

    /**
     * Each image is fetched independently, so one failed URL is logged and the loop moves on.
     * Images are cached as "CarouselImage<member><id>", so duplicate ids overwrite each other.
     */
    public static void downloadImageBitmap(Context context, ArrayList<MDMGallery> arrayCarousel, String memberMDM) {
        if (arrayCarousel == null || arrayCarousel.size() <= 0) {
            return;
        }
        Iterator<MDMGallery> it = arrayCarousel.iterator();
        while (it.hasNext()) {
            MDMGallery image = it.next();
            try {
                InputStream intMDM = new URL(image.getPicture()).openStream();
                Bitmap bitmapMDM2 = BitmapFactory.decodeStream(intMDM);
                intMDM.close();
                if (bitmapMDM2 != null) {
                    int inSampleSizeMDM = carouselCalculateInSampleSize(bitmapMDM2.getWidth(), bitmapMDM2.getHeight(), 250, 250);
                    saveBitmapToInternalStorage(context, Bitmap.createScaledBitmap(bitmapMDM2, bitmapMDM2.getWidth() / inSampleSizeMDM, bitmapMDM2.getHeight() / inSampleSizeMDM, false), "CarouselImage" + memberMDM + image.getId());
                }
            } catch (Throwable th) {
                LogHandler.logException(th, "mdm-notification", LogHandler.LEVEL_WARNING);
            }
        }
    }
}
