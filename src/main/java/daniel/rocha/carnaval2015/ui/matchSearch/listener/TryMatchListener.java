package daniel.rocha.carnaval2015.ui.matchSearch.listener;

/**
 * Callbacks for one match attempt; success carries the server's answer as a string.
 */
public interface TryMatchListener {
  void onTryMatchStart(boolean showProgress);
  void onTryMatchSuccess(String result);
  void onTryMatchError(String message);
}
