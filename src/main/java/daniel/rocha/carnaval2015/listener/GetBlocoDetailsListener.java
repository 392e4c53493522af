/*
 * Callbacks for loading a BlocoModel's details: a start signal, then the loaded model or an error
 * message.
 */
package daniel.rocha.carnaval2015.listener;

import daniel.rocha.carnaval2015.model.BlocoModel;

public interface GetBlocoDetailsListener {
    void onGetBlocoStart();

    void onGetBlocoSuccess(BlocoModel bloco);

    void onGetBlocoError(String errorMessage);
}
