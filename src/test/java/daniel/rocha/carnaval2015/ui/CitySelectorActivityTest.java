package daniel.rocha.carnaval2015.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.City;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.citySelector.CitySelectorActivity;
import daniel.rocha.carnaval2015.ui.citySelector.adapter.CitiesListAdapter;
import daniel.rocha.carnaval2015.ui.main.MainActivity;

/** The city selector lists both cities; a tap stores the city and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectorActivityTest {

    @Test
    public void tappingACityStoresItAndOpensMain() {
        CitySelectorActivity activity = Robolectric.buildActivity(CitySelectorActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = findRecycler(activity.findViewById(R.id.layCities));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        View sp = list.getLayoutManager().findViewByPosition(1);
        assertEquals("São Paulo", ((TextView) sp.findViewById(R.id.textCityName)).getText().toString());
        sp.findViewById(R.id.layItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("SP", new AppPreferences(activity).getCurrentCity().getInitials());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowThatHeldNoCityShowsTheNextCity() {
        CitySelectorActivity activity = Robolectric.buildActivity(CitySelectorActivity.class).setup().get();
        CitiesListAdapter adapter = new CitiesListAdapter(activity,
                new ArrayList<>(Arrays.asList(null, City.GetAllCities(activity).get(0))), city -> { });
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.layItem).getVisibility());
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView)
            return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
