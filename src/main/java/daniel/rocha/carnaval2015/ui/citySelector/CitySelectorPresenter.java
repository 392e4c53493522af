/*
 * Loads the city list, hands it to the view, and saves a chosen city to preferences.
 */
package daniel.rocha.carnaval2015.ui.citySelector;

import android.content.Context;

import daniel.rocha.carnaval2015.model.City;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.citySelector.listener.CitySelectorContract;

import java.util.ArrayList;

public class CitySelectorPresenter implements CitySelectorContract.Presenter {

    private CitySelectorContract.View viewContract;
    private ArrayList<City> cities;

    public CitySelectorPresenter(CitySelectorContract.View viewContract) {
        this.viewContract = viewContract;
    }

    @Override
    public void getCities(Context context) {
        // Loaded only on the first call; later calls reuse the list. For example, a second
        // getCities passes the cached cities to the view again without reloading them.
        if (cities == null)
            cities = City.GetAllCities(context);
        viewContract.setListItems(cities);
    }

    @Override
    public void setSelectedCity(Context context, City city) {
        AppPreferences appPreferences = new AppPreferences(context);
        appPreferences.setCurrentCity(city);
    }
}
