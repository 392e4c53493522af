package daniel.rocha.carnaval2015.ui.main.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.listener.BlocoStatusChanged;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.main.MainActivity;
import daniel.rocha.carnaval2015.ui.main.MainViewModel;
import replacement.BackendServer;
import replacement.BackendStore;
import replacement.ReplacementServer;

/** The agenda tab lists the blocos the user confirmed at the backend, by day and by a picked range, and shares them. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openAgendaOfAUserWithConfirmedBlocos() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        JsonObject own = store.login(new JsonParser().parse(
                "{user:{facebookId:'fb-agenda',name:'Bia',email:'bia@example.org'}}").getAsJsonObject());
        BackendStore.User me = store.userByToken(own.get("authToken").getAsString());
        // Tomorrow, in three and five days, two days ago (data file).
        for (int id : new int[]{1, 3, 4, 5})
            if (!store.isConfirmed(me.id, id))
                store.togglePresence(me, id);
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.setTourPlayed();
        preferences.setCurrentUser(new Gson().fromJson(own, User.class));

        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((BottomNavigationBar) activity.findViewById(R.id.navigation)).selectTab(1);
        View agenda = activity.getSupportFragmentManager().findFragmentByTag("Agenda").getView();
        list = agenda.findViewById(R.id.recyclerViewCalendar);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsConfirmedBlocosByDayTabAndPickedRange() {
        assertEquals(Arrays.asList("Cordão Do Bonde Alegre", "Batuque Do Largo", "Banda Alegria Da Tijuca"), shownNames());

        TabLayout tabs = activity.findViewById(R.id.calendarTab);
        tabs.getTabAt(1).select();
        assertEquals(Arrays.asList("Cordão Do Bonde Alegre"), shownNames());
        tabs.getTabAt(2).select();
        assertEquals(Arrays.asList("Bloco Maré Cheia", "Cordão Do Bonde Alegre", "Batuque Do Largo", "Banda Alegria Da Tijuca"), shownNames());

        tabs.getTabAt(3).select();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layCalendarSelectDate).getVisibility());
        ViewGroup picker = activity.findViewById(R.id.calendarCustomView);
        tapDay(picker, 2);
        activity.findViewById(R.id.btCalendarSelectDate).performClick();
        // One day is no range: the picker stays open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layCalendarSelectDate).getVisibility());
        tapDay(picker, 4);
        activity.findViewById(R.id.btCalendarSelectDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layCalendarSelectDate).getVisibility());
        assertEquals(Arrays.asList("Batuque Do Largo"), shownNames());
    }

    @Test
    public void shareSendsTheShownBlocos() {
        ((TabLayout) activity.findViewById(R.id.calendarTab)).getTabAt(1).select();
        activity.findViewById(R.id.imageToolbarShare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Confira a minha agenda de Amanhã no "));
        assertTrue(text, text.contains("1) ") && text.contains("Cordão Do Bonde Alegre"));
        assertTrue(text, !text.contains("2) ") && !text.contains("Batuque Do Largo"));
    }

    /** The agenda's view made again (fragment detached and attached) lists the same blocos, observed once. */
    @Test
    public void recreatedViewObservesOnce() throws Exception {
        MainViewModel model = ViewModelProviders.of(activity).get(MainViewModel.class);
        int observers = observers(model.getBlocoStatusChanged());
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment agenda = fragments.findFragmentByTag("Agenda");
        fragments.beginTransaction().detach(agenda).commitNow();
        fragments.beginTransaction().attach(agenda).commitNow();
        list = agenda.getView().findViewById(R.id.recyclerViewCalendar);
        assertEquals(Arrays.asList("Cordão Do Bonde Alegre", "Batuque Do Largo", "Banda Alegria Da Tijuca"), shownNames());
        assertEquals(observers, observers(model.getBlocoStatusChanged()));
    }

    /** The agenda could not load; a bloco confirmed on its details screen then leaves the error and its retry in place. */
    @Test
    public void blocoConfirmedAfterAFailedLoadKeepsTheError() throws Exception {
        ReplacementServer.stop();
        MainActivity failed;
        try {
            failed = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            View agenda = failed.getSupportFragmentManager().findFragmentByTag("Agenda").getView();
            for (int i = 0; i < 200 && agenda.findViewById(R.id.layError).getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            ReplacementServer.start();
        }
        Bloco confirmed = new Bloco();
        confirmed.setBlocoModel(new Gson().fromJson(BackendServer.store().bloco(null, 2), BlocoModel.class));
        confirmed.getBlocoModel().setConfirmed(true);
        ViewModelProviders.of(failed).get(MainViewModel.class).setBlocoStatusChanged(new BlocoStatusChanged(confirmed));
        View agenda = failed.getSupportFragmentManager().findFragmentByTag("Agenda").getView();
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.layError).getVisibility());
    }

    private static int observers(LiveData<?> data) throws ReflectiveOperationException {
        Field field = LiveData.class.getDeclaredField("mObservers");
        field.setAccessible(true);
        return ((SafeIterableMap<?, ?>) field.get(data)).size();
    }

    private List<String> shownNames() {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtBlocoName);
            if (name != null)
                names.add(name.getText().toString());
        }
        return names;
    }

    /** Taps the day that is the given number of days from today, paging the picker to its month first. */
    private static void tapDay(ViewGroup picker, int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        String month = new SimpleDateFormat("MMMM, yyyy", Locale.getDefault()).format(day.getTime());
        ViewGroup header = (ViewGroup) picker.getChildAt(0);
        while (!((TextView) header.getChildAt(1)).getText().toString().equals(month))
            header.getChildAt(2).performClick();
        ViewGroup grid = (ViewGroup) picker.getChildAt(1);
        for (int r = 1; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++)
                if (((TextView) row.getChildAt(c)).getText().toString().equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) {
                    row.getChildAt(c).performClick();
                    return;
                }
        }
        throw new AssertionError("no day " + day.getTime());
    }
}
