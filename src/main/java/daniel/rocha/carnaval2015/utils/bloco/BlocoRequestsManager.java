/*
 * Sends a bloco's presence confirmations and detail lookups to the server through Retrofit, and
 * reports results to listener callbacks. confirmPresence changes the local BlocoModel first: it
 * flips the confirmed flag, adjusts the counts and records analytics. It then checks the user
 * stored in AppPreferences, saves that user's adjusted count and enqueues the request. A
 * successful response sets or cancels a reminder, while an error response or a network failure
 * reverts the local change through undoToggle. getBloco picks an authenticated or anonymous
 * service depending on the stored user and passes the fetched model to its listener.
 */
package daniel.rocha.carnaval2015.utils.bloco;

import android.content.Context;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.analytics.AnalyticsManager;
import daniel.rocha.carnaval2015.api.EventsAPI;
import daniel.rocha.carnaval2015.api.ServiceGenerator;
import daniel.rocha.carnaval2015.api.UserAPI;
import daniel.rocha.carnaval2015.listener.ConfirmPresenceListener;
import daniel.rocha.carnaval2015.listener.GetBlocoDetailsListener;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.notification.MyNotificationManager;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.utils.DateHelper;
import daniel.rocha.carnaval2015.utils.logger.Logger;
import daniel.rocha.carnaval2015.utils.ui.CustomAppRater;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlocoRequestsManager {

    private final static String TAG = "BlocoRequestsManager";

    /**
     * Convenience overload for callers that need no callbacks; it passes a null listener, and
     * every callback below is guarded against that.
     */
    public static void confirmPresence(Context context, Bloco bloco, BlocoRequestsManagerEnumConfirmType actionConfirmType){
        confirmPresence(context, bloco, actionConfirmType, null);
    }

    /**
     * utilitário de confirmação de presença, faz a requisição para registrar / desregistrar a presença<br />
     *
     * @param actionConfirmType tipo da ação para analytics
     * @param confirmPresenceListener listener para acessar os callbacks locais
     */
    public static void confirmPresence(final Context context, Bloco bloco, BlocoRequestsManagerEnumConfirmType actionConfirmType, final ConfirmPresenceListener confirmPresenceListener){

        // Start is signalled before any check, so a listener always sees start followed by either
        // success or error, even when no user is logged in.
        if(confirmPresenceListener != null) {
            confirmPresenceListener.onConfirmPresenceStart();
        }

        final BlocoModel blocoModel = bloco.getBlocoModel();
        // The local state is flipped before any check or request; a missing user or a failed call
        // undoes it (undoToggle).
        blocoModel.setConfirmed(!blocoModel.isConfirmed());

        String label = AnalyticsManager.INSTANCE.formatAnalyticsLabel(context, bloco.getStringId());
        // This reads the flag after the flip, so true means the user is now confirming and false
        // means desisting.
        if(blocoModel.isConfirmed()){

            // The rating prompt is only considered on confirmation, never on desistance.
            CustomAppRater.INSTANCE.showIfNeeds(context);

            blocoModel.setConfirmedQty(blocoModel.getConfirmedQty() + 1);

            // Only LISTA and DETALHES have a confirm action string, so an AGENDA confirmation is
            // tracked with an empty action.
            String action = "";
            switch (actionConfirmType){
                case LISTA:
                    action = context.getString(R.string.listConfirmAction);
                    break;
                case DETALHES:
                    action = context.getString(R.string.detailsConfirmAction);
                    break;
            }
            AnalyticsManager.INSTANCE.trackEvent(context.getString(R.string.confirmCategory), action, label);
        } else {
            // The count never drops below zero, so desisting from a bloco showing 0 confirmations
            // leaves it at 0.
            if(blocoModel.getConfirmedQty() > 0) {
                blocoModel.setConfirmedQty(blocoModel.getConfirmedQty() - 1);
            }

            String action = "";
            switch (actionConfirmType){
                case LISTA:
                    action = context.getString(R.string.listDesistAction);
                    break;
                case DETALHES:
                    action = context.getString(R.string.detailstDesistAction);
                    break;
                case AGENDA:
                    action = context.getString(R.string.agendaDesistAction);
                    break;
            }
            AnalyticsManager.INSTANCE.trackEvent(context.getString(R.string.disconfirmCategory), action, label);
        }

        // The user is looked up only after the toggle, counts and analytics, so those have already
        // happened when the null-user path reverts them.
        AppPreferences appPreferences = new AppPreferences(context);
        User user = appPreferences.getCurrentUser();

        if(user == null){
            Logger.logError(TAG, "Usuário deve estar logado para confirmar presença");
            undoToggle(context, blocoModel);
            if(confirmPresenceListener != null){
                confirmPresenceListener.onConfirmPresenceError(bloco, "Usuário deve estar logado para confirmar presença");
            }
            return;
        }

        // A null or empty token reports an error to the listener and returns before any request is
        // built.
        String token = user.getAuthToken();
        if(token == null || token.isEmpty()) {
            Logger.logError(TAG, "token obrigatorio para confirmar presença");
            if(confirmPresenceListener != null){
                confirmPresenceListener.onConfirmPresenceError(bloco, "token obrigatorio para confirmar presença");
            }
            return;
        }

        // The user's agenda count (profile) follows each toggle once, like the bloco's count above.
        user.setConfirmedQty(user.getConfirmedQty() + (blocoModel.isConfirmed() ? 1 : -1));
        // The adjusted user is saved before the request, so the stored profile shows the new count
        // while the call is in flight.
        appPreferences.setCurrentUser(user);

        // The service is built with the current user, and the same call is used for both
        // confirming and desisting.
        UserAPI userService = ServiceGenerator.createService(UserAPI.class, user, "confirmPresence", context);
        Call<String> call = userService.confirmPresence(bloco.getBlocoModel().getId());
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // The callback reuses the same BlocoModel instance that was flipped above, so it
                // sees the toggled state.
                if(response.isSuccessful()){

                    // Today at midnight, like the bloco's date, so a bloco tomorrow is one day away.
                    Date today = DateHelper.stringToDate(DateHelper.dateToString(new Date()));

                    if(blocoModel.isConfirmed()){

                        Date blocoDate = DateHelper.stringToDate(blocoModel.getInitialDate());
                        long difference = DateHelper.getDifferenceBetweenDatesInDays(blocoDate, today);
                        // A bloco today or in the past gets no reminder, because there is no
                        // earlier day on which to fire it.
                        if(difference >= 1) {

                            //só cria lembrete de presença se o dia for maior ou igual um da data atual
                            Calendar cal = DateHelper.getCalendarByDateAndHour(blocoModel.getInitialDate(),
                                    blocoModel.getInitialHour());
                            // The reminder says the bloco is tomorrow: it goes off the day before, at its hour.
                            cal.add(Calendar.DAY_OF_MONTH, -1);
                            MyNotificationManager.setReminder(context, cal, blocoModel.getId(), blocoModel.getName());
                        }
                    } else {
                        // A successful desistance cancels by bloco id, whether or not a reminder
                        // was ever set, for example after a same-day confirmation.
                        MyNotificationManager.cancelReminder(context, bloco.getBlocoModel().getId());
                    }
                } else {
                    // An HTTP error restores the previous state and counts before the listener is
                    // told.
                    undoToggle(context, blocoModel);
                }

                // The listener runs after the reminder work and after any revert, so it reads the
                // final local state.
                if(confirmPresenceListener != null){
                    if(response.isSuccessful()) {
                        confirmPresenceListener.onConfirmPresenceSuccess(bloco);
                    } else {
                        confirmPresenceListener.onConfirmPresenceError(bloco, "Erro ao confirmar presença");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure undoes the local toggle and notifies the listener; it is not
                // logged.
                undoToggle(context, blocoModel);
                if(confirmPresenceListener != null){
                    confirmPresenceListener.onConfirmPresenceError(bloco, "Não foi possivel confirmar sua presença");
                }
            }
        });
    }

    /**
     * Undoes the local toggle of confirmPresence (state and counts) when the server did not store it.
     */
    private static void undoToggle(Context context, BlocoModel blocoModel) {
        // Flipping back restores the state from before confirmPresence ran. The sign of the change
        // is taken from that restored state.
        blocoModel.setConfirmed(!blocoModel.isConfirmed());
        // Example: a confirmation raised the count from 3 to 4 and then failed. The state goes
        // back to unconfirmed, so change is -1 and the count returns to 3.
        int change = blocoModel.isConfirmed() ? 1 : -1;
        // Clamped at zero, matching the floor used when desisting.
        blocoModel.setConfirmedQty(Math.max(0, blocoModel.getConfirmedQty() + change));
        AppPreferences appPreferences = new AppPreferences(context);
        User user = appPreferences.getCurrentUser();
        // With no stored user there is no profile count to restore, so only the bloco is reverted.
        if(user != null) {
            user.setConfirmedQty(user.getConfirmedQty() + change);
            appPreferences.setCurrentUser(user);
        }
    }

    /**
     * Fetches one bloco by id. The listener is required, since it is called without a null check:
     * first start, then exactly one success or error.
     */
    public static void getBloco(Context context, int blocoId, final GetBlocoDetailsListener getBlocoDetailsListener){

        getBlocoDetailsListener.onGetBlocoStart();

        AppPreferences appPreferences = new AppPreferences(context);
        User user = appPreferences.getCurrentUser();
        EventsAPI eventService;
        String token = null;

        // A stored user with a non-null token gets the authenticated service; anyone else falls
        // back to the anonymous one.
        if(user != null && user.getAuthToken() != null) {

            token = user.getAuthToken();
            eventService = ServiceGenerator.createService(EventsAPI.class, user, "getBloco", context);

        } else {

            eventService = ServiceGenerator.createService(EventsAPI.class);
        }

        Call<BlocoModel> call = eventService.getBloco(blocoId);
        call.enqueue(new Callback<BlocoModel>() {

            @Override
            public void onResponse(Call<BlocoModel> call, Response<BlocoModel> response) {

                if(response.isSuccessful()){
                    // The body is handed to the listener as is, with no null check of its own.
                    BlocoModel blocoModel = response.body();

                    getBlocoDetailsListener.onGetBlocoSuccess(blocoModel);

                } else {

                    // A non-success HTTP status and a network failure report different messages,
                    // and only the failure is logged.
                    getBlocoDetailsListener.onGetBlocoError("Não foi possivel buscar seu bloco");
                }
            }

            @Override
            public void onFailure(Call<BlocoModel> call, Throwable t) {

                Logger.logException(TAG, t);
                getBlocoDetailsListener.onGetBlocoError("Não foi possivel buscar o bloco");
            }
        });

    }

    /**
     * Tells which screen triggered a confirmation; it only selects the analytics action string.
     */
    public static enum BlocoRequestsManagerEnumConfirmType{

        AGENDA, LISTA, DETALHES
    }
}
