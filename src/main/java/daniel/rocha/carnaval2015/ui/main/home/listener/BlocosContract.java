/*
 * Pairs the view and presenter contracts for the blocos home screen. The view side shows progress,
 * list and error states, and it receives a built list item and expansion updates. The presenter
 * reads and stores the current user and city, builds the filter items, confirms presence and
 * starts the blocos request. The outcome of that request goes back through GetBlocosListener
 * rather than through a return value.
 */
package daniel.rocha.carnaval2015.ui.main.home.listener;

import android.content.Context;

import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.City;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.ui.filter.model.FilterItem;
import daniel.rocha.carnaval2015.ui.main.home.model.BlocosListItem;

import java.util.ArrayList;

import retrofit2.Call;

public interface BlocosContract {
    interface View {
        void initCitySelector();

        void initViews();

        void showProgress();

        void showList();

        void hideProgress();

        void showErrorMessage(String message);

        void setListItems(BlocosListItem blocosListItem);

        void errorButtonClick();

        void onExpansionUpdate(float expansionFraction, int state);

        boolean onBackPressedNeeded();
    }

    interface Presenter {
        User getCurrentUser(Context context);

        City getCurrentCity(Context context);

        void setCurrentCity(Context context, City city);

        /**
         * Returns the Retrofit call so the caller can keep it, for example to cancel it. The
         * start, success and error of the load are reported through the listener.
         */
        Call<ArrayList<BlocoModel>> getBlocos(Context context, GetBlocosListener getBlocosListener);

        ArrayList<FilterItem> getFilterItems(Context context);

        void confirmPresence(Context context, Bloco bloco);
    }
}
