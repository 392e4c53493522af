/*
 * Runs the chat screen's two network operations, loading recent messages and sending a message, on
 * behalf of a ChatContract.View. Each call reads the logged-in user from AppPreferences, builds a
 * UserAPI service for that user and enqueues an asynchronous Retrofit request. Progress is
 * reported only through the listener passed in: a start callback first, then exactly one success
 * or error callback. Error text comes from the server's parsed error message when present,
 * otherwise from a fixed message, and every failure is logged under TAG.
 */
package daniel.rocha.carnaval2015.ui.chat;

import android.content.Context;

import daniel.rocha.carnaval2015.api.ServiceGenerator;
import daniel.rocha.carnaval2015.api.UserAPI;
import daniel.rocha.carnaval2015.api.model.APIError;
import daniel.rocha.carnaval2015.api.model.ErrorUtils;
import daniel.rocha.carnaval2015.api.model.GetLastMessagesResponse;
import daniel.rocha.carnaval2015.api.model.SendMessageParams;
import daniel.rocha.carnaval2015.api.model.SendMessageResponse;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.chat.listener.GetLastMessagesListener;
import daniel.rocha.carnaval2015.ui.chat.listener.SendMessageListener;
import daniel.rocha.carnaval2015.utils.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatPresenter implements ChatContract.Presenter{

    /**
     * Held for the view-driven contract, though the two request methods here report only through
     * their listeners.
     */
    private ChatContract.View viewContract;
    private final String TAG = "ChatPresenter";

    public ChatPresenter(ChatContract.View viewContract){
        this.viewContract = viewContract;
    }

    /**
     * Does nothing; callers may invoke it without side effects.
     */
    @Override
    public void initView() {
    }

    @Override
    public void getMessages(Context context, int chatId, String minMessageDate, final GetLastMessagesListener getLastMessagesListener) {
        // Start is signalled before the user check, so a caller showing a spinner on start will
        // always receive a matching error or success afterwards.
        getLastMessagesListener.onGetLastMessagesStart();

        /*Get current user from preferences*/
        AppPreferences appPreferences = new AppPreferences(context);
        User currentUser = appPreferences.getCurrentUser();

        // With no stored user there are no credentials to build the service, so the call ends with
        // a not-logged-in error and no request is made.
        if(currentUser == null){
            getLastMessagesListener.onGetLastMessagesError("Você não está logado");
            return;
        }

        /*Setup API call*/
        ServiceGenerator
                .createService(UserAPI.class, currentUser, "getLastMessages", context)
                .getLastMessages(chatId, minMessageDate).enqueue(new Callback<GetLastMessagesResponse>() {
            // Retrofit invokes this for any HTTP reply, including 4xx and 5xx; transport failures
            // go to onFailure instead.
            @Override
            public void onResponse(Call<GetLastMessagesResponse> call, Response<GetLastMessagesResponse> response) {

                // isSuccessful is true only for status codes 200 to 299; the body is passed on as
                // returned.
                if(response.isSuccessful()){
                   getLastMessagesListener.onGetLastMessagesSuccess(response.body());
                }else{
                    APIError apiError = ErrorUtils.parseError(response);
                    String errorMessage = "Houve um erro ao buscar suas mensagens. Por favor, Tente novamente";

                    // A server-supplied message replaces the generic text, so the user sees the
                    // API's own explanation, e.g. a validation error.
                    if(apiError.message() != null){
                        errorMessage = apiError.message();
                    }

                    Logger.logError(TAG, errorMessage);
                    getLastMessagesListener.onGetLastMessagesError(errorMessage);
                }

            }

            // Called for network errors or unreadable responses; the exception is logged and the
            // user gets a fixed retry message.
            @Override
            public void onFailure(Call<GetLastMessagesResponse> call, Throwable t) {
                Logger.logException(TAG, t);
                getLastMessagesListener.onGetLastMessagesError("Houve um erro ao buscar suas mensagens. Tente novamente");
            }
        });

    }

    @Override
    public void sendMessage(Context context, int userId, SendMessageParams sendMessageParams, final SendMessageListener sendMessageListener) {
        // Same order as getMessages: start, then the user check, then exactly one success or error
        // callback.
        sendMessageListener.onSendMessageStart();

        /*Get current user from preferences*/
        AppPreferences appPreferences = new AppPreferences(context);
        User currentUser = appPreferences.getCurrentUser();

        // Without a logged-in user the send stops here, so the message is never posted.
        if(currentUser == null){
            sendMessageListener.onSendMessageError("Você não está logado");
            return;
        }

        /*Setup API call*/
        ServiceGenerator
                .createService(UserAPI.class, currentUser, "sendMessage", context)
                .sendMessage(userId, sendMessageParams).enqueue(new Callback<SendMessageResponse>() {
            @Override
            public void onResponse(Call<SendMessageResponse> call, Response<SendMessageResponse> response) {
                // A 2xx reply hands the parsed SendMessageResponse to the listener; other codes
                // fall through to the error branch.
                if(response.isSuccessful()){
                    sendMessageListener.onSendMessageSuccess(response.body());
                }else{
                    APIError apiError = ErrorUtils.parseError(response);
                    String errorMessage = "Não foi possivel enviar sua mensagem. Por favor, Tente novamente";

                    if(apiError.message() != null){
                        errorMessage = apiError.message();
                    }
                    Logger.logError(TAG, errorMessage);
                    sendMessageListener.onSendMessageError(errorMessage);
                }
            }

            // Network failure while sending: logged, and the listener gets a fixed retry message.
            @Override
            public void onFailure(Call<SendMessageResponse> call, Throwable t) {
                Logger.logException(TAG, t);
                sendMessageListener.onSendMessageError("Não foi possivel enviar sua mensagem, tente novamte.");
            }
        });
    }

}
