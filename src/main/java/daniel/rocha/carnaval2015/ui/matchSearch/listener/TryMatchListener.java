package daniel.rocha.carnaval2015.ui.matchSearch.listener;

/**
 * Callbacks for one match attempt; the id arrives as a string.
 */
public interface TryMatchListener {
  void onTryMatchStart(boolean showProgress);
  void onTryMatchSuccess(String match_id);
  void onTryMatchError(String message);
}
