package daniel.rocha.carnaval2015.ui.chat;

import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.crushUser;
import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.like;
import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.loginApp;
import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.waitFor;
import static daniel.rocha.carnaval2015.ui.register.RegisterActivityTest.jpeg;
import static daniel.rocha.carnaval2015.ui.register.RegisterActivityTest.waitForPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.api.model.MatchesResponse;
import daniel.rocha.carnaval2015.ui.main.MainActivity;
import daniel.rocha.carnaval2015.ui.matchDetails.MatchDetailsActivity;
import daniel.rocha.carnaval2015.utils.DateHelper;
import replacement.BackendServer;
import replacement.BackendStore;
import replacement.ReplacementServer;

/** The chat with a match loads the last messages and sends one; an empty message is not sent. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** A chat opened as the messages tab opens it: the match from the backend's list, posted sticky. */
    public static ChatActivity openChat(BackendStore.User me, BackendStore.User other) {
        for (com.google.gson.JsonElement match : BackendServer.store().matchesList(me))
            if (match.getAsJsonObject().getAsJsonObject("user").get("id").getAsInt() == other.id)
                EventBus.getDefault().postSticky(new Gson().fromJson(match, MatchesResponse.class));
        return Robolectric.buildActivity(ChatActivity.class).setup().visible().get();
    }

    /** The bubbles shown, oldest first. */
    public static List<String> bubbles(ChatActivity activity) {
        RecyclerView list = activity.findViewById(R.id.chatRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(0, ((TextView) list.getChildAt(i).findViewById(R.id.textMessage)).getText().toString());
        return texts;
    }

    static void send(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
        activity.findViewById(R.id.imageSendMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheLastMessagesAndSendsOne() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        BackendStore.User me = crushUser("fb-chat-me", "Sol", "F", "M", 3);
        BackendStore.User zeca = crushUser("fb-chat-1", "Zeca", "M", "F", 3);
        like(me, zeca, 3);
        like(zeca, me, 3);
        store.sendMessage(zeca, me.id, new JsonParser().parse("{message:'Oi, tudo bem?'}").getAsJsonObject());
        loginApp(me);

        ChatActivity activity = openChat(me, zeca);
        waitFor(() -> activity.findViewById(R.id.layLoading).getVisibility() == View.GONE);
        assertEquals(List.of("Oi, tudo bem?"), bubbles(activity));
        assertEquals("Zeca", ((TextView) activity.findViewById(R.id.textChatName)).getText().toString());
        assertEquals("5", ((TextView) activity.findViewById(R.id.textRemainingMessages)).getText().toString());

        send(activity, "   ");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, store.messages().stream().filter(m -> m.senderId == me.id || m.receiverId == me.id).count());

        send(activity, "Tudo! Te vejo no Batuque");
        waitFor(() -> bubbles(activity).size() == 2);
        assertEquals(List.of("Oi, tudo bem?", "Tudo! Te vejo no Batuque"), bubbles(activity));
        assertEquals("Tudo! Te vejo no Batuque", store.messages().stream().filter(m -> m.senderId == me.id).findFirst().get().text);
        assertEquals("4", ((TextView) activity.findViewById(R.id.textRemainingMessages)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
    }

    /** The first load fails (no connection): Try again lists the messages. Closed, the chat no longer takes the chat broadcast. */
    @Test
    public void aFailedLoadIsRetriedAndTheClosedChatStopsListening() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        BackendStore.User me = crushUser("fb-chat-retry-me", "Bela", "F", "M", 3);
        BackendStore.User davi = crushUser("fb-chat-retry-1", "Davi", "M", "F", 3);
        like(me, davi, 3);
        like(davi, me, 3);
        store.sendMessage(davi, me.id, new JsonParser().parse("{message:'Vai no Batuque?'}").getAsJsonObject());
        loginApp(me);
        EventBus.getDefault().postSticky(new Gson().fromJson(store.matchesList(me).get(0), MatchesResponse.class));
        ReplacementServer.stop();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class);
        try {
            controller.setup();
            waitFor(() -> controller.get().findViewById(R.id.layError).getVisibility() == View.VISIBLE);
        } finally {
            ReplacementServer.start();
        }
        ChatActivity activity = controller.get();
        activity.findViewById(R.id.btTryAgain).performClick();
        waitFor(() -> bubbles(activity).equals(List.of("Vai no Batuque?")));

        Intent chatPush = new Intent(ChatActivity.chatPushReceiverName);
        int before = ShadowToast.shownToastCount();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(chatPush);
        shadowOf(Looper.getMainLooper()).idle();
        int whileOpen = ShadowToast.shownToastCount() - before;
        controller.pause().stop().destroy();
        before = ShadowToast.shownToastCount();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(chatPush);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(whileOpen - 1, ShadowToast.shownToastCount() - before);
    }

    /** The chat's header opens the match's profile; block or report there ends the match and the chat. */
    @Test
    public void profileFromTheChatThenBlockOrReportEndsTheMatch() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        BackendStore.User me = crushUser("fb-details-me", "Rita", "F", "M", 3);
        BackendStore.User ivo = crushUser("fb-details-1", "Ivo", "M", "F", 3);
        BackendStore.User leo = crushUser("fb-details-2", "Leo", "M", "F", 3);
        store.uploadPhoto(ivo, 0, jpeg(Color.RED, 90, 120), "image/jpeg");
        store.uploadPhoto(ivo, 2, jpeg(Color.BLUE, 90, 120), "image/jpeg");
        for (BackendStore.User other : new BackendStore.User[]{ivo, leo}) {
            like(me, other, 3);
            like(other, me, 3);
        }
        loginApp(me);

        MatchDetailsActivity details = endMatchFromProfile(me, ivo, R.id.btBlock);
        assertEquals("Batuque do Largo", ((TextView) details.findViewById(R.id.textEventName)).getText().toString());
        assertEquals(2, ((ViewPager) details.findViewById(R.id.viewPagerPhotos)).getAdapter().getCount());
        waitForPicture(details.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.image), Color.RED, 90, 120);
        assertTrue(store.isBlocked(me.id, ivo.id));

        endMatchFromProfile(me, leo, R.id.btReport);
        assertEquals(List.of(me.id + ">" + leo.id), store.reports().stream().filter(r -> r.startsWith(me.id + ">")).collect(java.util.stream.Collectors.toList()));
        assertEquals(0, store.matchesList(me).size());
    }

    /** Opens the chat with other, then its profile, and confirms the profile's block or report button. */
    private static MatchDetailsActivity endMatchFromProfile(BackendStore.User me, BackendStore.User other, int button) throws Exception {
        ChatActivity chat = openChat(me, other);
        waitFor(() -> chat.findViewById(R.id.layLoading).getVisibility() == View.GONE);
        chat.findViewById(R.id.layDetails).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(chat).getNextStartedActivityForResult();
        MatchDetailsActivity details = Robolectric.buildActivity(MatchDetailsActivity.class, opened.intent).setup().get();
        assertTrue(((TextView) details.findViewById(R.id.textName)).getText().toString().startsWith(other.name + ", "));

        details.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(details::isFinishing);
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        chat.onActivityResult(opened.requestCode, Activity.RESULT_OK, result);
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        return details;
    }

    /** Out of messages, the offered video raises the quota toward that match and the message goes. */
    @Test
    public void outOfMessagesTheVideoRaisesTheQuota() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        BackendStore.User me = crushUser("fb-chatvideo-me", "Ana", "F", "M", 3);
        BackendStore.User other = crushUser("fb-chatvideo-1", "Otto", "M", "F", 3);
        like(me, other, 3);
        like(other, me, 3);
        for (int i = 0; i < 5; i++)
            store.sendMessage(me, other.id, new JsonParser().parse("{message:'Oi " + i + "'}").getAsJsonObject());
        loginApp(me);

        ChatActivity activity = openChat(me, other);
        waitFor(() -> bubbles(activity).size() == 5);
        assertEquals("0", ((TextView) activity.findViewById(R.id.textRemainingMessages)).getText().toString());
        send(activity, "Oi?");
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "5".equals(((TextView) activity.findViewById(R.id.textRemainingMessages)).getText().toString()));
        activity.findViewById(R.id.imageSendMessage).performClick();
        waitFor(() -> bubbles(activity).size() == 6);
        assertEquals(6, store.messages().stream().filter(m -> m.senderId == me.id).count());
    }

    /** Dates as messages and comments show them: an ISO time without milliseconds, and a minute below ten. */
    @Test
    public void isoDatesWithoutMillisecondsAndMinutesBelowTen() {
        assertEquals("data invalida", DateHelper.formatDateToHourDifference("2015-02-14T12:00:00Z"));
        assertEquals("data invalida", DateHelper.isoToFormatedStringDateAndHour("2015-02-14T12:00:00Z"));
        Calendar fivePastNoon = Calendar.getInstance();
        fivePastNoon.set(Calendar.HOUR_OF_DAY, 12);
        fivePastNoon.set(Calendar.MINUTE, 5);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("GMT"));
        assertEquals("Hoje às 12:05", DateHelper.isoToFormatedStringDateAndHour(iso.format(fivePastNoon.getTime())));
    }
}
