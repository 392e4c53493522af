/*
 * Callback that receives the city whose row was tapped.
 */
package daniel.rocha.carnaval2015.ui.citySelector.listener;

import daniel.rocha.carnaval2015.model.City;

public interface CitiesListItemClick {
    void itemClick(City city);
}
