package daniel.rocha.carnaval2015.ui.main.perfil;

import static daniel.rocha.carnaval2015.ui.register.RegisterActivityTest.jpeg;
import static daniel.rocha.carnaval2015.ui.register.RegisterActivityTest.waitForPicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.login.LoginManager;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.main.MainActivity;
import daniel.rocha.carnaval2015.ui.register.RegisterActivity;
import replacement.BackendServer;
import replacement.BackendStore;
import replacement.ReplacementServer;

/** The profile tab shows the user and the counters, edits, switches the city, sends its intents and logs out. */
@RunWith(RobolectricTestRunner.class)
public class PerfilFragmentTest {

    @Test
    public void showsTheUserSwitchesTheCitySendsTheIntentsAndLogsOut() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        String params = "{user:{facebookId:'fb-duda',name:'Duda Reis',email:'duda@example.org',birthday:'02/02/1992',"
                + "publicMatch:true},gender:'F',matchInterests:['M']}";
        BackendStore.User me = store.userByToken(store.login(new JsonParser().parse(params).getAsJsonObject()).get("authToken").getAsString());
        store.togglePresence(me, 1);
        store.togglePresence(me, 3);
        store.uploadPhoto(me, 0, jpeg(Color.GREEN, 80, 80), "image/jpeg");
        JsonObject own = store.login(new JsonParser().parse(params).getAsJsonObject());
        LoginManager.saveCurrentUser(RuntimeEnvironment.getApplication(), new Gson().fromJson(own, User.class));
        AccessToken.setCurrentAccessToken(new AccessToken("token-duda", "fb-duda"));
        OneSignal.sendTag("isLogged", "true");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((BottomNavigationBar) activity.findViewById(R.id.navigation)).selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        View perfil = activity.getSupportFragmentManager().findFragmentByTag("Perfil").getView();
        assertEquals("Duda Reis", text(perfil, R.id.txtPerfilName));
        assertEquals("2", text(perfil, R.id.txtPerfilCalendarQty));
        assertEquals("0", text(perfil, R.id.txtPerfilCarnacrushQty));
        assertEquals(View.VISIBLE, perfil.findViewById(R.id.layPerfilCarnacrushActive).getVisibility());
        assertEquals(View.GONE, perfil.findViewById(R.id.layPerfilNotLogged).getVisibility());
        waitForPicture(perfil.findViewById(R.id.imagePerfil), Color.GREEN, 80, 80);

        activity.findViewById(R.id.imageToolbarEdit).performClick();
        assertEquals(RegisterActivity.class.getName(), next(activity).getComponent().getClassName());

        perfil.findViewById(R.id.citySelectorSP).performClick();
        assertEquals("SP", new AppPreferences(activity).getCurrentCity().getInitials());
        assertEquals("SP", activity.getSharedPreferences("OneSignal", Context.MODE_PRIVATE).getString("tag.state", null));
        assertTrue(((RadioButton) perfil.findViewById(R.id.citySelectorSP)).isChecked());
        perfil.findViewById(R.id.citySelectorRJ).performClick();
        assertEquals("RJ", new AppPreferences(activity).getCurrentCity().getInitials());

        perfil.findViewById(R.id.bottom_sheet_rate).performClick();
        assertEquals("market://details?id=daniel.rocha.carnaval2015", next(activity).getDataString());
        perfil.findViewById(R.id.bottom_sheet_share).performClick();
        Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(": http://onelink.to/abc123"));
        perfil.findViewById(R.id.bottom_sheet_send_email).performClick();
        Intent email = next(activity);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertArrayEquals(new String[]{"contato@festa-app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        perfil.findViewById(R.id.bottom_sheet_terms).performClick();
        assertEquals("http://www.festa-app.example/termsandconditions.html", next(activity).getDataString());
        perfil.findViewById(R.id.bottom_sheet_policy).performClick();
        assertEquals("http://www.festa-app.example/privacy.html", next(activity).getDataString());

        perfil.findViewById(R.id.bottom_sheet_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LoginManager.getCurrentUser(activity));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(activity.getSharedPreferences("OneSignal", Context.MODE_PRIVATE).getString("tag.isLogged", null));
        assertEquals(View.VISIBLE, perfil.findViewById(R.id.layPerfilNotLogged).getVisibility());
        assertEquals(View.GONE, perfil.findViewById(R.id.layPerfilInfo).getVisibility());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
