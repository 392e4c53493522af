/*
 * Fetches, posts and deletes event comments over Retrofit for one view, and turns every outcome
 * into that view's start, success or error callbacks. Each method reads the signed-in user from
 * AppPreferences again on every call. getComments falls back to an anonymous service when nobody
 * is logged in, while sending and removing report an error without making any request. Requests
 * are enqueued asynchronously, so the success or error callback arrives later, after the start
 * callback. Server error bodies are parsed through ErrorUtils, and their message replaces the
 * generic Portuguese text when present.
 */
package daniel.rocha.carnaval2015.ui.comments;

import android.content.Context;

import androidx.annotation.NonNull;

import daniel.rocha.carnaval2015.api.EventsAPI;
import daniel.rocha.carnaval2015.api.ServiceGenerator;
import daniel.rocha.carnaval2015.api.UserAPI;
import daniel.rocha.carnaval2015.api.model.APIError;
import daniel.rocha.carnaval2015.api.model.ErrorUtils;
import daniel.rocha.carnaval2015.model.Comment;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsPresenter implements CommentsContract.Presenter {

    /**
     * Tag shared by every Logger call in this class, so log lines from all three operations carry
     * one label.
     */
    private final String TAG = "CommentsPresenter";

    /**
     * The single view that receives all callbacks; it is set once in the constructor and never
     * cleared here, so in-flight requests still report to it.
     */
    private CommentsContract.View viewContract;

    public CommentsPresenter(CommentsContract.View viewContract) {
        this.viewContract = viewContract;
    }

    @Override
    public void getComments(final Context context, int eventId, String since) {
        // Start is signalled before the user lookup and service creation, so the loading state
        // appears for anonymous reads too.
        viewContract.onGetCommentsStart();
        AppPreferences preferences = new AppPreferences(context);
        User currentUser = preferences.getCurrentUser();

        EventsAPI service;
        // A logged-in user gets a service built with their credentials and the operation name
        // "getComments"; otherwise the plain service is used, so reading comments never requires
        // login.
        if (currentUser != null) {
            service = ServiceGenerator.createService(
                EventsAPI.class,
                    currentUser,
                    "getComments",
                    context
            );
        } else {
            service = ServiceGenerator.createService(EventsAPI.class);
        }

        // since is passed through unchanged; the server decides how it filters the result.
        Call<ArrayList<Comment>> call = service.getComments(eventId, since);

        call.enqueue(new Callback<ArrayList<Comment>>() {

            @Override
            public void onResponse(@NonNull Call<ArrayList<Comment>> call,
                                   @NonNull Response<ArrayList<Comment>> response) {
                // Non-2xx responses take the error branch below; transport failures such as lost
                // connectivity arrive in onFailure instead.
                if (response.isSuccessful()) {
                    ArrayList<Comment> commentsList = response.body();
                    viewContract.onGetCommentsSuccess(commentsList);
                }else {
                    APIError error = ErrorUtils.parseError(response);

                    // Generic fallback text, overwritten below when the parsed error body carries
                    // its own message.
                    String errorMessage = "Ocorreu um erro ao buscar os comentários. Por favor, tente novamente.";
                    if (error.message() !=null) {
                        errorMessage = error.message();
                    }

                    Logger.logError(TAG, errorMessage);
                    viewContract.onGetCommentsError(errorMessage);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Comment>> call, @NonNull Throwable t) {
                Logger.logException(TAG, t);
                // Network or conversion failures use a shorter message without the retry hint; the
                // exception itself goes only to the log, not to the view.
                viewContract.onGetCommentsError("Ocorreu um erro ao buscar os comentários.");
            }
        });
    }

    @Override
    public void sendComment(Context context, final Comment comment) {
        AppPreferences preferences = new AppPreferences(context);
        final User currentUser = preferences.getCurrentUser();

        // Sending requires a logged-in user; without one no request is made and no start callback
        // fires, only the error.
        if (currentUser != null) {
            UserAPI service = ServiceGenerator.createService(
                UserAPI.class, currentUser, "comment", context);

            // Start fires only after the login check passes, so the view sees onSendCommentStart
            // only for requests that are actually enqueued.
            viewContract.onSendCommentStart();

            Call<Comment> commentCall = service.comment(comment);

            commentCall.enqueue(new Callback<Comment>() {

                @Override
                public void onResponse(@NonNull Call<Comment> call, @NonNull Response<Comment> response) {
                    if (response.isSuccessful()) {
                        Comment sentComment = response.body();
                        // The returned comment is given the local User object before reaching the
                        // view, whatever user data the response held; currentUser is final so this
                        // callback can capture it.
                        sentComment.setUser(currentUser);
                        viewContract.onSendComentSuccess(sentComment);
                    }else {
                        APIError error = ErrorUtils.parseError(response);

                        String errorMessage = "Ocorreu um erro ao enviar seu comentário. Por favor, tente novamente.";
                        if (error.message() !=null) {
                            errorMessage = error.message();
                        }

                        Logger.logError(TAG, errorMessage);
                        viewContract.onSendCommentError(errorMessage);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Comment> call, @NonNull Throwable t) {
                    Logger.logException(TAG, t);
                    viewContract.onSendCommentError("Ocorreu um erro ao enviar seu comentário.");
                }
            });
        }else {
            String message = "É necessário estar logado para enviar comentário";
            Logger.logError(TAG, message);
            viewContract.onSendCommentError(message);
        }
    }

    @Override
    public void removeComment(Context context, final int commentId) {
        AppPreferences preferences = new AppPreferences(context);
        final User currentUser = preferences.getCurrentUser();

        if (currentUser != null) {
            UserAPI service = ServiceGenerator.createService(
                    UserAPI.class, currentUser, "removeComment", context);

            viewContract.onRemoveCommentStart();

            // The id is wrapped in a map under the key "commentId", and that map becomes the
            // request payload.
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("commentId", commentId);

            Call<String> call = service.removeComment(hashMap);

            call.enqueue(new Callback<String>() {

                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    if (response.isSuccessful()) {
                        // Success reports the id captured from the method argument; the response
                        // body is not read.
                        viewContract.onRemoveCommentSuccess(commentId);
                    }else {
                        APIError error = ErrorUtils.parseError(response);

                        String errorMessage = "Ocorreu um erro ao excluir seu comentário. Por favor, tente novamente.";
                        if (error.message() !=null) {
                            errorMessage = error.message();
                        }

                        Logger.logError(TAG, errorMessage);
                        viewContract.onRemoveCommentError(errorMessage);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    Logger.logException(TAG, t);
                    viewContract.onRemoveCommentError("Ocorreu um erro ao excluir seu comentário.");
                }
            });
        }else {
            // Same login rule as sending: no request and no start callback, only the error.
            String message = "É necessário estar logado para excluir comentário";
            Logger.logError(TAG, message);
            viewContract.onRemoveCommentError(message);
        }
    }
}
