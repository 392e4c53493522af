/*
 * Wraps the app's user API calls for match attempts and rewarded-video checks in static methods,
 * plus two alerts that offer a video. Each method that makes a request reads the logged-in user
 * from AppPreferences, asks ServiceGenerator for a UserAPI bound to that user, and enqueues one
 * Retrofit call. A successful response body is handed to the caller's listener. An error response
 * becomes either the message parsed into APIError or a fixed Portuguese fallback, and that text is
 * logged and shown. The class keeps no state apart from its log tag, so its methods can be called
 * in any order.
 */
package daniel.rocha.carnaval2015.utils.bloco;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import daniel.rocha.carnaval2015.api.ServiceGenerator;
import daniel.rocha.carnaval2015.api.UserAPI;
import daniel.rocha.carnaval2015.api.model.APIError;
import daniel.rocha.carnaval2015.api.model.CanWatchSendMessageVideoRequest;
import daniel.rocha.carnaval2015.api.model.CanWatchSuperLikeVideoResponse;
import daniel.rocha.carnaval2015.api.model.ErrorUtils;
import daniel.rocha.carnaval2015.api.model.TryMatchRequestParams;
import daniel.rocha.carnaval2015.api.model.WatchLikeVideoResponse;
import daniel.rocha.carnaval2015.api.model.WatchSendMessageVideoResponse;
import daniel.rocha.carnaval2015.api.model.WatchSuperLikeVideoResponse;
import daniel.rocha.carnaval2015.listener.ConfirmLikeRewardedListener;
import daniel.rocha.carnaval2015.listener.ConfirmSendMessageRewardedListener;
import daniel.rocha.carnaval2015.listener.ConfirmSuperLikeRewardedListener;
import daniel.rocha.carnaval2015.listener.VerifySuperLikeRewardedListener;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.matchSearch.listener.TryMatchListener;
import daniel.rocha.carnaval2015.utils.ViewHelper;
import daniel.rocha.carnaval2015.utils.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarnaCrushRequestManager {

    /**
     * Log tag used for every error message and exception that these callbacks send to Logger.
     */
    private static final String TAG = "CarnaCrushRequestManager";

    /**
     * Sends a match attempt built from params. The listener first gets onTryMatchStart with the
     * super-like flag, then onTryMatchError or onTryMatchSuccess. If no user is stored, the error
     * arrives synchronously and no request is made.
     */
    public static void tryMatch(final Context context, TryMatchRequestParams params, final TryMatchListener tryMatchListener){
        // This runs before the login check, so a logged-out caller still sees start followed
        // immediately by the error.
        tryMatchListener.onTryMatchStart(params.isSuperLike());

        User currentUser = new AppPreferences(context).getCurrentUser();

        if (currentUser == null){
            tryMatchListener.onTryMatchError("É necessário estar logado para continuar.");
            return;
        }

        // A UserAPI is requested from ServiceGenerator on every call, passing the current user, a
        // label naming this call, and the context.
        UserAPI userAPI = ServiceGenerator.createService(UserAPI.class, currentUser, "tryMatch", context);
        Call<String> tryMatchCall = userAPI.tryMatch(params);
        // enqueue makes the request asynchronous, so this method returns at once and the listener
        // is reached later from one of the two callbacks below.
        tryMatchCall.enqueue(new Callback<String>() {
            @SuppressWarnings("NullableProblems")
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A status outside 200–299 lands in the else branch, not in onFailure. A
                // successful body string is forwarded unchanged.
                if (response.isSuccessful()){
                    tryMatchListener.onTryMatchSuccess(response.body());
                } else {
                    APIError error = ErrorUtils.parseError(response);
                    // The fallback is replaced only when the parsed error carries a message, so
                    // server text takes precedence over the generic wording.
                    String message = "Não foi possivel enviar sua ação. Tente Novamente.";
                    if (error.message() != null){
                        message = error.message();
                    }
                    // The same text is both logged and passed to the listener, so the log matches
                    // what the user is told.
                    Logger.logError(TAG, message);
                    tryMatchListener.onTryMatchError(message);
                }
            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // onFailure covers cases where no usable HTTP response arrived, such as a network
                // error. The exception is logged, and the user gets a shorter generic message with
                // no server detail.
                Logger.logException(TAG, t);
                tryMatchListener.onTryMatchError("Não foi possivel enviar sua ação.");
            }
        });
    }

    /**
     * Shows the alert for the daily MegaLike limit and makes no request itself. The caller's
     * listener runs on the positive button. The negative button's handler is empty, so declining
     * runs no code here.
     */
    public static void showSuperLikeRewardedPopup(final Context context, DialogInterface.OnClickListener onClickListener){
        String title = "Epa, pera ai!!";
        String message = "Você atingiu o numero máximo de MegaLikes que podem ser enviados por dia. Deseja assistir um video e ganhar mais likes para poder encontrar seu CarnaCrush?";
        String positiveButton = "Assistir";
        String negativeButton = "Não";
        ViewHelper.showAlert(context, title, message, positiveButton, negativeButton,
                onClickListener,
                (dialog, which) -> {

                });
    }

    /**
     * Same alert as showSuperLikeRewardedPopup but for the daily Like limit. Only the message text
     * differs.
     */
    public static void showLikeRewardedPopup(final Context context, DialogInterface.OnClickListener onClickListener){
        String title = "Epa, pera ai!!";
        String message = "Você atingiu o numero máximo de Likes que podem ser enviados por dia. Deseja assistir um video e ganhar mais likes para poder encontrar seu CarnaCrush?";
        String positiveButton = "Assistir";
        String negativeButton = "Não";
        ViewHelper.showAlert(context, title, message, positiveButton, negativeButton,
                onClickListener,
                (dialog, which) -> {

                });
    }

    /**
     * Reports a watched video that grants likes. Without a stored user it shows a toast and
     * finishes the given activity, and the listener is never called. On success the listener gets
     * the response body and a reward toast follows. On an error or failure only a toast is shown,
     * and the listener is not told.
     */
    public static void confirmLikeRewardedPopup(Activity activity, ConfirmLikeRewardedListener confirmLikeRewardedListener){
        User currentUser = new AppPreferences(activity).getCurrentUser();
        if (currentUser == null){
            ViewHelper.showToast(activity, "É necessario estar logado para continuar");
            // With no login nothing can be validated, so the screen that started the flow is
            // closed instead of being left waiting.
            activity.finish();
            return;
        }
        UserAPI userAPI = ServiceGenerator.createService(UserAPI.class, currentUser, "watchLikeVideo", activity);
        Call<WatchLikeVideoResponse> watchLikeVideoCall = userAPI.watchLikeVideo();
        // The progress dialog is shown before the request goes out and is dismissed first in both
        // callbacks, so it stays up for as long as the request runs.
        Dialog progressDialog = ViewHelper.showProgessDialog(activity, "Validando visualização...");
        progressDialog.show();
        watchLikeVideoCall.enqueue(new Callback<WatchLikeVideoResponse>() {
            @SuppressWarnings("NullableProblems")
            @Override
            public void onResponse(Call<WatchLikeVideoResponse> call, Response<WatchLikeVideoResponse> response) {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()){
                    WatchLikeVideoResponse newUserInfo = response.body();
                    // The listener runs before the toast, so any UI change it makes happens first.
                    confirmLikeRewardedListener.onConfirmLikeRewardedSuccess(newUserInfo);
                    ViewHelper.showToast(activity, "Você ganhou mais likes, curta com moderação :)");
                } else {
                    APIError error = ErrorUtils.parseError(response);
                    String message = "Ocorreu um erro ao validar sua visualização. Por favor, entre em contato.";
                    if (error.message() != null){
                        message = error.message();
                    }
                    Logger.logError(TAG, message);
                    // Failure reaches the user only as this toast; the caller's listener gets no
                    // error callback.
                    ViewHelper.showToast(activity, message);
                }
            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onFailure(Call<WatchLikeVideoResponse> call, Throwable t) {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                Logger.logException(TAG, t);
                ViewHelper.showToast(activity, "Houve um erro ao validar sua visualização. Entre em contato conosco");
            }
        });
    }

    /**
     * Asks the server whether a super-like video is available now. It uses the same login check,
     * progress dialog and error toasts as confirmLikeRewardedPopup. The response body goes to the
     * listener unchanged, and no success toast is shown here, so any follow-up is left to the
     * listener.
     */
    public static void verifySuperLikeRewardedPopup(Activity activity, VerifySuperLikeRewardedListener verifySuperLikeRewardedListener){
        User currentUser = new AppPreferences(activity).getCurrentUser();
        if (currentUser == null){
            ViewHelper.showToast(activity, "É necessario estar logado para continuar");
            activity.finish();
            return;
        }
        UserAPI userAPI = ServiceGenerator.createService(UserAPI.class, currentUser, "canWatchSuperLikeVideo", activity);
        Call<CanWatchSuperLikeVideoResponse> canWatchSuperLikeVideoCall = userAPI.canWatchSuperLikeVideo();
        Dialog progressDialog = ViewHelper.showProgessDialog(activity, "Verificando disponibilidade do video...");
        progressDialog.show();
        canWatchSuperLikeVideoCall.enqueue(new Callback<CanWatchSuperLikeVideoResponse>() {
            @SuppressWarnings("NullableProblems")
            @Override
            public void onResponse(Call<CanWatchSuperLikeVideoResponse> call, Response<CanWatchSuperLikeVideoResponse> response) {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()){
                    CanWatchSuperLikeVideoResponse canWatchSuperLikeVideoResponse = response.body();
                    verifySuperLikeRewardedListener.onVerifySuperLikeRewardedSuccess(canWatchSuperLikeVideoResponse);
                } else {
                    APIError error = ErrorUtils.parseError(response);
                    String message = "Ocorreu um erro ao verificar a disponibilidade do video. Por favor, tente novamente.";
                    if (error.message() != null){
                        message = error.message();
                    }
                    Logger.logError(TAG, message);
                    ViewHelper.showToast(activity, message);
                }
            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onFailure(Call<CanWatchSuperLikeVideoResponse> call, Throwable t) {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                Logger.logException(TAG, t);
                ViewHelper.showToast(activity, "Houve um erro ao verificar a disponibilidade. Tente novamente");
            }
        });
    }

    /**
     * Reports a watched super-like video. It mirrors confirmLikeRewardedPopup, but uses the
     * watchSuperLikeVideo call and a MegaLike toast after the listener runs.
     */
    public static void confirmSuperLikeRewardedPopup(Activity activity, ConfirmSuperLikeRewardedListener confirmSuperLikeRewardedListener){
        User currentUser = new AppPreferences(activity).getCurrentUser();
        if (currentUser == null){
            ViewHelper.showToast(activity, "É necessario estar logado para continuar");
            activity.finish();
            return;
        }
        UserAPI userAPI = ServiceGenerator.createService(UserAPI.class, currentUser, "watchSuperLikeVideo", activity);
        Call<WatchSuperLikeVideoResponse> watchSuperLikeVideoCall = userAPI.watchSuperLikeVideo();
        Dialog progressDialog = ViewHelper.showProgessDialog(activity, "Validando visualização...");
        progressDialog.show();
        watchSuperLikeVideoCall.enqueue(new Callback<WatchSuperLikeVideoResponse>() {
            @SuppressWarnings("NullableProblems")
            @Override
            public void onResponse(Call<WatchSuperLikeVideoResponse> call, Response<WatchSuperLikeVideoResponse> response) {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()){
                    WatchSuperLikeVideoResponse newUserInfo = response.body();
                    confirmSuperLikeRewardedListener.onConfirmSuperLikeRewardedSuccess(newUserInfo);
                    ViewHelper.showToast(activity, "Você agora pode enviar MegaLike, curta com moderação :)");
                } else {
                    APIError error = ErrorUtils.parseError(response);
                    String message = "Ocorreu um erro ao validar sua visualização. Por favor, entre em contato.";
                    if (error.message() != null){
                        message = error.message();
                    }
                    Logger.logError(TAG, message);
                    ViewHelper.showToast(activity, message);
                }
            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onFailure(Call<WatchSuperLikeVideoResponse> call, Throwable t) {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                Logger.logException(TAG, t);
                ViewHelper.showToast(activity, "Houve um erro ao validar sua visualização. Entre em contato conosco");
            }
        });
    }

    /**
     * Reports a watched video for sending a message, passing the given request object to
     * watchSendMessageVideo. Unlike the like flows, success shows no toast, so all feedback after
     * a success is left to the listener.
     */
    public static void confirmSendMessageRewarded(Activity activity, CanWatchSendMessageVideoRequest canWatchSendMessageVideoRequest, ConfirmSendMessageRewardedListener confirmSendMessageRewardedListener){
        User currentUser = new AppPreferences(activity).getCurrentUser();
        if (currentUser == null){
            ViewHelper.showToast(activity, "É necessario estar logado para continuar");
            activity.finish();
            return;
        }
        UserAPI userAPI = ServiceGenerator.createService(UserAPI.class, currentUser, "watchSendMessageVideo", activity);
        Call<WatchSendMessageVideoResponse> watchSendMessageVideoCall = userAPI.watchSendMessageVideo(canWatchSendMessageVideoRequest);
        Dialog progressDialog = ViewHelper.showProgessDialog(activity, "Validando visualização do video...");
        progressDialog.show();
        watchSendMessageVideoCall.enqueue(new Callback<WatchSendMessageVideoResponse>() {
            @SuppressWarnings("NullableProblems")
            @Override
            public void onResponse(Call<WatchSendMessageVideoResponse> call, Response<WatchSendMessageVideoResponse> response) {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()){
                    // The body is forwarded straight to the listener without being stored in a
                    // local first.
                    confirmSendMessageRewardedListener.onConfirmSendMessageRewardedSuccess(response.body());
                } else {
                    // Error handling matches the other methods: the parsed server message if
                    // present, otherwise the fixed text, then logged and shown as a toast.
                    APIError error = ErrorUtils.parseError(response);
                    String message = "Ocorreu um erro ao validar sua visualização. Por favor, entre em contato.";
                    if (error.message() != null){
                        message = error.message();
                    }
                    Logger.logError(TAG, message);
                    ViewHelper.showToast(activity, message);
                }
            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onFailure(Call<WatchSendMessageVideoResponse> call, Throwable t) {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                Logger.logException(TAG, t);
                ViewHelper.showToast(activity, "Houve um erro ao validar sua visualização. Entre em contato conosco");
            }
        });
    }
}
