/*
 * Callbacks for confirming presence at a Bloco: a start signal, then either success or an error
 * message.
 */
package daniel.rocha.carnaval2015.listener;

import daniel.rocha.carnaval2015.model.Bloco;

public interface ConfirmPresenceListener {
    void onConfirmPresenceStart();

    void onConfirmPresenceSuccess(Bloco bloco);

    void onConfirmPresenceError(Bloco bloco, String errorMessage);

}
