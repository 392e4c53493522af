/*
 * Handles match search requests for the screen. tryMatch passes its params and listener to
 * CarnaCrushRequestManager. getPossibleMatches builds a UserAPI client for the stored current user
 * and queues an asynchronous Retrofit call. The caller hears the outcome only through the
 * listener: start first, then one error or success call.
 */
package daniel.rocha.carnaval2015.ui.matchSearch;

import android.content.Context;

import daniel.rocha.carnaval2015.api.ServiceGenerator;
import daniel.rocha.carnaval2015.api.UserAPI;
import daniel.rocha.carnaval2015.api.model.APIError;
import daniel.rocha.carnaval2015.api.model.ErrorUtils;
import daniel.rocha.carnaval2015.api.model.GetPossibleMatchesResponse;
import daniel.rocha.carnaval2015.api.model.TryMatchRequestParams;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.matchSearch.listener.GetPossibleMatchesListener;
import daniel.rocha.carnaval2015.ui.matchSearch.listener.TryMatchListener;
import daniel.rocha.carnaval2015.utils.bloco.CarnaCrushRequestManager;
import daniel.rocha.carnaval2015.utils.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MatchSearchPresenter implements MatchSearchContract.Presenter {

  /**
   * Tag passed to Logger, so log lines from this class carry its simple name.
   */
  private final String TAG = MatchSearchPresenter.class.getSimpleName();
  private MatchSearchContract.View viewContract;

  public MatchSearchPresenter(MatchSearchContract.View view){
    viewContract = view;
  }

  public void initView(){
  }

  @Override
  public void tryMatch(Context context, int listPosition, TryMatchRequestParams params, TryMatchListener tryMatchListener) {
    CarnaCrushRequestManager.tryMatch(context, params, tryMatchListener);
  }

  @Override
  public void getPossibleMatches(Context context, int eventId, String oldestCreatedAt, boolean showProgress, final GetPossibleMatchesListener getPossibleMatchesListener) {
    // Start is reported before the login check, so a caller with no stored user still gets start
    // followed by the login error.
    getPossibleMatchesListener.onGetPossibleMatchesStart(showProgress);

    AppPreferences appPreferences = new AppPreferences(context);
    User currentUser = appPreferences.getCurrentUser();

    // Without a logged-in user no client is built and no request is sent.
    if (currentUser==null) {
      getPossibleMatchesListener.onGetPossibleMatchesError("É necessário estar logado para continuar.");
      return;
    }

    // The client is built anew for each call from the current user's data.
    UserAPI userClient = ServiceGenerator.createService(UserAPI.class, currentUser, "getPossibleMatches", context);
    Call<GetPossibleMatchesResponse> call = userClient.getPossibleMatches(eventId, oldestCreatedAt);

    call.enqueue(new Callback<GetPossibleMatchesResponse>() {
      // On Android, Retrofit runs these callbacks on the main thread, so the listener may update
      // views directly.
      @Override
      public void onResponse(Call<GetPossibleMatchesResponse> call, Response<GetPossibleMatchesResponse> response) {
        if (response.isSuccessful()) {
          getPossibleMatchesListener.onGetPossibleMatchesSuccess(response.body());
        } else {
          // A server-supplied message replaces the default text. For example, an error body whose
          // message is present is logged and shown as is.
          APIError apiError = ErrorUtils.parseError(response);
          String errorMsg = "Não foi possivel trazer seus matches. Tente Novamente.";

          if (apiError.message() != null) {
            errorMsg = apiError.message();
          }

          Logger.logError(TAG, errorMsg);
          getPossibleMatchesListener.onGetPossibleMatchesError(errorMsg);
        }
      }

      @Override
      public void onFailure(Call<GetPossibleMatchesResponse> call, Throwable t) {
        // Network or conversion failures are logged with their exception, and the listener gets a
        // fixed message with no server detail.
        Logger.logException(TAG, t);
        getPossibleMatchesListener.onGetPossibleMatchesError("Não foi possivel trazer seus matches.");
      }
    });
  }
}
