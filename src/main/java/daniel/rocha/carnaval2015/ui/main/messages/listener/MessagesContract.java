/*
 * MVP contract for the messages screen. View lists the states the screen can show: progress, an
 * empty list, an error, the list, a Facebook login and offline. The Presenter loads messages and
 * reports back through LoadMessagesListener. It also supplies the current user.
 */
package daniel.rocha.carnaval2015.ui.main.messages.listener;

import android.content.Context;

import daniel.rocha.carnaval2015.api.model.MatchesResponse;
import daniel.rocha.carnaval2015.model.User;

import java.util.ArrayList;

public interface MessagesContract {
    interface View {
        void initViews();
        void initMessagesRecyclerView();

        void showProgress();
        void hideProgress();
        void showWithoutMessages();
        void showErrorMessage(String msg);
        void showList(ArrayList<MatchesResponse> list);
        void showFacebookLogin();

        void errorButtonClick();

        void showCarnaCrushOffline();
    }

    interface Presenter {
        void getMessages(Context context, LoadMessagesListener listener);

        User getCurrentUser(Context context);

    }
}
