package daniel.rocha.carnaval2015.ui.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.blocoDetails.BlocoDetailsActivity;
import daniel.rocha.carnaval2015.ui.blocoDetails.BlocoDetailsActivityTest;
import replacement.BackendServer;
import replacement.BackendStore;
import replacement.ReplacementServer;

/** The comments of a bloco are listed, one is posted and the user's own removed, an empty one is not sent; the details count follows. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static BackendStore.User login(String facebookId, String name, boolean asAppUser) {
        BackendStore store = BackendServer.store();
        JsonObject own = store.login(new JsonParser().parse("{user:{facebookId:'" + facebookId + "',name:'" + name + "'}}").getAsJsonObject());
        if (asAppUser)
            new AppPreferences(RuntimeEnvironment.getApplication()).setCurrentUser(new Gson().fromJson(own, User.class));
        return store.userByToken(own.get("authToken").getAsString());
    }

    /** "name: message" of each row, newest first. */
    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            rows.add(((TextView) row.findViewById(R.id.textName)).getText() + ": " + ((TextView) row.findViewById(R.id.textMessage)).getText());
        }
        return rows;
    }

    @Test
    public void listsPostsAndRemovesOwnCommentsButSendsNoEmptyOne() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        store.comment(login("fb-comments-other", "Caio", false), new JsonParser().parse("{eventId:5,message:'Que bloco!'}").getAsJsonObject());
        login("fb-comments-me", "Duda", true);
        int total = store.bloco(null, 5).get("commentsQty").getAsInt();
        Bloco card = new Bloco();
        card.setBlocoModel(new Gson().fromJson(store.bloco(null, 5), BlocoModel.class));
        EventBus.getDefault().postSticky(card);
        BlocoDetailsActivity details = Robolectric.buildActivity(BlocoDetailsActivity.class).setup().get();
        details.findViewById(R.id.layMessagesQty).performClick();
        Intent opened = shadowOf(details).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(CommentsActivity.class, opened).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("Caio: Que bloco!", rows(list).get(0));
        int before = store.comments().size();

        EditText edit = activity.findViewById(R.id.editCommentMessage);
        edit.setText("   ");
        activity.findViewById(R.id.btSendComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, store.comments().size());

        edit.setText("Partiu!");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btSendComment).performClick();
        waitFor(() -> rows(list).get(0).equals("Duda: Partiu!"));
        assertEquals(before + 1, store.comments().size());
        assertEquals("", edit.getText().toString());
        View own = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.textRemoveMessage);
        assertEquals(View.VISIBLE, own.getVisibility());
        assertEquals(View.GONE, list.getLayoutManager().findViewByPosition(1).findViewById(R.id.textRemoveMessage).getVisibility());

        own.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(list).get(0).equals("Caio: Que bloco!"));
        assertEquals(before, store.comments().size());

        // Back on the details, the bloco's count went up by the one comment still there.
        edit.setText("Bora");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btSendComment).performClick();
        waitFor(() -> rows(list).get(0).equals("Duda: Bora"));
        activity.onBackPressed();
        shadowOf(details).receiveResult(opened, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals((total + 1) + " mensagens", ((TextView) details.findViewById(R.id.txtBlocoDetailsMsgsQty)).getText().toString());
    }

    /** The first load fails (no connection); the error panel's retry lists the comments. */
    @Test
    public void aFailedFirstLoadIsRetriedFromTheErrorPanel() throws Exception {
        ReplacementServer.start();
        BackendServer.store().comment(login("fb-comments-retry", "Gil", false), new JsonParser().parse("{eventId:6,message:'Chego cedo'}").getAsJsonObject());
        ReplacementServer.stop();
        Activity activity;
        try {
            activity = Robolectric.buildActivity(CommentsActivity.class, new Intent().putExtra(CommentsActivity.BLOCO_ID_KEY, 6)).setup().get();
            waitFor(() -> activity.findViewById(R.id.layError).getVisibility() == View.VISIBLE);
        } finally {
            ReplacementServer.start();
        }

        activity.findViewById(R.id.btTryAgain).performClick();
        RecyclerView list = activity.findViewById(R.id.rv);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("Gil: Chego cedo", rows(list).get(0));
        assertTrue(activity.findViewById(R.id.btSendComment).isEnabled());
    }
}
