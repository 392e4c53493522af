package daniel.rocha.carnaval2015.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.banner.BannerManager;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.City;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.main.MainActivity;
import daniel.rocha.carnaval2015.ui.main.home.adapter.BlocosListAdapter;
import daniel.rocha.carnaval2015.ui.main.home.model.BlocosListItem;
import daniel.rocha.carnaval2015.ui.main.home.model.BlocosListRowModel;
import replacement.ReplacementServer;

/** The home tab lists the city's blocos from the backend, with the header and ad rows; a failed load offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static RecyclerView list(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewBlocos);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    /** The names of the bloco rows, "ad" for an ad row, "header" for the header. */
    public static List<String> rows(MainActivity activity) {
        RecyclerView list = list(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView name = row.findViewById(R.id.txtBlocoName);
            rows.add(name != null ? name.getText().toString() : row.findViewById(R.id.layNative) != null ? "ad"
                    : row.findViewById(R.id.layFilter) != null ? "header" : "?");
        }
        return rows;
    }

    public static MainActivity start(int city) throws InterruptedException {
        ReplacementServer.start();
        new AppPreferences(RuntimeEnvironment.getApplication()).setCurrentCity(City.GetAllCities(RuntimeEnvironment.getApplication()).get(city));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitFor(() -> activity.findViewById(R.id.layList).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void failedLoadShowsTheErrorAndRetryListsTheCityWithBannersAndAnnouncements() throws Exception {
        ReplacementServer.stop();
        MainActivity activity;
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            waitFor(() -> activity.findViewById(R.id.layNoList).getVisibility() == View.VISIBLE);
        } finally {
            ReplacementServer.start();
        }
        assertEquals("Não foi possivel buscar a lista de blocos.", ((TextView) activity.findViewById(R.id.textErrorMsg)).getText().toString());

        activity.findViewById(R.id.btErrorMessage).performClick();
        waitFor(() -> activity.findViewById(R.id.layList).getVisibility() == View.VISIBLE);

        // Rio's official list from today on by date; the header pages: banner, announcement, banner
        assertEquals(List.of("header", "Cordão Do Bonde Alegre", "Sereias Da Guanabara", "Batuque Do Largo",
                "Bloco Sol De Ipanema", "Banda Alegria Da Tijuca"), rows(activity));
        ViewPager pager = activity.findViewById(R.id.headerViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Cordão Do Bonde Alegre", ((TextView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.textHeaderNome)).getText().toString());
        assertEquals("Hidrate-se e curta o carnaval com moderação", ((TextView) pager.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void unofficialListShowsTheNoticeSortsByConfirmedAndPutsAnAdRowEveryEighthBloco() throws Exception {
        MainActivity activity = start(1);

        List<String> rows = rows(activity);
        assertEquals(11, rows.size()); // header, 8 blocos, ad, bloco
        assertEquals("header", rows.get(0));
        assertEquals("ad", rows.get(9));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layHeaderNotOfficial).getVisibility());
        int previous = Integer.MAX_VALUE;
        for (Bloco bloco : ((BlocosListAdapter) list(activity).getAdapter()).getCurrentBlocosModels()) {
            assertTrue(bloco.getBlocoModel().getConfirmedQty() <= previous);
            previous = bloco.getBlocoModel().getConfirmedQty();
        }
    }

    /** The search box narrows the whole list to the names that match, accents and case aside; emptied, the list is back. */
    @Test
    public void searchNarrowsTheListByName() throws Exception {
        MainActivity activity = start(0);
        TextView search = activity.findViewById(R.id.editTextFilterByName);

        search.setText("MARE");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Bloco Maré Cheia"), rows(activity));
        search.setText("bloco");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Bloco Maré Cheia", "Bloco Sol De Ipanema"), rows(activity));

        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, rows(activity).size());
        assertEquals("header", rows(activity).get(0));
    }

    /** Rows bound into recycled holders: a loaded ad moves to its new holder, a bloco after a row without one shows; a list without header takes updates. */
    @Test
    public void recycledHoldersShowTheirNewRows() throws Exception {
        MainActivity activity = start(1);
        RecyclerView list = list(activity);
        BlocosListAdapter adapter = (BlocosListAdapter) list.getAdapter();
        int adRow = rows(activity).indexOf("ad");
        BlocosListRowModel ad = adapter.getListBlocos().get(adRow - 1);
        ad.setLoading(true);
        ad.setPublisherAdView(new PublisherAdView(activity));
        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(list, adapter.getItemViewType(adRow));
        RecyclerView.ViewHolder second = adapter.onCreateViewHolder(list, adapter.getItemViewType(adRow));
        adapter.onBindViewHolder(first, adRow);
        adapter.onBindViewHolder(second, adRow);
        assertSame(second.itemView.findViewById(R.id.layNative), ad.getPublisherAdView().getParent());

        Bloco shown = adapter.getCurrentBlocosModels().get(0);
        ArrayList<Bloco> blocos = new ArrayList<>(List.of(new Bloco(), shown));
        BlocosListItem item = new BlocosListItem();
        item.setHeaderBlocos(null);
        item.setListBlocos(BannerManager.orderBlocosListWithGoogleAds(activity, blocos));
        BlocosListAdapter plain = new BlocosListAdapter(activity, item, null, null, null, null, false);
        RecyclerView.ViewHolder holder = plain.onCreateViewHolder(list, plain.getItemViewType(0));
        plain.onBindViewHolder(holder, 0);
        plain.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.layItem).getVisibility());
        plain.setBlocosList(BannerManager.orderBlocosListWithGoogleAds(activity, new ArrayList<>(List.of(shown))));
        plain.updateBloco(shown);
        assertSame(shown, plain.getCurrentBlocosModels().get(0));
    }
}
