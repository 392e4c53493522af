/*
 * Defines the match search screen's two sides: View lists the screen operations the presenter may
 * drive, and Presenter lists the requests the screen starts, each reporting through a listener
 * instead of a return value.
 */
package daniel.rocha.carnaval2015.ui.matchSearch;

import android.content.Context;

import daniel.rocha.carnaval2015.api.model.TryMatchRequestParams;
import daniel.rocha.carnaval2015.ui.matchSearch.listener.GetPossibleMatchesListener;
import daniel.rocha.carnaval2015.ui.matchSearch.listener.TryMatchListener;

public interface MatchSearchContract {

  interface View {
    void initToolbar();
    void showProgress();
    void hideProgress();
    void showList();
    void showErrorMessage(String msg);
  }

  interface Presenter {
    void initView();
    /**
     * listPosition is taken but only params and the listener reach the request.
     */
    void tryMatch(Context context, final int listPosition, TryMatchRequestParams params, final TryMatchListener tryMatchListener);
    /**
     * eventId and oldestCreatedAt go unchanged into the API call, and showProgress only reaches
     * the listener's start callback.
     */
    void getPossibleMatches(Context context, int eventId, String oldestCreatedAt, boolean showProgress, final GetPossibleMatchesListener getPossibleMatchesListener);
  }
}
