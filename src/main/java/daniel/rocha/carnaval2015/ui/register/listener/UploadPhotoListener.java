package daniel.rocha.carnaval2015.ui.register.listener;

import android.graphics.Bitmap;

import daniel.rocha.carnaval2015.model.UserPhoto;

/**
 * Callbacks for one photo upload; unlike removal, the error passes the photo's slot position
 * rather than a message.
 */
public interface UploadPhotoListener {

    void onUploadPhotoStart();

    void onUploadPhotoSuccess(UserPhoto photo, Bitmap photoBitmap);

    void onUploadPhotoError(int position);
}
