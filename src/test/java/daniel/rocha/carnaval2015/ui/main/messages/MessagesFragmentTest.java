package daniel.rocha.carnaval2015.ui.main.messages;

import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.crushUser;
import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.like;
import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.loginApp;
import static daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivityTest.waitFor;
import static daniel.rocha.carnaval2015.ui.register.RegisterActivityTest.jpeg;
import static daniel.rocha.carnaval2015.ui.register.RegisterActivityTest.waitForPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.api.model.MatchesResponse;
import daniel.rocha.carnaval2015.ui.chat.ChatActivity;
import daniel.rocha.carnaval2015.ui.main.MainActivity;
import daniel.rocha.carnaval2015.ui.main.messages.adapter.MessagesListAdapter;
import daniel.rocha.carnaval2015.ui.main.messages.viewHolder.MessageItemViewHolder;
import daniel.rocha.carnaval2015.utils.ImageHelper;
import replacement.BackendServer;
import replacement.BackendStore;
import replacement.ReplacementServer;

/** The messages tab lists the user's matches with their last messages; logged out or CarnaCrush off, its panel. */
@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentTest {

    public static MainActivity openMessagesTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((BottomNavigationBar) activity.findViewById(R.id.navigation)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The visibility of a panel of the messages tab. */
    public static int panel(MainActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentByTag("Mensagens").getView().findViewById(id).getVisibility();
    }

    /** The rows shown: name | last message | bloco. */
    public static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerMessagesList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.textMessagesName)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.textLastMessage)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.textBloco)).getText());
        }
        return rows;
    }

    @Test
    public void listsTheMatchesWithTheirLastMessageAndOpensTheChat() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        BackendStore.User me = crushUser("fb-msgs-me", "Lia", "F", "M", 1);
        BackendStore.User rui = crushUser("fb-msgs-1", "Rui", "M", "F", 1);
        BackendStore.User teo = crushUser("fb-msgs-2", "Teo", "M", "F", 2);
        store.togglePresence(me, 2);
        like(me, rui, 1);
        like(rui, me, 1);
        like(teo, me, 2);
        like(me, teo, 2);
        store.sendMessage(rui, me.id, new JsonParser().parse("{message:'Bora pro bloco?'}").getAsJsonObject());
        loginApp(me);

        MainActivity activity = openMessagesTab();
        waitFor(() -> panel(activity, R.id.layList) == View.VISIBLE);
        // New matches first, then the newest conversation.
        assertEquals(List.of("Teo | Você tem um novo CarnaCrush! | Sereias da Guanabara",
                "Rui | Bora pro bloco? | Cordão do Bonde Alegre"), rows(activity));

        ((RecyclerView) activity.findViewById(R.id.recyclerMessagesList)).getChildAt(0).findViewById(R.id.layItem).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Teo", EventBus.getDefault().getStickyEvent(MatchesResponse.class).getUser().getName());
    }

    @Test
    public void loggedOutOrCarnaCrushOffShowsItsPanel() throws Exception {
        MainActivity loggedOut = openMessagesTab();
        assertEquals(View.VISIBLE, panel(loggedOut, R.id.layNoLogin));
        assertEquals(View.GONE, panel(loggedOut, R.id.layList));

        ReplacementServer.start();
        BackendStore.User me = crushUser("fb-msgs-off", "Nina", "F", "M", 1);
        BackendServer.store().login(new JsonParser().parse("{user:{authToken:'" + me.token + "',publicMatch:false}}").getAsJsonObject());
        loginApp(me);
        MainActivity off = openMessagesTab();
        assertEquals(View.VISIBLE, panel(off, R.id.layCarnaCrushOff));
        assertEquals(View.GONE, panel(off, R.id.layLoading));
    }

    /** A long list as a server may give it, new matches (no message yet) between conversations, oldest first. */
    @Test
    public void aLongListWithSeveralNewMatchesSortsThemFirstThenTheNewestConversation() {
        ArrayList<MatchesResponse> list = new ArrayList<>();
        for (int i = 0; i < 33; i++) {
            MatchesResponse match = new MatchesResponse();
            if (i % 2 == 1)
                match.setLastSentMessageDate(String.format("2019-02-%02dT20:30:00.000Z", i / 2 + 1));
            list.add(match);
        }
        Collections.sort(list);
        for (int i = 0; i < 17; i++)
            assertNull(list.get(i).getLastSentMessageDate());
        for (int i = 17; i < 33; i++)
            assertEquals(String.format("2019-02-%02dT20:30:00.000Z", 33 - i), list.get(i).getLastSentMessageDate());
    }

    /** A recycled row: after a missing entry it shows the next match; left for a match without photo, no earlier photo lands. */
    @Test
    public void aRecycledRowShowsItsOwnMatchAndNoEarlierPhoto() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        BackendStore.User me = crushUser("fb-msgs-rows", "Bia", "F", "M", 1);
        BackendStore.User ivo = crushUser("fb-msgs-rows-1", "Ivo", "M", "F", 1);
        BackendStore.User leo = crushUser("fb-msgs-rows-2", "Leo", "M", "F", 1);
        store.uploadPhoto(ivo, 0, jpeg(Color.RED, 60, 80), "image/jpeg");
        for (BackendStore.User other : new BackendStore.User[]{ivo, leo}) {
            like(me, other, 1);
            like(other, me, 1);
        }
        ArrayList<MatchesResponse> entries = new ArrayList<>();
        entries.add(null);
        for (JsonElement match : store.matchesList(me))
            entries.add(new Gson().fromJson(match, MatchesResponse.class));
        assertEquals("Ivo", entries.get(1).getUser().getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessagesListAdapter adapter = new MessagesListAdapter(activity, null, entries, item -> { });
        RecyclerView list = activity.findViewById(R.id.recyclerMessagesList);
        MessageItemViewHolder row = (MessageItemViewHolder) adapter.onCreateViewHolder(list, 0);
        MessageItemViewHolder other = (MessageItemViewHolder) adapter.onCreateViewHolder(list, 0);

        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.layItem.getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.layItem.getVisibility());
        adapter.onBindViewHolder(row, 2);
        adapter.onBindViewHolder(other, 1);
        waitForPicture(other.imageUser, Color.RED, 60, 80);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Leo", row.textName.getText().toString());
        assertTrue(ImageHelper.areDrawablesIdentical(activity, row.imageUser, R.drawable.profile_avatar_placeholder));
    }
}
