/*
 * Callbacks for a login attempt: a start signal, then success or an error message.
 */
package daniel.rocha.carnaval2015.login;

public interface LoginListener {
    void onSuccess();

    void onError(String errorMessage);

    void onLoginStart();
}
