/*
 * Defines the two roles of the chat screen's presenter and view split. The presenter loads a
 * chat's messages and sends new ones, reporting back through the listener passed to each call,
 * while the view exposes display states (list, error, progress) for the presenter to drive.
 */
package daniel.rocha.carnaval2015.ui.chat;

import android.content.Context;

import daniel.rocha.carnaval2015.api.model.SendMessageParams;
import daniel.rocha.carnaval2015.ui.chat.listener.GetLastMessagesListener;
import daniel.rocha.carnaval2015.ui.chat.listener.SendMessageListener;

public interface ChatContract {

    interface Presenter{
        void initView();
        /**
         * Results arrive asynchronously through the given listener rather than as a return value.
         */
        void getMessages(Context context, int chatId, String minMessageDate, GetLastMessagesListener getLastMessagesListener);
        void sendMessage(Context context, int userId, SendMessageParams sendMessageParams, SendMessageListener sendMessageListener);
    }

    interface View{

        void initViews();
        void showList();
        void showErrorMessage(String message);
        void showProgress();
        void hideProgress();
    }
}
