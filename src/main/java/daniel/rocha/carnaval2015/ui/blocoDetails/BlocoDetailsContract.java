/*
 * Declares the two sides of the bloco details screen. View lists the progress, toolbar, list and
 * error-message operations that the screen offers. Presenter lists the requests the screen makes:
 * load a bloco, confirm presence, and read or send the user's rating.
 */
package daniel.rocha.carnaval2015.ui.blocoDetails;

import android.content.Context;

import daniel.rocha.carnaval2015.api.model.RateParams;
import daniel.rocha.carnaval2015.api.model.RateResponse;
import daniel.rocha.carnaval2015.listener.ConfirmPresenceListener;
import daniel.rocha.carnaval2015.listener.GetBlocoDetailsListener;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.Rate;
import daniel.rocha.carnaval2015.ui.blocoDetails.listener.GetRateListener;
import daniel.rocha.carnaval2015.ui.blocoDetails.listener.RateListener;

import retrofit2.Call;

public interface BlocoDetailsContract {

    interface View {
        void showProgress();
        void hideProgress();
        void initToolbar();
        void showList();
        void showErrorMessage(String message, int retryNumbers);
    }

    interface Presenter {
        void getBloco(Context context, int idBloco, GetBlocoDetailsListener getBlocoDetailsListener);
        void confirmPresence(Context context, final Bloco bloco, ConfirmPresenceListener listener);
        /**
         * The returned Call lets the caller cancel the request. The presenter returns null when it
         * sent no request.
         */
        Call<RateResponse> rate(Context context, RateParams params, RateListener rateListener);
        Call<Rate> getRate(Context context, int blocoId, GetRateListener getRateListener);
    }

}
