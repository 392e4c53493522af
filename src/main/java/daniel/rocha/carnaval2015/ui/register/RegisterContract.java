/*
 * Declares the register screen's view and presenter roles. The view converts form input to
 * LoginParams, fills itself from a User and validates its data. The presenter saves the user and
 * uploads or removes a photo at a numbered position, reporting results through listener callbacks.
 */
package daniel.rocha.carnaval2015.ui.register;

import android.content.Context;
import android.graphics.Bitmap;

import daniel.rocha.carnaval2015.api.model.LoginParams;
import daniel.rocha.carnaval2015.login.LoginListener;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.ui.register.listener.RemovePhotoListener;
import daniel.rocha.carnaval2015.ui.register.listener.UploadPhotoListener;

import java.io.File;

public interface RegisterContract {

	interface View {
		LoginParams populateLoginParamsByViews();
		void populateViews(User user);
		boolean isValidData();
	}

	interface Presenter {
		void saveUser(LoginParams loginParams, LoginListener listener);

		void uploadPhoto(File file, int position, Bitmap bitmap, User user, Context context, UploadPhotoListener uploadPhotoListener);

		void removePhoto(int position, RemovePhotoListener removePhotoListener, User user, Context context);
	}
}
