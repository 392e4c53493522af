package daniel.rocha.carnaval2015.ui.facebookMutualFriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import replacement.BackendServer;
import replacement.BackendStore;
import replacement.ReplacementServer;

/** The user's Facebook friends who confirmed the bloco are listed. */
@RunWith(RobolectricTestRunner.class)
public class FacebookMutualFriendsActivityTest {

    @Test
    public void listsTheFriendsGoingToTheBloco() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        JsonObject own = store.login(new JsonParser().parse("{user:{facebookId:'fb-friends-me',name:'Lia',facebookAccessToken:'fb-token-lia'}}").getAsJsonObject());
        for (String friend : new String[]{"Gabi", "Tom"}) {
            JsonObject other = store.login(new JsonParser().parse("{user:{facebookId:'fb-friends-" + friend + "',name:'" + friend + "'}}").getAsJsonObject());
            BackendStore.User user = store.userByToken(other.get("authToken").getAsString());
            store.addFacebookFriends("fb-friends-me", "fb-friends-" + friend);
            // Gabi goes to the bloco, Tom does not.
            if (store.isConfirmed(user.id, 6) != friend.equals("Gabi"))
                store.togglePresence(user, 6);
        }
        new AppPreferences(RuntimeEnvironment.getApplication()).setCurrentUser(new Gson().fromJson(own, User.class));

        Activity activity = Robolectric.buildActivity(FacebookMutualFriendsActivity.class,
                new Intent().putExtra("eventId", 6).putExtra("eventName", "Bloco Sol de Ipanema")).setup().get();
        assertEquals("Bloco Sol de Ipanema", ((TextView) activity.findViewById(R.id.textBlocoName)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerMutualFriends);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Gabi", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.textName)).getText().toString());
    }
}
