/*
 * Hosts the city list fragment with its map option hidden and receives that fragment's callbacks.
 * A picked city is saved to preferences, and then the default screen opens with the back stack
 * cleared. Back press opens the same screen without saving a city.
 */
package daniel.rocha.carnaval2015.ui.citySelector;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.City;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.ui.citySelector.listener.CitiesListItemClick;
import daniel.rocha.carnaval2015.ui.citySelector.listener.CustomExpandableLayoutExpansionListener;
import daniel.rocha.carnaval2015.utils.NavigationHelper;

import java.util.ArrayList;

public class CitySelectorActivity extends BaseActivity implements
        CustomExpandableLayoutExpansionListener,
        CitiesListItemClick,
        CitySelectorFragment.GetBlocosInterface {

    @BindView(R.id.layCities)
    LinearLayout layCities;
    private AppPreferences appPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selector);
        ButterKnife.bind(this);
        appPreferences = new AppPreferences(this);

        // After the activity is recreated, the fragment manager may already hold a restored
        // fragment under this tag. Removing it means the replace below always installs a fresh
        // fragment built with newInstance(false).
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CitySelectorFragment.FRAGMENT_TAG);
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();

        getSupportFragmentManager().beginTransaction().replace(layCities.getId(), CitySelectorFragment.newInstance(false), CitySelectorFragment.FRAGMENT_TAG).commit();
    }

    @Override
    public void onExpansionUpdate(float expansionFraction, int state) {
    }

    @Override
    public void itemClick(City city) {
        // The city is saved first, so it is stored before the default screen is launched.
        appPreferences.setCurrentCity(city);
        NavigationHelper.goToActivityCleaningBackStack(this, AppPreferences.DEFAULT_ACTIVITY);
    }

    @Override
    public void onBackPressed() {
        // Leaves the selector by the same route as a pick, but keeps whichever city was stored
        // before.
        NavigationHelper.goToActivityCleaningBackStack(this, AppPreferences.DEFAULT_ACTIVITY);
    }

    @Override
    public ArrayList<Bloco> getBlocosList() {
        return null;
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }
}
