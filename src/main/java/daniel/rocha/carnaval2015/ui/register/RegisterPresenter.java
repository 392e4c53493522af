/*
 * Carries out registration actions for the register screen. Saving is handed to LoginManager.
 * Photo upload and removal are sent as asynchronous Retrofit calls built per request for the given
 * user. Each method first calls the listener's start callback. Later, from the Retrofit callback,
 * it calls either success or error. Upload errors report only the photo position. Removal errors
 * report a readable message, taken from the server when it supplies one.
 */
package daniel.rocha.carnaval2015.ui.register;

import android.content.Context;
import android.graphics.Bitmap;

import daniel.rocha.carnaval2015.api.ServiceGenerator;
import daniel.rocha.carnaval2015.api.UserAPI;
import daniel.rocha.carnaval2015.api.model.APIError;
import daniel.rocha.carnaval2015.api.model.ErrorUtils;
import daniel.rocha.carnaval2015.api.model.LoginParams;
import daniel.rocha.carnaval2015.api.model.RemovePhotoParams;
import daniel.rocha.carnaval2015.login.LoginListener;
import daniel.rocha.carnaval2015.login.LoginManager;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.model.UserPhoto;
import daniel.rocha.carnaval2015.ui.register.listener.RemovePhotoListener;
import daniel.rocha.carnaval2015.ui.register.listener.UploadPhotoListener;
import daniel.rocha.carnaval2015.utils.logger.Logger;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterPresenter implements RegisterContract.Presenter {

	/**
	 * Used only by saveUser; the photo methods use the context passed to them instead.
	 */
	private Context context;
	private String TAG = "RegisterPresenter";
	private RegisterContract.View viewContract;

	public RegisterPresenter(Context context,RegisterContract.View viewContract) {
		this.context = context;
		this.viewContract = viewContract;
	}

	@Override
	public void saveUser(LoginParams loginParams, LoginListener listener) {
		// The start callback runs before the login request is handed off, so the caller can show
		// progress first.
		listener.onLoginStart();
		LoginManager.loginInServer(loginParams, listener, context);
	}

	@Override
	public void uploadPhoto(File image, int position, Bitmap bitmap, User user, Context context, UploadPhotoListener listener) {

		listener.onUploadPhotoStart();

		// A fresh service is built for each upload, from the user, an operation label and the
		// caller's context.
		UserAPI userAPI = ServiceGenerator.createService(UserAPI.class, user, "uploadPhoto", context);

		// The file is sent as an "image" form part under its own file name. The slot position
		// travels as a separate plain-text part, for example "2".
		RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), image);
		MultipartBody.Part body  = MultipartBody.Part.createFormData("image", image.getName(), requestFile);

		RequestBody requestBodyPosition = RequestBody.create(MediaType.parse("text/plain"),String.valueOf(position));

		Call<UserPhoto> userPhotoCall = userAPI.uploadPhoto(body,requestBodyPosition);

		userPhotoCall.enqueue(new Callback<UserPhoto>() {
			@Override
			public void onResponse(Call<UserPhoto> call, Response<UserPhoto> response) {
				if (response.isSuccessful()) {
					UserPhoto userPhoto = response.body();
					listener.onUploadPhotoSuccess(userPhoto, bitmap);
				} else {
					APIError error = ErrorUtils.parseError(response);
					// The message is only logged. The listener receives just the position, so the
					// caller can reset that slot.
					String message = error.message() != null ? error.message() : "Erro ao salvar imagem, tente novamente.";
					Logger.logError(TAG, message);
					listener.onUploadPhotoError(position);
				}
			}

			@Override
			public void onFailure(Call<UserPhoto> call, Throwable t) {
				Logger.logException(TAG, t);
				// A transport failure takes the same error path as a rejected response.
				listener.onUploadPhotoError(position);
			}
		});
	}

	@Override
	public void removePhoto(final int position, final RemovePhotoListener removePhotoListener, User user, Context context) {
		removePhotoListener.onRemovePhotoStart();

		UserAPI userAPI = ServiceGenerator.createService(UserAPI.class, user, "removePhoto", context);
		RemovePhotoParams params = new RemovePhotoParams();
		params.setPosition(position);
		Call<String> userPhotoCall = userAPI.removePhoto(params);

		userPhotoCall.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				if (response.isSuccessful()) {
					// Success carries only the position, since the response body is not read.
					removePhotoListener.onRemovePhotoSuccess(position);
				} else {
					APIError error = ErrorUtils.parseError(response);
					String message = "Não foi possivel remover sua imagem. Verifique sua internet e " +
							"tente novamente";
					// The server's message replaces the default only when it is non-null. It is
					// then passed to the listener, unlike in the upload path.
					if (error.message() != null) {
						message = error.message();
					}
					Logger.logError(TAG, message);
					removePhotoListener.onRemovePhotoError(message);
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable e) {
				// Network failures always show the default message; the exception itself is only
				// logged.
				String message = "Não foi possivel remover sua imagem. Verifique sua internet e " +
						"tente novamente";
				Logger.logException(TAG, e);
				removePhotoListener.onRemovePhotoError(message);
			}
		});
	}

}
