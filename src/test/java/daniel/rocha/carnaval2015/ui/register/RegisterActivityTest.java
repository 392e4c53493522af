package daniel.rocha.carnaval2015.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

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

/** The register screen checks its fields and saves them at the backend; a photo slot is picked, cropped, uploaded, replaced and removed. */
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
        RegisterActivity activity = open("{user:{googleId:'g-form'}}", true);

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

    /** Picks a picture of one colour in the gallery that the tap opened and crops it. */
    private static void pickAndCrop(Activity activity, int colour, int width, int height) throws Exception {
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg(colour, width, height));

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        button(cropper.getWindow().getDecorView(), "Cortar").performClick();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Taps an empty slot (storage granted) and picks and crops a picture. */
    private static void pickAndCrop(Activity activity, int slot, int colour, int width, int height) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity, slot);
        pickAndCrop(activity, colour, width, height);
    }

    /** True when the bitmap is width x height and its centre is near the colour (JPEG is lossy). */
    static boolean shows(Bitmap bitmap, int colour, int width, int height) {
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height)
            return false;
        int pixel = bitmap.getPixel(width / 2, height / 2);
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 16 && Math.abs(Color.green(pixel) - Color.green(colour)) < 16
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 16;
    }

    static boolean shows(ImageView view, int colour, int width, int height) {
        return view.getDrawable() instanceof BitmapDrawable
                && shows(((BitmapDrawable) view.getDrawable()).getBitmap(), colour, width, height);
    }

    /** Waits, as a device's clock moves on (Picasso hands its loads on in timed batches), until the view shows the picture. */
    public static void waitForPicture(ImageView view, int colour, int width, int height) throws InterruptedException {
        for (int i = 0; i < 200 && !shows(view, colour, width, height); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(shows(view, colour, width, height));
    }

    /** A JPEG of one colour, as the cropper writes them. */
    public static byte[] jpeg(int colour, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static boolean stored(BackendStore.User user, int position, int colour, int width, int height) {
        BackendStore.Photo photo = user.photos.get(position);
        return photo != null && shows(BitmapFactory.decodeByteArray(photo.bytes, 0, photo.bytes.length), colour, width, height);
    }

    private static final String PHOTO_USER = "{user:{googleId:'g-lia',name:'Lia',email:'lia@example.org',birthday:'10/10/1990',"
            + "publicMatch:true},gender:'F',matchInterests:['M']}";

    @Test
    public void aPhotoSlotIsPickedCroppedUploadedReplacedAndRemovedAndTheSaveOpensTheMainScreen() throws Exception {
        RegisterActivity activity = open(PHOTO_USER, false);
        ImageView slot = activity.findViewById(R.id.carnacrushImageView1);
        pickAndCrop(activity, R.id.carnacrushImageLayout1, Color.RED, 300, 200);
        waitFor(() -> !LoginManager.getCurrentUser(activity).getUserPhotos().isEmpty());

        UserPhoto first = LoginManager.getCurrentUser(activity).getUserPhotos().get(0);
        assertEquals(0, first.getPosition());
        assertTrue(first.getUrl().endsWith("/photos/" + atBackend(activity).photos.get(0).id));
        assertTrue(stored(atBackend(activity), 0, Color.RED, 200, 200));
        assertTrue(shows(slot, Color.RED, 200, 200));

        // replaced from the slot's sheet: the old photo is gone from the backend
        click(activity, R.id.carnacrushImageLayout1).findViewById(R.id.bottom_sheet_update_image).performClick();
        pickAndCrop(activity, Color.GREEN, 400, 400);
        waitFor(() -> !LoginManager.getCurrentUser(activity).getUserPhotos().get(0).getUrl().equals(first.getUrl()));
        assertTrue(stored(atBackend(activity), 0, Color.GREEN, 400, 400));
        assertEquals(1, atBackend(activity).photos.size());
        assertTrue(shows(slot, Color.GREEN, 400, 400));

        // a reopened form shows the kept photo from its URL
        RegisterActivity reopened = Robolectric.buildActivity(RegisterActivity.class).setup().visible().get();
        waitForPicture(reopened.findViewById(R.id.carnacrushImageView1), Color.GREEN, 400, 400);

        click(activity, R.id.carnacrushImageLayout1).findViewById(R.id.bottom_sheet_remove_image).performClick();
        waitFor(() -> LoginManager.getCurrentUser(activity).getUserPhotos().isEmpty());
        assertTrue(atBackend(activity).photos.isEmpty());
        assertTrue(ImageHelper.areDrawablesIdentical(activity, slot, R.drawable.light_gray_background));

        // Not from login: the saved profile opens the main screen.
        click(activity, R.id.btRegister);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && MainActivity.class.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
    }

    @Test
    public void aRefusedUploadEmptiesTheSlotAgain() throws Exception {
        ReplacementServer.start();
        JsonObject own = BackendServer.store().login(new JsonParser().parse(PHOTO_USER.replace("g-lia", "g-lia-edit")).getAsJsonObject());
        BackendStore.User lia = BackendServer.store().userByToken(own.get("authToken").getAsString());
        own.addProperty("authToken", "expired");
        LoginManager.saveCurrentUser(RuntimeEnvironment.getApplication(), new Gson().fromJson(own, User.class));
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().visible().get();

        pickAndCrop(activity, R.id.carnacrushImageLayout2, Color.BLUE, 40, 30);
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
