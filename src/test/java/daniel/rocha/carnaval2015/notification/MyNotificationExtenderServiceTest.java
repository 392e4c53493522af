package daniel.rocha.carnaval2015.notification;

import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.crushUser;
import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.like;
import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.loginApp;
import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.waitFor;
import static daniel.rocha.carnaval2015.ui.register.RegisterActivityTest.jpeg;
import static daniel.rocha.carnaval2015.ui.register.RegisterActivityTest.waitForPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.onesignal.OSNotificationPayload;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.ui.chat.ChatActivity;
import daniel.rocha.carnaval2015.ui.chat.ChatActivityTest;
import daniel.rocha.carnaval2015.ui.main.MainActivity;
import daniel.rocha.carnaval2015.ui.main.messages.MessagesFragmentTest;
import daniel.rocha.carnaval2015.ui.matchDetails.MatchDetailsActivity;
import replacement.BackendServer;
import replacement.BackendStore;
import replacement.ReplacementServer;

/** The backend's pushes, handed over by the OneSignal stand-in, reach the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class MyNotificationExtenderServiceTest {

    /** The backend's last push of that type to that user, as OneSignal would hand it to the app. */
    private static void deliver(BackendStore.User to, String type) {
        List<BackendStore.Push> pushes = BackendServer.store().pushes();
        pushes.removeIf(p -> p.userId != to.id || !p.data.get("type").getAsString().equals(type));
        BackendStore.Push push = pushes.get(pushes.size() - 1);
        deliver(push.heading, push.contents, push.data.toString());
    }

    private static void deliver(String title, String body, String data) {
        Robolectric.buildService(MyNotificationExtenderService.class, new Intent()
                .putExtra(OSNotificationPayload.EXTRA_TITLE, title).putExtra(OSNotificationPayload.EXTRA_BODY, body)
                .putExtra(OSNotificationPayload.EXTRA_ADDITIONAL_DATA, data)).create().startCommand(0, 1);
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() || dialog.findViewById(id) == null ? null
                : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newMatchShowsThePopupWhoseButtonOpensTheChat() throws Exception {
        ReplacementServer.start();
        BackendStore.User me = crushUser("fb-push-me", "Iara", "F", "M", 4);
        BackendStore.User gil = crushUser("fb-push-1", "Gil", "M", "F", 4);
        like(gil, me, 4);
        loginApp(me);
        MainActivity activity = MessagesFragmentTest.openMessagesTab();
        waitFor(() -> MessagesFragmentTest.panel(activity, R.id.layEmptyMessages) == View.VISIBLE);

        like(me, gil, 4);
        deliver(me, "NEW_MATCH");
        waitFor(() -> "Banda Alegria da Tijuca".equals(dialogText(R.id.textMatchBloco)));
        assertEquals("Gil também quer te conhecer no bloco", dialogText(R.id.textMatchMessage));
        // The conversation list reloads with the new match.
        waitFor(() -> MessagesFragmentTest.rows(activity).equals(
                List.of("Gil | Você tem um novo CarnaCrush! | Banda Alegria da Tijuca")));

        ShadowDialog.getLatestDialog().findViewById(R.id.buttonGo).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra(ChatActivity.IS_FROM_NEW_MATCH, false));
    }

    @Test
    public void chatMessageUpdatesTheConversationListAndTheOpenChat() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        BackendStore.User me = crushUser("fb-push-me2", "Jade", "F", "M", 5);
        BackendStore.User bia = crushUser("fb-push-2", "Beto", "M", "F", 5);
        like(me, bia, 5);
        like(bia, me, 5);
        loginApp(me);
        MainActivity main = MessagesFragmentTest.openMessagesTab();
        waitFor(() -> MessagesFragmentTest.rows(main).equals(List.of("Beto | Você tem um novo CarnaCrush! | Bloco Maré Cheia")));

        store.sendMessage(bia, me.id, new JsonParser().parse("{message:'Cheguei!'}").getAsJsonObject());
        deliver(me, "CHAT_MESSAGE");
        waitFor(() -> MessagesFragmentTest.rows(main).equals(List.of("Beto | Cheguei! | Bloco Maré Cheia")));

        ChatActivity chat = ChatActivityTest.openChat(me, bia);
        waitFor(() -> ChatActivityTest.bubbles(chat).equals(List.of("Cheguei!")));
        store.sendMessage(bia, me.id, new JsonParser().parse("{message:'Tá onde?'}").getAsJsonObject());
        deliver(me, "CHAT_MESSAGE");
        waitFor(() -> ChatActivityTest.bubbles(chat).equals(List.of("Cheguei!", "Tá onde?")));
    }

    /** A chat message from a match made after the conversation list loaded empty: the list loads it. */
    @Test
    public void chatMessageAfterAnEmptyListLoadsTheConversation() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        BackendStore.User me = crushUser("fb-push-me5", "Lara", "F", "M", 5);
        BackendStore.User caio = crushUser("fb-push-5", "Caio", "M", "F", 5);
        loginApp(me);
        MainActivity main = MessagesFragmentTest.openMessagesTab();
        waitFor(() -> MessagesFragmentTest.panel(main, R.id.layEmptyMessages) == View.VISIBLE);

        like(me, caio, 5);
        like(caio, me, 5);
        store.sendMessage(caio, me.id, new JsonParser().parse("{message:'Partiu Maré Cheia?'}").getAsJsonObject());
        deliver(me, "CHAT_MESSAGE");
        waitFor(() -> MessagesFragmentTest.rows(main).equals(List.of("Caio | Partiu Maré Cheia? | Bloco Maré Cheia")));
    }

    @Test
    public void megaLikePostsItsNotificationWhoseTapOpensTheProfile() throws Exception {
        ReplacementServer.start();
        BackendStore.User me = crushUser("fb-push-me3", "Kika", "F", "M", 1);
        BackendStore.User edu = crushUser("fb-push-3", "Edu", "M", "F", 1);
        BackendServer.store().uploadPhoto(edu, 0, jpeg(Color.GREEN, 50, 70), "image/jpeg");
        loginApp(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        BackendServer.store().tryMatch(edu, new JsonParser().parse(
                "{userId:" + me.id + ",matchStatusId:1,eventId:1,isSuperLike:true}").getAsJsonObject());
        deliver(me, "SUPER_LIKE");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> "MegaLike!".equals(n.extras.getString(Notification.EXTRA_TITLE))));
        Notification notification = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "MegaLike!".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), profile.getComponent().getClassName());
        ActivityController<MatchDetailsActivity> controller = Robolectric.buildActivity(MatchDetailsActivity.class, profile).setup();
        MatchDetailsActivity details = controller.get();
        assertEquals("Cordão do Bonde Alegre", ((TextView) details.findViewById(R.id.textEventName)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.textName)).getText().toString().startsWith("Edu, "));
        // Turned, the restored photo page still shows the photo.
        MatchDetailsActivity turned = controller.recreate().get();
        waitForPicture(turned.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.image), Color.GREEN, 50, 70);
    }

    @Test
    public void customAnnouncementShowsTheCustomDialog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        deliver("Aviso", "Chuva forte", "{type:'CUSTOM',title:'Chuva forte no Centro',message:'Leve capa de chuva',showDialog:'true'}");
        waitFor(() -> "Chuva forte no Centro".equals(dialogText(R.id.textGenericPopupTitle)));
        assertEquals("Leve capa de chuva", dialogText(R.id.textGenericPopupMessage));
    }
}
