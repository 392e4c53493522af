package daniel.rocha.carnaval2015.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {

    /**
     * Darkens the lower part of the image, from clear at the top to 70% black at the bottom, so a
     * title written over it stays readable. The given bitmap is left untouched.
     */
    public static BitmapDrawable setShadowOverlay(Context context, Bitmap bitmap) {
        Bitmap shadowed = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(shadowed);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, shadowed.getHeight(),
                Color.TRANSPARENT, Color.argb(179, 0, 0, 0), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, shadowed.getWidth(), shadowed.getHeight(), paint);
        return new BitmapDrawable(context.getResources(), shadowed);
    }

    /**
     * True when the image view shows the given drawable resource, e.g. a photo slot still showing
     * its placeholder.
     */
    public static boolean areDrawablesIdentical(Context context, ImageView imageView, int drawableRes) {
        Drawable shown = imageView.getDrawable();
        Drawable resource = context.getResources().getDrawable(drawableRes);
        if (shown == null || resource == null) {
            return false;
        }
        if (shown.getConstantState() != null && shown.getConstantState().equals(resource.getConstantState())) {
            return true;
        }
        return shown instanceof BitmapDrawable && resource instanceof BitmapDrawable
                && ((BitmapDrawable) shown).getBitmap().sameAs(((BitmapDrawable) resource).getBitmap());
    }

    /**
     * Saves the image of a CarnaCrush slot as a JPEG in the app's private files (one file per slot,
     * replaced on each save) and returns the file's path.
     */
    public static String saveImage(Context context, Bitmap bitmap, int position) throws IOException {
        File file = new File(context.getFilesDir(), "carnacrush_photo_" + position + ".jpg");
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        }
        return file.getAbsolutePath();
    }

    public static Bitmap getBitmapFromFilePath(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * An android.resource:// address of a drawable, which other apps can open.
     */
    public static Uri getUriToDrawable(Context context, int drawableId) {
        Resources resources = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(drawableId)
                + '/' + resources.getResourceTypeName(drawableId) + '/' + resources.getResourceEntryName(drawableId));
    }
}
