package daniel.rocha.carnaval2015.ui.blocoDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hsalf.smilerating.SmileRating;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.listener.BlocoStatusChanged;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.notification.LocalAlarmReceiver;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import replacement.BackendServer;
import replacement.BackendStore;
import replacement.ReplacementServer;

/** A bloco's details, its presence button with the reminder, its rating and its outside links. */
@RunWith(RobolectricTestRunner.class)
public class BlocoDetailsActivityTest {

    private BackendStore store;

    @Before
    public void startBackend() throws Exception {
        ReplacementServer.start();
        store = BackendServer.store();
    }

    @After
    public void letTheLastTapEnd() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Logs a user in at the backend and stores it as the app's user. */
    static BackendStore.User login(String facebookId) {
        BackendStore store = BackendServer.store();
        JsonObject own = store.login(new JsonParser().parse("{user:{facebookId:'" + facebookId
                + "',name:'Ana',facebookAccessToken:'token-" + facebookId + "'}}").getAsJsonObject());
        new AppPreferences(RuntimeEnvironment.getApplication()).setCurrentUser(new Gson().fromJson(own, User.class));
        return store.userByToken(own.get("authToken").getAsString());
    }

    private BlocoDetailsActivity openById(int id) throws InterruptedException {
        BlocoDetailsActivity activity = Robolectric.buildActivity(BlocoDetailsActivity.class,
                new Intent().putExtra(BlocoDetailsActivity.BLOCO_ID_KEY, id)).setup().get();
        waitFor(() -> activity.findViewById(R.id.layBlocoDetais).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** A tap, after the main looper ran (ButterKnife takes one tap per frame). */
    private static void tap(BlocoDetailsActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    private static String text(BlocoDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensFromACardWithTheBlocoAndFromAPushWithItsId() throws Exception {
        JsonObject json = store.bloco(null, 2);
        json.addProperty("description", "Handed on by the card");
        Bloco card = new Bloco();
        card.setBlocoModel(new Gson().fromJson(json, BlocoModel.class));
        EventBus.getDefault().postSticky(card);
        BlocoDetailsActivity fromCard = Robolectric.buildActivity(BlocoDetailsActivity.class).setup().get();
        assertEquals("Sereias da Guanabara", text(fromCard, R.id.textViewTitle));
        assertEquals("Handed on by the card", text(fromCard, R.id.txtBlocodescription));
        assertEquals("Copacabana", text(fromCard, R.id.txtBlocoNeighborhood));

        BlocoDetailsActivity fromPush = openById(3);
        assertEquals("Batuque do Largo", text(fromPush, R.id.textViewTitle));
        assertEquals("Bateria de rua no centro histórico.", text(fromPush, R.id.txtBlocodescription));
        assertEquals("12 mil pessoas", text(fromPush, R.id.txtBlocoDetailsEstimatedQty));
        // The bloco came after onResume: its map is loaded all the same.
        waitFor(() -> mapOf(fromPush) != null);

        BlocoDetailsActivity unknown = Robolectric.buildActivity(BlocoDetailsActivity.class,
                new Intent().putExtra(BlocoDetailsActivity.BLOCO_ID_KEY, 999)).setup().get();
        waitFor(unknown::isFinishing);
    }

    @Test
    public void recreatedAfterACardBackReturnsWithTheStatus() throws Exception {
        Bloco card = new Bloco();
        card.setBlocoModel(new Gson().fromJson(store.bloco(null, 2), BlocoModel.class));
        EventBus.getDefault().postSticky(card);
        ActivityController<BlocoDetailsActivity> controller = Robolectric.buildActivity(BlocoDetailsActivity.class).setup();
        controller.recreate();
        BlocoDetailsActivity activity = controller.get();
        waitFor(() -> text(activity, R.id.textViewTitle).equals("Sereias da Guanabara"));
        EventBus.getDefault().removeStickyEvent(BlocoStatusChanged.class);
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertEquals(2, (int) EventBus.getDefault().removeStickyEvent(BlocoStatusChanged.class).getBloco().getBlocoModel().getId());
    }

    private static Object mapOf(BlocoDetailsActivity activity) {
        try {
            Field field = BlocoDetailsActivity.class.getDeclaredField("googleMap");
            field.setAccessible(true);
            return field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void presenceButtonTogglesThePresenceAndItsReminder() throws Exception {
        BackendStore.User me = login("fb-details-presence");
        if (store.isConfirmed(me.id, 2))
            store.togglePresence(me, 2);
        BlocoDetailsActivity activity = openById(2);
        int confirmed = Integer.parseInt(text(activity, R.id.txtBlocoDetailsConfirmedQty).split(" ")[0]);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        AppPreferences preferences = new AppPreferences(activity);
        int agenda = preferences.getCurrentUser().getConfirmedQty();

        tap(activity, R.id.btBlocoPresence);
        waitFor(() -> text(activity, R.id.txtBlocoButtonPresence).equals("Presença Confirmada"));
        assertTrue(store.isConfirmed(me.id, 2));
        assertEquals((confirmed + 1) + " confirmados", text(activity, R.id.txtBlocoDetailsConfirmedQty));
        assertTrue(EventBus.getDefault().getStickyEvent(BlocoStatusChanged.class).getBloco().getBlocoModel().isConfirmed());
        assertEquals(agenda + 1, preferences.getCurrentUser().getConfirmedQty());
        // The reminder ("... é amanhã!") goes off the day before, at the bloco's hour.
        Calendar dayBefore = Calendar.getInstance();
        dayBefore.setTimeInMillis(0);
        dayBefore.set(store.event(2).date.getYear(), store.event(2).date.getMonthValue() - 1, store.event(2).date.getDayOfMonth() - 1, 15, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(dayBefore.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(LocalAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        tap(activity, R.id.btBlocoPresence);
        waitFor(() -> text(activity, R.id.txtBlocoButtonPresence).equals("Confirmar Presença"));
        assertFalse(store.isConfirmed(me.id, 2));
        assertEquals(confirmed + " confirmados", text(activity, R.id.txtBlocoDetailsConfirmedQty));
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(agenda, preferences.getCurrentUser().getConfirmedQty());
    }

    @Test
    public void presenceRefusedByTheServerIsUndone() throws Exception {
        // Logged out, on a bloco still shown as confirmed: the tap is undone at once.
        Bloco kept = new Bloco();
        kept.setBlocoModel(new Gson().fromJson(store.bloco(null, 3), BlocoModel.class));
        kept.getBlocoModel().setConfirmed(true);
        int keptQty = kept.getBlocoModel().getConfirmedQty() + 1; // counting this user
        kept.getBlocoModel().setConfirmedQty(keptQty);
        EventBus.getDefault().postSticky(kept);
        BlocoDetailsActivity loggedOut = Robolectric.buildActivity(BlocoDetailsActivity.class).setup().get();
        tap(loggedOut, R.id.btBlocoPresence);
        waitFor(loggedOut::isFinishing);
        assertEquals("Usuário deve estar logado para confirmar presença", ShadowToast.getTextOfLatestToast());
        assertTrue(kept.getBlocoModel().isConfirmed());
        assertEquals(keptQty, (int) kept.getBlocoModel().getConfirmedQty());

        JsonObject own = store.login(new JsonParser().parse("{user:{facebookId:'fb-details-refused'}}").getAsJsonObject());
        own.addProperty("authToken", "expired");
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        User expired = new Gson().fromJson(own, User.class);
        preferences.setCurrentUser(expired);
        Bloco card = new Bloco();
        card.setBlocoModel(new Gson().fromJson(store.bloco(null, 3), BlocoModel.class));
        int confirmed = card.getBlocoModel().getConfirmedQty();
        EventBus.getDefault().postSticky(card);
        BlocoDetailsActivity activity = Robolectric.buildActivity(BlocoDetailsActivity.class).setup().get();

        tap(activity, R.id.btBlocoPresence);
        waitFor(activity::isFinishing);
        assertEquals("Erro ao confirmar presença", ShadowToast.getTextOfLatestToast());
        assertFalse(card.getBlocoModel().isConfirmed());
        assertEquals(confirmed, (int) card.getBlocoModel().getConfirmedQty());
        assertEquals(expired.getConfirmedQty(), preferences.getCurrentUser().getConfirmedQty());
    }

    @Test
    public void rateIsReadSentAndShownAndAsksForLoginFirst() throws Exception {
        BlocoDetailsActivity loggedOut = openById(4);
        tap(loggedOut, R.id.layRate);
        assertEquals("Você precisa estar logado para avaliar um bloco", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        BackendStore.User me = login("fb-details-rate");
        if (!store.isConfirmed(me.id, 4))
            store.togglePresence(me, 4);
        BlocoDetailsActivity activity = openById(4);
        tap(activity, R.id.layRate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SmileRating smiles = dialog.findViewById(R.id.smile_rating);
        waitFor(() -> smiles.getVisibility() == View.VISIBLE);
        assertEquals(-1, smiles.getSelectedSmile());
        smiles.setSelectedSmile(3);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> store.myRate(me, 4) != null);
        JsonObject shown = store.bloco(me, 4);
        waitFor(() -> text(activity, R.id.txtRatesQty).equals(shown.get("ratesQty").getAsInt() + " Avaliações"));
        assertEquals(shown.get("ratesQty").getAsInt() + " Avaliações", text(activity, R.id.txtRatesQty));
        assertEquals(String.format("%.1f", shown.get("rate").getAsDouble()), text(activity, R.id.txtRate));
        assertEquals(4, store.myRate(me, 4).get("rate").getAsInt());

        // Opened again, the dialog reads the user's rate from the backend.
        tap(activity, R.id.layRate);
        SmileRating again = ShadowDialog.getLatestDialog().findViewById(R.id.smile_rating);
        waitFor(() -> again.getVisibility() == View.VISIBLE);
        assertEquals(3, again.getSelectedSmile());
    }

    @Test
    public void shareRouteTicketsPageAndEmailSendTheirIntents() {
        JsonObject json = store.bloco(null, 2);
        json.addProperty("ticketUrl", "https://tickets.example/sereias");
        json.addProperty("facebookLink", "https://facebook.example/sereias");
        Bloco card = new Bloco();
        card.setBlocoModel(new Gson().fromJson(json, BlocoModel.class));
        EventBus.getDefault().postSticky(card);
        BlocoDetailsActivity activity = Robolectric.buildActivity(BlocoDetailsActivity.class).setup().get();

        tap(activity, R.id.btShareBloco);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Está sabendo do bloco Sereias da Guanabara ?"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getString(R.string.one_link_url)));

        tap(activity, R.id.layMap);
        assertEquals("http://maps.google.co.in/maps?q=-22.9711,-43.1822", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, R.id.btBuyTicket);
        assertEquals("https://tickets.example/sereias", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, R.id.btFacebookPageLink);
        assertEquals("https://facebook.example/sereias", shadowOf(activity).getNextStartedActivity().getDataString());

        tap(activity, R.id.btContact);
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertNotNull(email);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(activity.getString(R.string.app_name) + " - Sereias da Guanabara", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
