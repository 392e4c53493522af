/*
 * Shows the city list inside a collapsible panel, plus a map row whose visibility comes from the
 * newInstance flag. Setup runs in a fixed order. onAttach takes the host's callbacks. onCreateView
 * binds the views, reads the flag and creates the presenter. onActivityCreated configures the
 * panel and the list, then asks the presenter for cities, which come back through setListItems.
 * Expansion updates, item clicks and the bloco list for the map all go through the host activity.
 */
package daniel.rocha.carnaval2015.ui.citySelector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.City;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.citySelector.adapter.CitiesListAdapter;
import daniel.rocha.carnaval2015.ui.citySelector.listener.CitiesListItemClick;
import daniel.rocha.carnaval2015.ui.citySelector.listener.CitySelectorContract;
import daniel.rocha.carnaval2015.ui.citySelector.listener.CustomExpandableLayoutExpansionListener;
import daniel.rocha.carnaval2015.ui.map.MapActivity;
import daniel.rocha.carnaval2015.ui.map.MapModel;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.EventBus;

public class CitySelectorFragment extends Fragment implements CitySelectorContract.View {

    public static final String FRAGMENT_TAG = "STATE_SELECTOR";
    private static final String IS_TO_SHOW_MAP_OPTION_TAG = "IS_TO_SHOW_MAP_OPTION_TAG";
    @BindView(R.id.expandableStatesSelector)
    ExpandableLayout expandableStatesSelector;
    @BindView(R.id.citiesList)
    RecyclerView recyclerCitiesList;
    @BindView(R.id.layMap)
    LinearLayout layMap;
    @BindView(R.id.divisor)
    View divisor;
    /**
     * Set only when the context is an Activity. It starts the map screen, so the result goes back
     * to the activity.
     */
    Activity activityContext;
    private CitySelectorPresenter presenter;
    private AppPreferences appPreferences;
    private CustomExpandableLayoutExpansionListener customExpandableLayoutExpansionListener;
    private CitiesListItemClick citiesListItemClick;
    private GetBlocosInterface getBlocosInterface;
    private boolean isToShowMapOption = false;

    /**
     * The flag is kept in the arguments bundle, so a fragment the system recreates still reads the
     * same value.
     */
    public static CitySelectorFragment newInstance(boolean isToShowMapOption) {

        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_TO_SHOW_MAP_OPTION_TAG, isToShowMapOption);

        CitySelectorFragment fragment = new CitySelectorFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            isToShowMapOption = bundle.getBoolean(IS_TO_SHOW_MAP_OPTION_TAG);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each cast is wrapped so that a failure is rethrown with the name of the interface the
        // host lacks. The first two casts run only when the context is an Activity; otherwise
        // those listeners stay null.
        try {
            if(context instanceof Activity){
                this.activityContext=(Activity) context;
                this.customExpandableLayoutExpansionListener = (CustomExpandableLayoutExpansionListener) activityContext;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("must implement CustomExpandableLayoutExpansionListener");
        }

        try {
            if(context instanceof Activity){
                this.citiesListItemClick = (CitiesListItemClick) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("must implement CitiesListItemClick");
        }

        try {
            // This cast has no instanceof check, so attaching fails for any context that does not
            // implement GetBlocosInterface.
            this.getBlocosInterface = (GetBlocosInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("must implement GetBlocosInterface");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_state_selector, container, false);
        ButterKnife.bind(this, v);
        // The flag is read here, before onActivityCreated uses it for the panel state and row
        // visibility.
        readBundle(getArguments());
        // A new presenter is made each time the view is created, so its cached city list lasts
        // only as long as this view.
        presenter = new CitySelectorPresenter(this);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initExpandableLayout();
        initRecyclerView();

        // The map row and its divider share one visibility and are shown only when the flag is
        // true.
        int visibility = isToShowMapOption ? View.VISIBLE : View.GONE;
        layMap.setVisibility(visibility);
        divisor.setVisibility(visibility);

        appPreferences = new AppPreferences(getActivity());
        // Called last, so the layout manager is already set when setListItems attaches the
        // adapter.
        presenter.getCities(getActivity());
    }

    private void initExpandableLayout() {
        // The panel starts open when there is no map row and closed when there is one. For
        // example, newInstance(false) shows the cities at once.
        expandableStatesSelector.setExpanded(!isToShowMapOption);
        // Passes each expansion step's fraction and state on to the host activity.
        expandableStatesSelector.setOnExpansionUpdateListener((expansionFraction, state) -> customExpandableLayoutExpansionListener.onExpansionUpdate(expansionFraction, state));
    }

    @Override
    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);

        recyclerCitiesList.setLayoutManager(layoutManager);
        recyclerCitiesList.setNestedScrollingEnabled(false);
    }

    @Override
    public void setListItems(ArrayList<City> cities) {
        // Builds a fresh adapter on every call and passes it the host's item-click callback, so
        // picks reach the activity.
        CitiesListAdapter adapter = new CitiesListAdapter(getActivity(), cities, citiesListItemClick);
        recyclerCitiesList.setAdapter(adapter);
    }

    @Override
    public boolean isExpanded() {
        return expandableStatesSelector.isExpanded();
    }

    /**
     * Expands only when the panel is collapsed, as hideCities collapses only when it is expanded;
     * toogle switches the state either way.
     */
    @Override
    public void showCities() {
        if (!expandableStatesSelector.isExpanded())
            expandableStatesSelector.expand();
    }

    @Override
    public void hideCities() {
        if (expandableStatesSelector.isExpanded())
            expandableStatesSelector.collapse();
    }

    @Override
    public void toogle() {
        if (expandableStatesSelector.isExpanded())
            expandableStatesSelector.collapse();
        else
            expandableStatesSelector.expand();
    }

    @OnClick(R.id.layMap)
    public void layMapClick() {
        // Does nothing when the host returns null or an empty list.
        ArrayList<Bloco> blocos = getBlocosInterface.getBlocosList();
        if (blocos != null && blocos.size() > 0) {
            MapModel mapModel = new MapModel();
            mapModel.setBlocos(blocos);
            // Posted as sticky so that MapActivity can still receive the model after it starts;
            // the request code comes from an integer resource.
            EventBus.getDefault().postSticky(mapModel);
            Intent intent = new Intent(getActivity(), MapActivity.class);
            // Started through the activity, so the result goes to the activity's onActivityResult
            // rather than this fragment's.
            activityContext.startActivityForResult(intent, getResources().getInteger(R.integer.REQUEST_MAP));
        }
    }



    public interface GetBlocosInterface{
        ArrayList<Bloco> getBlocosList();
    }
}
