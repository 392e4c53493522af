package daniel.rocha.carnaval2015.ui.matchSearch;

import static daniel.rocha.carnaval2015.ui.register.RegisterActivityTest.jpeg;
import static daniel.rocha.carnaval2015.ui.register.RegisterActivityTest.waitForPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;


import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import replacement.BackendServer;
import replacement.BackendStore;
import replacement.ReplacementServer;

/** The deck lists the bloco's possible matches; like, dislike and MegaLike reach the backend and the deck moves on. */
@RunWith(RobolectricTestRunner.class)
public class MatchSearchActivityTest {

    static final int EVENT = 103;

    /** A CarnaCrush user of the backend, confirmed at the bloco. */
    public static BackendStore.User crushUser(String facebookId, String name, String gender, String interest, int eventId) {
        BackendStore store = BackendServer.store();
        JsonObject own = store.login(new JsonParser().parse("{user:{facebookId:'" + facebookId + "',name:'" + name
                + "',email:'" + facebookId + "@mail.example',birthday:'10/02/1996',publicMatch:true},gender:'" + gender
                + "',matchInterests:['" + interest + "']}").getAsJsonObject());
        BackendStore.User user = store.userByToken(own.get("authToken").getAsString());
        store.togglePresence(user, eventId);
        return user;
    }

    /** Logs the app in as that user. */
    public static void loginApp(BackendStore.User user) {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.setTourPlayed();
        preferences.setCurrentUser(new Gson().fromJson(BackendServer.store().login(new JsonParser().parse(
                "{user:{authToken:'" + user.token + "'}}").getAsJsonObject()), User.class));
    }

    public static void like(BackendStore.User from, BackendStore.User to, int eventId) {
        BackendServer.store().tryMatch(from, new JsonParser().parse(
                "{userId:" + to.id + ",matchStatusId:1,eventId:" + eventId + ",isSuperLike:false}").getAsJsonObject());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void click(MatchSearchActivity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String topCard(MatchSearchActivity activity) {
        SwipeFlingAdapterView deck = activity.findViewById(R.id.swipeFlingAdapterView);
        return deck.getAdapter().getCount() == 0 ? null : ((User) deck.getAdapter().getItem(0)).getName();
    }

    @Test
    public void swipesTheBlocosPossibleMatchesUntilTheDeckIsEmpty() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        BackendStore.User me = crushUser("fb-deck-me", "Carla", "F", "M", EVENT);
        BackendStore.User ana = crushUser("fb-deck-1", "Bruno", "M", "F", EVENT);
        BackendStore.User caio = crushUser("fb-deck-2", "Caio", "M", "F", EVENT);
        BackendStore.User davi = crushUser("fb-deck-3", "Davi", "M", "F", EVENT);
        crushUser("fb-deck-4", "Eva", "F", "M", EVENT); // not of my interest
        store.uploadPhoto(davi, 0, jpeg(Color.BLUE, 120, 160), "image/jpeg");
        like(caio, me, EVENT);
        loginApp(me);

        MatchSearchActivity activity = Robolectric.buildActivity(MatchSearchActivity.class, new Intent()
                .putExtra(MatchSearchActivity.EVENT_ID_KEY, EVENT)
                .putExtra(MatchSearchActivity.EVENT_NAME_KEY, "Fanfarra do Minhocão")).setup().visible().get();
        waitFor(() -> "Davi".equals(topCard(activity)));
        waitForPicture(((SwipeFlingAdapterView) activity.findViewById(R.id.swipeFlingAdapterView)).getSelectedView()
                .findViewById(R.id.imageCarnaCrush), Color.BLUE, 120, 160);
        assertEquals("5", ((TextView) activity.findViewById(R.id.textLikeQty)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.textSuperLikeQty)).getText().toString());

        click(activity, R.id.buttonNoLike);
        waitFor(() -> "Caio".equals(topCard(activity)));
        click(activity, R.id.buttonLike);
        waitFor(() -> store.matches().stream().anyMatch(m -> m.userA == caio.id && m.userB == me.id));
        assertEquals("4", ((TextView) activity.findViewById(R.id.textLikeQty)).getText().toString());
        waitFor(() -> "Bruno".equals(topCard(activity)));
        click(activity, R.id.buttonSuperLike);
        waitFor(() -> store.pushes().stream().anyMatch(p -> p.userId == ana.id
                && p.data.get("type").getAsString().equals("SUPER_LIKE")));
        assertEquals("0", ((TextView) activity.findViewById(R.id.textSuperLikeQty)).getText().toString());

        // The disliked and liked ones are no longer offered; the deck ends on its panel.
        assertEquals(0, store.possibleMatches(me, EVENT, null).getAsJsonArray("users").size());
        assertFalse(store.matches().stream().anyMatch(m -> m.userB == me.id && (m.userA == davi.id || m.userA == ana.id)));
        waitFor(() -> topCard(activity) == null && activity.findViewById(R.id.layBts).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layWithoutPossibleMatches).getVisibility());
    }

    /** The alert's message once shown, after pressing its positive button when asked. */
    private static String alert(boolean watch) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        if (watch)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private static String text(MatchSearchActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Out of likes or MegaLikes, a watched rewarded video raises them and the swipe goes on. */
    @Test
    public void outOfLikesOrMegaLikesTheRewardedVideoRaisesThem() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        BackendStore.User me = crushUser("fb-video-me", "Vera", "F", "M", 102);
        for (int i = 0; i < 5; i++)
            like(me, crushUser("fb-video-liked-" + i, "Liked", "F", "F", 102), 102);
        for (int i = 3; i >= 0; i--)
            crushUser("fb-video-" + i, "Card " + i, "M", "F", 102);
        loginApp(me);
        MatchSearchActivity activity = Robolectric.buildActivity(MatchSearchActivity.class, new Intent()
                .putExtra(MatchSearchActivity.EVENT_ID_KEY, 102)).setup().visible().get();
        waitFor(() -> "Card 0".equals(topCard(activity)));
        assertEquals("0", text(activity, R.id.textLikeQty));

        click(activity, R.id.buttonLike);
        assertEquals("Card 0", topCard(activity));
        assertTrue(alert(true).contains("numero máximo de Likes"));
        waitFor(() -> "5".equals(text(activity, R.id.textLikeQty)));
        click(activity, R.id.buttonLike);
        waitFor(() -> "Card 1".equals(topCard(activity)));
        assertEquals("4", text(activity, R.id.textLikeQty));

        click(activity, R.id.buttonSuperLike);
        waitFor(() -> "Card 2".equals(topCard(activity)));
        click(activity, R.id.buttonSuperLike);
        assertTrue(alert(true).contains("numero máximo de MegaLikes"));
        waitFor(() -> "1".equals(text(activity, R.id.textSuperLikeQty)));
        click(activity, R.id.buttonSuperLike);
        waitFor(() -> "Card 3".equals(topCard(activity)));
        waitFor(() -> store.pushes().stream().filter(p -> p.data.get("type").getAsString().equals("SUPER_LIKE")
                && p.data.getAsJsonObject("user").get("id").getAsInt() == me.id).count() == 2);

        // One MegaLike video a day.
        click(activity, R.id.buttonSuperLike);
        alert(true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && alert(false).startsWith("Você já enviou MegaLike"));
        assertEquals("0", text(activity, R.id.textSuperLikeQty));
    }
}
