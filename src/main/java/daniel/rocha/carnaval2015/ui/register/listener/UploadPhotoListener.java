package daniel.rocha.carnaval2015.ui.register.listener;

import android.graphics.Bitmap;

import daniel.rocha.carnaval2015.model.UserPhoto;

/**
 * Callbacks for one photo upload; unlike removal, the error is passed as an int rather than a
 * string.
 */
public interface UploadPhotoListener {

    void onUploadPhotoStart();

    void onUploadPhotoSuccess(UserPhoto photo, Bitmap photoBitmap);

    void onUploadPhotoError(int errorMessage);
}
