package daniel.rocha.carnaval2015.ui.chat;

import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.crushUser;
import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.like;
import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.loginApp;
import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.api.model.MatchesResponse;
import replacement.BackendServer;
import replacement.BackendStore;
import replacement.ReplacementServer;

/** A28: the chat with a match loads the last messages and sends one; an empty message is not sent. */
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
}
