/*
 * Receives the outcome of a possible-matches request: start comes first with the caller's progress
 * flag, then the response or an error message.
 */
package daniel.rocha.carnaval2015.ui.matchSearch.listener;

import daniel.rocha.carnaval2015.api.model.GetPossibleMatchesResponse;

public interface GetPossibleMatchesListener {
  void onGetPossibleMatchesStart(boolean showProgress);
  void onGetPossibleMatchesSuccess(GetPossibleMatchesResponse getPossibleMatchesResponse);
  void onGetPossibleMatchesError(String message);
}
