package daniel.rocha.carnaval2015.ui.filter;

import static daniel.rocha.carnaval2015.ui.main.home.HomeFragmentTest.list;
import static daniel.rocha.carnaval2015.ui.main.home.HomeFragmentTest.rows;
import static daniel.rocha.carnaval2015.ui.main.home.HomeFragmentTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.Filter;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.filter.model.FilterDataEnum;
import daniel.rocha.carnaval2015.ui.filter.model.FilterOrderEnum;
import daniel.rocha.carnaval2015.ui.main.MainActivity;
import daniel.rocha.carnaval2015.ui.main.MainViewModel;
import daniel.rocha.carnaval2015.ui.main.home.adapter.BlocosListAdapter;

/** The filter screen opens from the list's header; the chosen dates, places and order come back to the list. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    private MainActivity main;
    private Intent request;

    /** Taps the header's filter chips and opens the filter screen the list asked for. */
    private FilterActivity openFilter() {
        list(main).getLayoutManager().findViewByPosition(0).findViewById(R.id.layFilter).performClick();
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FilterActivity.class.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(FilterActivity.class, request).setup().get();
    }

    /** Applies the form and hands its result back to the list. */
    private void apply(FilterActivity filter) {
        filter.findViewById(R.id.layFilterClick).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after a frame
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertTrue(filter.isFinishing());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> chips() {
        ViewGroup chips = list(main).getLayoutManager().findViewByPosition(0).findViewById(R.id.layFilter);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++)
            texts.add(((TextView) chips.getChildAt(i).findViewById(R.id.textName)).getText().toString());
        return texts;
    }

    private static void type(EditText field, String digits) {
        field.setText("");
        for (char digit : digits.toCharArray()) {
            int key = KeyEvent.KEYCODE_0 + digit - '0';
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }

    private static void check(Activity activity, int id, boolean checked) {
        ((CompoundButton) activity.findViewById(id)).setChecked(checked);
    }

    @Test
    public void zonesAndCrowdOrderComeBackToTheList() throws Exception {
        main = start(0);
        FilterActivity filter = openFilter();
        // the list's filter: from today on, every zone of Rio, by date
        assertTrue(((CompoundButton) filter.findViewById(R.id.radioButtonAPartirHoje)).isChecked());
        assertTrue(((CompoundButton) filter.findViewById(R.id.checkBoxZonaSul)).isChecked());

        check(filter, R.id.checkBoxZonaSul, false);
        check(filter, R.id.checkBoxZonaOeste, false);
        check(filter, R.id.radioButtonOrdemPublicoEstimado, true);
        apply(filter);

        assertEquals(List.of("header", "Batuque Do Largo", "Cordão Do Bonde Alegre", "Banda Alegria Da Tijuca"), rows(main));
        assertEquals(List.of("A partir de hoje", "Em Zona norte e central", "Ordenado por publico estimado"), chips());
    }

    @Test
    public void neighbourhoodOnEveryDayByDistanceFromTheLastPosition() throws Exception {
        new AppPreferences(RuntimeEnvironment.getApplication()).saveUserLastPosition("-23.0", "-43.36"); // in Barra
        main = start(0);
        FilterActivity filter = openFilter();

        check(filter, R.id.radioButtonTodos, true);
        check(filter, R.id.checkBoxBairroEspecifico, true);
        ((TextView) filter.findViewById(R.id.editBairroEspecifico)).setText("tijuca ");
        check(filter, R.id.radioButtonOrdemDistancia, true);
        apply(filter);

        assertEquals(List.of("header", "Bloco Maré Cheia", "Banda Alegria Da Tijuca"), rows(main));
        assertEquals(List.of("Todos os dias", "Em tijuca", "Ordenado por distância"), chips());
    }

    @Test
    public void periodByConfirmedAndAWrongPeriodIsRefused() throws Exception {
        main = start(0);
        FilterActivity filter = openFilter();
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        long today = System.currentTimeMillis();

        check(filter, R.id.checkBoxDataEspecifica, true);
        ((TextView) filter.findViewById(R.id.editDataInicial)).setText(day.format(new Date(today + 3 * 86400000L)));
        ((TextView) filter.findViewById(R.id.editDataFinal)).setText(day.format(new Date(today + 86400000L)));
        filter.findViewById(R.id.layFilterClick).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!filter.isFinishing());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("Data inicial maior que data final"));

        // typed key by key, digits alone: the mask puts in the slashes
        String from = day.format(new Date(today + 86400000L)), to = day.format(new Date(today + 3 * 86400000L));
        type(filter.findViewById(R.id.editDataInicial), from.replace("/", ""));
        type(filter.findViewById(R.id.editDataFinal), to.replace("/", ""));
        assertEquals(from, ((TextView) filter.findViewById(R.id.editDataInicial)).getText().toString());
        assertEquals(to, ((TextView) filter.findViewById(R.id.editDataFinal)).getText().toString());
        check(filter, R.id.radioButtonOrdemConfirmados, true);
        apply(filter);

        assertEquals(from + " até " + to, chips().get(0));
        List<String> rows = rows(main);
        assertEquals(4, rows.size());
        assertTrue(rows.containsAll(List.of("Cordão Do Bonde Alegre", "Sereias Da Guanabara", "Batuque Do Largo")));
        int previous = Integer.MAX_VALUE;
        for (Bloco bloco : ((BlocosListAdapter) list(main).getAdapter()).getCurrentBlocosModels()) {
            assertTrue(bloco.getBlocoModel().getConfirmedQty() <= previous);
            previous = bloco.getBlocoModel().getConfirmedQty();
        }
    }

    private static Bloco bloco(String json) {
        Bloco bloco = new Bloco();
        bloco.setBlocoModel(new Gson().fromJson(json, BlocoModel.class));
        return bloco;
    }

    /** A period that starts at the current time keeps that day's blocos; distances are read with their decimals, none last. */
    @Test
    public void periodFromNowKeepsTodayAndDistancesSortWithDecimals() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MILLISECOND, 250);
        Date end = new Date(now.getTimeInMillis() + 86400000L);
        ArrayList<Bloco> today = new ArrayList<>(List.of(bloco("{id:1,initialDate:'" + new SimpleDateFormat("dd/MM/yyyy").format(now.getTime()) + "'}")));
        assertEquals(1, Filter.filterByDate(RuntimeEnvironment.getApplication(), today, now.getTime(), end).size());

        MainViewModel model = new MainViewModel();
        for (String json : new String[]{"{id:1,distance:'10 km'}", "{id:2}", "{id:3,distance:'2,5 km'}",
                "{id:4,distance:'sem sinal'}", "{id:5,distance:'1.5 km'}", "{id:6}"})
            model.getCurrentBlocos().add(bloco(json));
        Filter filter = new Filter(RuntimeEnvironment.getApplication());
        filter.setDataEnum(FilterDataEnum.TODOS);
        filter.setOrderEnum(FilterOrderEnum.DISTANCIA);
        model.filterBlocos(RuntimeEnvironment.getApplication(), filter);
        List<Integer> ids = new ArrayList<>();
        for (Bloco bloco : model.getFilteredBlocos().getValue().getFilteredBlocos())
            ids.add(bloco.getBlocoModel().getId());
        assertEquals(List.of(5, 3, 1, 2, 4, 6), ids);
    }
}
