/*
 * Shows a list of cities in a RecyclerView, one row per entry, and passes a tapped city to the
 * given click listener. The divider of each bound row takes the next color from a palette array
 * resource, cycling back to the first color, and null entries are bound as hidden rows.
 */
package daniel.rocha.carnaval2015.ui.citySelector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.City;
import daniel.rocha.carnaval2015.ui.citySelector.listener.CitiesListItemClick;
import daniel.rocha.carnaval2015.ui.citySelector.viewHolder.CitiesItemViewHolder;

import java.util.ArrayList;

public class CitiesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<City> cities;
    private Context context;
    private CitiesListItemClick citiesListItemClick;

    private int currentColorIndex;
    /**
     * Read once in the constructor from the palette array resource; currentColorIndex walks
     * through it.
     */
    private int[] palleteColors;

    public CitiesListAdapter(Context context, ArrayList<City> cities, CitiesListItemClick citiesListItemClick) {

        this.currentColorIndex = 0;
        this.context = context;
        this.cities = cities;
        this.citiesListItemClick = citiesListItemClick;

        this.palleteColors = context.getResources().getIntArray(R.array.palletes);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cities_list, parent, false);
        return new CitiesItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder makes only this holder type, so every row is filled here.
        if ( holder instanceof CitiesItemViewHolder) {
            initCitiesViewHolder((CitiesItemViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    private void initCitiesViewHolder(CitiesItemViewHolder holder, int position) {

        final City city = cities.get(position);
        // A null entry stays as an invisible row, and its listener is cleared so a recycled row
        // cannot fire the previous city's click.
        if (city == null) {
            holder.layItem.setVisibility(View.GONE);
            holder.layItem.setOnClickListener(null);
            return;
        }

        holder.layItem.setVisibility(View.VISIBLE);
        holder.textCityName.setText(city.getName());
        holder.layItem.setOnClickListener((view) -> {
            this.citiesListItemClick.itemClick(city);
        });

        // Colors follow bind order, not position: with three palette colors the binds get indices
        // 0, 1, 2, 0, 1, so a row scrolled back into view may get a different color.
        if (currentColorIndex >= palleteColors.length) {
            currentColorIndex = 0;
        }

        holder.divisionView.setBackgroundColor(this.palleteColors[currentColorIndex]);
        currentColorIndex++;
    }
}
