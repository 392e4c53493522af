/*
 * Splits the city selector into a view that shows, hides, toggles and fills an expandable city
 * list, and a presenter that loads cities and stores the chosen one.
 */
package daniel.rocha.carnaval2015.ui.citySelector.listener;

import android.content.Context;

import daniel.rocha.carnaval2015.model.City;

import java.util.ArrayList;

public interface CitySelectorContract {
    interface View {
        void initRecyclerView();
        boolean isExpanded();
        void toogle();
        void showCities();
        void hideCities();
        void setListItems(ArrayList<City> cities);
    }



    interface Presenter {
        void getCities(Context context);
        void setSelectedCity(Context context, City city);
    }
}
