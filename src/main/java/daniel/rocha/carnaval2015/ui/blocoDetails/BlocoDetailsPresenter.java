/*
 * Carries out the bloco details requests. Loading a bloco and confirming presence go straight to
 * BlocoRequestsManager. rate and getRate first require a stored user with a non-empty auth token,
 * then build a UserAPI for that user and enqueue an asynchronous Retrofit call. Every outcome of
 * those two methods ends in one listener callback, except a failure of a cancelled call, which is
 * dropped silently. A returned null means no request was sent and the error callback has already
 * run.
 */
package daniel.rocha.carnaval2015.ui.blocoDetails;

import android.content.Context;

import daniel.rocha.carnaval2015.api.ServiceGenerator;
import daniel.rocha.carnaval2015.api.UserAPI;
import daniel.rocha.carnaval2015.api.model.APIError;
import daniel.rocha.carnaval2015.api.model.ErrorUtils;
import daniel.rocha.carnaval2015.api.model.RateParams;
import daniel.rocha.carnaval2015.api.model.RateResponse;
import daniel.rocha.carnaval2015.listener.ConfirmPresenceListener;
import daniel.rocha.carnaval2015.listener.GetBlocoDetailsListener;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.Rate;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.blocoDetails.listener.GetRateListener;
import daniel.rocha.carnaval2015.ui.blocoDetails.listener.RateListener;
import daniel.rocha.carnaval2015.utils.bloco.BlocoRequestsManager;
import daniel.rocha.carnaval2015.utils.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlocoDetailsPresenter implements BlocoDetailsContract.Presenter {

    private BlocoDetailsContract.View viewContract;
    private final String TAG = "BlocoDetailsPresenter";

    public BlocoDetailsPresenter(BlocoDetailsContract.View viewContract) {this.viewContract = viewContract;}

    @Override
    public void confirmPresence(Context context, final Bloco bloco, ConfirmPresenceListener listener) {
        BlocoRequestsManager.confirmPresence(
                context, bloco, BlocoRequestsManager.BlocoRequestsManagerEnumConfirmType.DETALHES, listener);
    }

    @Override
    public Call<RateResponse> rate(Context context, RateParams params, final RateListener rateListener) {
        // The current user is read from preferences on every call rather than held in the
        // presenter, so a login or logout between calls takes effect.
        AppPreferences phPreferences = new AppPreferences(context);
        User loggedUser = phPreferences.getCurrentUser();
        String authToken;
        Call<RateResponse> call;
        // The error callback runs synchronously, before null is returned. A caller must therefore
        // handle an error that arrives while its own rate call is still on the stack.
        if (loggedUser == null) { //all requests must be with logged user
            String errorMessage = "Usuário deve estar logado para confirmar presença";
            Logger.logError(TAG, errorMessage);
            rateListener.onRateError(errorMessage);
            return null;
        }
        authToken = loggedUser.getAuthToken();
        // A null token and an empty token are rejected the same way. Neither creates a request.
        if(authToken  == null || authToken .isEmpty()) {
            String errorMessage = "token obrigatorio para confirmar presença";
            Logger.logError(TAG, errorMessage);//token required
            rateListener.onRateError(errorMessage);
            return null;
        } else {
            // The service is built per call from the current user, with the label "rate". getRate
            // uses "getMyRate" instead.
            UserAPI api = ServiceGenerator.createService(UserAPI.class, loggedUser, "rate", context);
            call = api.rate(params);
            // enqueue returns immediately. With Retrofit's default Android setup the callbacks run
            // on the main thread.
            call.enqueue(new Callback<RateResponse>() {
                @Override
                public void onResponse(Call<RateResponse> call, Response<RateResponse> response) {
                    // isSuccessful means an HTTP status in the 2xx range. The parsed body is
                    // passed to the listener as it is.
                    if (response.isSuccessful()) {
                        rateListener.onRateSuccess(response.body());
                    } else {
                        // For a non-2xx response, the server's error message is used when the
                        // parsed error carries one. Otherwise the generic message set just below
                        // is shown.
                        APIError error = ErrorUtils.parseError(response);
                        String errorMessage = "Ocorreu um erro ao tentar fazer sua avaliação. Por favor, tente novamente.";
                        if(error.message() != null){
                            errorMessage = error.message();
                        }
                        Logger.logError(TAG, errorMessage);
                        rateListener.onRateError(errorMessage);
                    }
                }

                @Override
                public void onFailure(Call<RateResponse> call, Throwable t) {
                    // Cancelling the returned Call also ends in onFailure. That case is skipped so
                    // the listener is not called after the caller has given up on the request.
                    if (!call.isCanceled()) {
                        String errorMessage = "Ocorreu um erro ao tentar fazer sua avaliação.";
                        // The throwable is only logged. The listener receives a fixed message,
                        // never the exception details.
                        Logger.logException(TAG, t);
                        rateListener.onRateError(errorMessage);
                    }
                }
            });
            // Handed back so the caller can cancel the request while it is still in flight.
            return call;
        }
    }

    @Override
    public Call<Rate> getRate(Context context, int blocoId, final GetRateListener getRateListener) {
        AppPreferences phPreferences = new AppPreferences(context);
        User loggedUser = phPreferences.getCurrentUser();
        String authToken;
        Call<Rate> call;
        if (loggedUser == null) { //all requests must be with logged user
            String errorMessage = "Usuário deve estar logado para confirmar presença";
            Logger.logError(TAG, errorMessage);
            getRateListener.onGetRateError(errorMessage);
            return null;
        }
        authToken = loggedUser.getAuthToken();
        if(authToken  == null || authToken .isEmpty()) {
            String errorMessage = "token obrigatorio para confirmar presença";
            Logger.logError(TAG, errorMessage);//token required
            getRateListener.onGetRateError(errorMessage);
            return null;
        } else {
            UserAPI api = ServiceGenerator.createService(UserAPI.class, loggedUser, "getMyRate", context);
            call = api.getMyRate(blocoId);
            call.enqueue(new Callback<Rate>() {
                @Override
                public void onResponse(Call<Rate> call, Response<Rate> response) {
                    if (response.isSuccessful()) {
                        getRateListener.onGetRateSuccess(response.body());
                    } else {
                        APIError error = ErrorUtils.parseError(response);
                        String errorMessage = "Ocorreu um erro ao tentar buscar sua avaliação. Por favor, tente novamente.";
                        if(error.message() != null){
                            errorMessage = error.message();
                        }
                        Logger.logError(TAG, errorMessage);
                        getRateListener.onGetRateError(errorMessage);
                    }
                }

                @Override
                public void onFailure(Call<Rate> call, Throwable t) {
                    // Same rule as in rate: a failure caused by cancelling the call reaches
                    // neither the log nor the listener.
                    if (!call.isCanceled()) {
                        String errorMessage = "Ocorreu um erro ao tentar buscar sua avaliação.";
                        Logger.logException(TAG, t);
                        getRateListener.onGetRateError(errorMessage);
                    }
                }
            });
            return call;
        }
    }

    @Override
    public void getBloco(Context context, int idBloco, GetBlocoDetailsListener getBlocoDetailsListener) {
        // The listener is passed through unchanged, so every result of this request comes from
        // BlocoRequestsManager.
        BlocoRequestsManager.getBloco(context, idBloco, getBlocoDetailsListener);
    }
}
