package daniel.rocha.carnaval2015.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.login.LoginManager;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.model.UserPhoto;
import daniel.rocha.carnaval2015.ui.citySelector.CitySelectorActivity;
import daniel.rocha.carnaval2015.ui.main.MainActivity;
import daniel.rocha.carnaval2015.utils.ImageHelper;
import replacement.BackendServer;
import replacement.BackendStore;
import replacement.ReplacementServer;

/** A5, A6: the register screen checks its fields and saves them at the backend; a photo slot is picked, cropped, uploaded and removed. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Logs the user in at the backend, keeps the answer as the current user and opens the register screen. */
    private static RegisterActivity open(String loginParams, boolean fromLogin) {
        ReplacementServer.start();
        JsonObject own = BackendServer.store().login(new JsonParser().parse(loginParams).getAsJsonObject());
        LoginManager.saveCurrentUser(RuntimeEnvironment.getApplication(), new Gson().fromJson(own, User.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra(LoginManager.IS_FROM_LOGIN_KEY, fromLogin);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().visible().get();
    }

    private static BackendStore.User atBackend(Activity activity) {
        return BackendServer.store().userByToken(LoginManager.getCurrentUser(activity).getAuthToken());
    }

    /** Clicks (after the previous click's debounce) and answers the dialog it shows, if any. */
    private static Dialog click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(id).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown == before ? null : shown;
    }

    private static String alertOf(Activity activity, int id) {
        return ((TextView) click(activity, id).findViewById(android.R.id.message)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void checksTheFieldsAsIsValidDataSaysThenSavesAndOpensTheCitySelector() throws Exception {
        RegisterActivity activity = open("{user:{googleId:'g-a5'}}", true);

        type(activity, R.id.textName, "Jo");
        type(activity, R.id.textEmail, "jo@");
        type(activity, R.id.textBirthday, "31021990");
        ((Switch) activity.findViewById(R.id.switchCarnaCrush)).setChecked(true);
        assertEquals("Dados incorretos:\n - Nome inválido\n - Email inválido"
                        + "\n -  Não foi possivel localizar data de nascimento\n - Sexo inválido"
                        + "\n - Escolha pelo menos um genero de interesse",
                alertOf(activity, R.id.btRegister));

        type(activity, R.id.textName, "Joana");
        type(activity, R.id.textEmail, "joana@example.org");
        Calendar fifteenYearsAgo = Calendar.getInstance();
        fifteenYearsAgo.add(Calendar.YEAR, -15);
        type(activity, R.id.textBirthday, new SimpleDateFormat("dd/MM/yyyy").format(fifteenYearsAgo.getTime()));
        activity.findViewById(R.id.textGender).performClick();
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        genders.getListView().performItemClick(null, 1, 1);
        genders.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Feminino", ((EditText) activity.findViewById(R.id.textGender)).getText().toString());
        assertEquals("Dados incorretos:\n - CarnaCrush permitido apenas para maiores de 18 anos"
                        + "\n - Escolha pelo menos um genero de interesse",
                alertOf(activity, R.id.btRegister));
        assertNull(atBackend(activity).name);
        assertNull(LoginManager.getCurrentUser(activity).getName());

        type(activity, R.id.textBirthday, "15/03/1990");
        ((CheckBox) activity.findViewById(R.id.checkBoxInteresseHomens)).setChecked(true);
        type(activity, R.id.editDescription, "Samba no pé");
        click(activity, R.id.btRegister);
        waitFor(() -> "Joana".equals(atBackend(activity).name));

        BackendStore.User saved = atBackend(activity);
        assertEquals("joana@example.org", saved.email);
        assertEquals("15/03/1990", saved.birthday);
        assertEquals("F", saved.gender);
        assertTrue(saved.publicMatch);
        assertEquals("[M]", saved.matchInterests.toString());
        assertEquals("Samba no pé", saved.description);
        waitFor(() -> LoginManager.hasValidCurrentUser(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CitySelectorActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Taps the slot, picks a 40x30 image in the gallery and crops it. */
    private static void pickAndCrop(Activity activity, int slot) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(activity.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);

        click(activity, slot);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        button(cropper.getWindow().getDecorView(), "Cortar").performClick();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static final String PHOTO_USER = "{user:{googleId:'g-a6',name:'Lia',email:'lia@example.org',birthday:'10/10/1990',"
            + "publicMatch:true},gender:'F',matchInterests:['M']}";

    @Test
    public void aPhotoSlotIsPickedCroppedUploadedAndRemovedAndTheSaveOpensTheMainScreen() throws Exception {
        RegisterActivity activity = open(PHOTO_USER, false);
        pickAndCrop(activity, R.id.carnacrushImageLayout1);
        waitFor(() -> !LoginManager.getCurrentUser(activity).getUserPhotos().isEmpty());

        UserPhoto kept = LoginManager.getCurrentUser(activity).getUserPhotos().get(0);
        assertEquals(0, kept.getPosition());
        assertTrue(kept.getUrl().endsWith("/photos/" + atBackend(activity).photos.get(0).id));

        click(activity, R.id.carnacrushImageLayout1).findViewById(R.id.bottom_sheet_remove_image).performClick();
        waitFor(() -> LoginManager.getCurrentUser(activity).getUserPhotos().isEmpty());
        assertTrue(atBackend(activity).photos.isEmpty());
        assertTrue(ImageHelper.areDrawablesIdentical(activity, (ImageView) activity.findViewById(R.id.carnacrushImageView1),
                R.drawable.light_gray_background));

        // Not from login: the saved profile opens the main screen.
        click(activity, R.id.btRegister);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && MainActivity.class.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
    }

    @Test
    public void aRefusedUploadEmptiesTheSlotAgain() throws Exception {
        ReplacementServer.start();
        JsonObject own = BackendServer.store().login(new JsonParser().parse(PHOTO_USER.replace("g-a6", "g-a6e")).getAsJsonObject());
        BackendStore.User lia = BackendServer.store().userByToken(own.get("authToken").getAsString());
        own.addProperty("authToken", "expired");
        LoginManager.saveCurrentUser(RuntimeEnvironment.getApplication(), new Gson().fromJson(own, User.class));
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().visible().get();

        pickAndCrop(activity, R.id.carnacrushImageLayout2);
        waitFor(() -> "Não foi possivel fazer upload da sua imagem. Verifique sua internet e tente novamente"
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ImageHelper.areDrawablesIdentical(activity, (ImageView) activity.findViewById(R.id.carnacrushImageView2),
                R.drawable.light_gray_background));
        assertTrue(LoginManager.getCurrentUser(activity).getUserPhotos().isEmpty());
        assertTrue(lia.photos.isEmpty());
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text))
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
