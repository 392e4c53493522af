/*
 * Callbacks for one photo removal: start, success with the photo's slot position, or an error
 * message.
 */
package daniel.rocha.carnaval2015.ui.register.listener;

public interface RemovePhotoListener {

    void onRemovePhotoStart();

    void onRemovePhotoSuccess(int position);

    void onRemovePhotoError(String errorMessage);
}
