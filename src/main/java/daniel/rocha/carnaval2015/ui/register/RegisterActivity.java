/*
 * Runs the profile completion screen for the signed-in user, who is read from AppPreferences in
 * onCreate and shown in the form by populateViews. Fields that already hold a value are locked. On
 * submit, isValidData gathers every error into one alert. Only if the data is valid does
 * populateLoginParamsByViews copy the form into the cached User and a LoginParams, which
 * RegisterPresenter.saveUser sends with a LoginListener that handles navigation. Three CarnaCrush
 * photo slots are managed separately: an empty slot goes through a permission check, the gallery
 * (request 57), cropping, saving to a local file and upload, while a filled slot offers remove or
 * replace. The slot index is kept in selectedCarnaCrushImagePosition between picking and the crop
 * result.
 */
package daniel.rocha.carnaval2015.ui.register;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.api.model.LoginParams;
import daniel.rocha.carnaval2015.login.LoginListener;
import daniel.rocha.carnaval2015.login.LoginManager;
import daniel.rocha.carnaval2015.model.MatchInterest;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.model.UserPhoto;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.ui.citySelector.CitySelectorActivity;
import daniel.rocha.carnaval2015.ui.register.listener.RemovePhotoListener;
import daniel.rocha.carnaval2015.ui.register.listener.UploadPhotoListener;
import daniel.rocha.carnaval2015.utils.DateHelper;
import daniel.rocha.carnaval2015.utils.ImageHelper;
import daniel.rocha.carnaval2015.utils.MaskWatcher;
import daniel.rocha.carnaval2015.utils.NavigationHelper;
import daniel.rocha.carnaval2015.utils.StringHelper;
import daniel.rocha.carnaval2015.utils.ViewHelper;
import daniel.rocha.carnaval2015.utils.logger.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The RuntimePermissions annotation lets RegisterActivityPermissionsDispatcher wrap the
 * storage-permission methods below; the gallery is always opened through
 * showImageFromGalleryWithPermissionCheck.
 */
@RuntimePermissions
public class RegisterActivity extends BaseActivity implements RegisterContract.View, UploadPhotoListener,
        RemovePhotoListener {

    @BindView(R.id.textName)
    EditText editTextName;
    @BindView(R.id.textEmail)
    EditText editTextEmail;
    @BindView(R.id.textBirthday)
    EditText editTextBirthday;
    @BindView(R.id.textGender)
    EditText editTextGender;
    @BindView(R.id.perfilImageView)
    ImageView perfilImageView;
    @BindView(R.id.carnacrushImageView1)
    ImageView carnacrushImageView1;
    @BindView(R.id.carnacrushImageView2)
    ImageView carnacrushImageView2;
    @BindView(R.id.carnacrushImageView3)
    ImageView carnacrushImageView3;
    @BindView(R.id.btRegister)
    Button btRegister;
    @BindView(R.id.carnacrushImageLayout1)
    RelativeLayout carnacrushImageLayout1;
    @BindView(R.id.carnacrushImageLayout2)
    RelativeLayout carnacrushImageLayout2;
    @BindView(R.id.carnacrushImageLayout3)
    RelativeLayout carnacrushImageLayout3;
    @BindView(R.id.checkBoxInteresseHomens)
    CheckBox checkHomens;
    @BindView(R.id.checkBoxInteresseMulheres)
    CheckBox checkMulheres;
    @BindView(R.id.switchCarnaCrush)
    Switch switchCarnaCrush;
    @BindView(R.id.editDescription)
    EditText editDescription;
    @BindView(R.id.layCarnaCrush)
    LinearLayout layCarnaCrush;


    /**
     * Built in onCreate with this activity passed for both constructor arguments; it performs the
     * save, upload and remove calls and reports back through the listeners this class implements.
     */
    private RegisterPresenter registerPresenter;

    /**
     * Each progress dialog is kept in a field so that the matching success or error callback,
     * which arrives later, can dismiss it.
     */
    private Dialog savingProgressDialog;
    private Dialog removingPhotoDialog;
    private Dialog uploadingPhotoDialog;
    /**
     * Holds the gender option last tapped in the selection dialog; it is copied into
     * editTextGender only when the dialog's confirming listener runs.
     */
    private String selectedGender;
    private String[] genderArray;
    /**
     * Slot index 0 to 2 chosen when the gallery is opened. onActivityResult has no reference to
     * the tapped view, so this field is the only link between the picked image and its slot.
     */
    private int selectedCarnaCrushImagePosition;
    /**
     * True when the screen was opened straight from login. It decides both the destination after
     * saving and whether back asks for confirmation and logs out.
     */
    private boolean isFromLogin;
    /**
     * Cached user loaded from preferences. It is mutated in place by populateLoginParamsByViews
     * and the photo callbacks, and it is passed to the presenter for uploads and removals.
     */
    private User currentUser;
    private AppPreferences appPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        registerPresenter = new RegisterPresenter(this, this);

        genderArray = getResources().getStringArray(R.array.user_gender_array);

        // After recreation the flag comes from the saved bundle; on first launch it comes from the
        // intent extra, and a missing extra counts as false.
        if (savedInstanceState != null) {
            isFromLogin = savedInstanceState.getBoolean(LoginManager.IS_FROM_LOGIN_KEY);
        } else {
            isFromLogin = getIntent().getBooleanExtra(LoginManager.IS_FROM_LOGIN_KEY, false);
        }

        appPreferences = new AppPreferences(this);

        currentUser = appPreferences.getCurrentUser();

        // Without a stored user there is nothing to edit, so the screen closes before any view is
        // populated.
        if (currentUser == null) {
            ViewHelper.showToast(this, "Usuário inválido");
            finish();
        } else {
            populateViews(currentUser);
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written here so that onCreate and onRestoreInstanceState can read the same key back
        // after recreation.
        outState.putBoolean(LoginManager.IS_FROM_LOGIN_KEY, isFromLogin);
        outState.putInt("selectedCarnaCrushImagePosition", selectedCarnaCrushImagePosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isFromLogin = savedInstanceState.getBoolean(LoginManager.IS_FROM_LOGIN_KEY);
        selectedCarnaCrushImagePosition = savedInstanceState.getInt("selectedCarnaCrushImagePosition");
    }

    @OnClick(R.id.btRegister)
    public void registerClick(View view) {
        // Nothing is sent unless every check passes; isValidData has already shown the alert
        // listing the problems.
        if (isValidData()) {

            LoginParams loginParams = populateLoginParamsByViews();

            LoginListener listener = new LoginListener() {
                @Override
                public void onLoginStart() {
                    savingProgressDialog = ViewHelper.showProgessDialog(RegisterActivity.this, "Salvando seus dados...");
                }

                @Override
                public void onSuccess() {
                    if (savingProgressDialog != null) {
                        savingProgressDialog.dismiss();
                    }

                    // Both routes clear the back stack, so pressing back afterwards cannot return
                    // to this form.
                    if (isFromLogin) {
                        NavigationHelper.goToActivityCleaningBackStack(RegisterActivity.this, CitySelectorActivity.class);
                    } else {
                        NavigationHelper.goToActivityCleaningBackStack(RegisterActivity.this, AppPreferences.DEFAULT_ACTIVITY);
                    }
                }

                @Override
                public void onError(String message) {
                    if (savingProgressDialog != null) {
                        savingProgressDialog.dismiss();
                    }

                    ViewHelper.showToast(RegisterActivity.this, message);
                }
            };


            // Opting out of CarnaCrush needs an extra confirmation: "Continuar" saves, while the
            // other button does nothing and leaves the user on the form to turn the switch on.
            if (!switchCarnaCrush.isChecked()) {
                ViewHelper.showAlert(this, "Tem certeza?", "Tem certeza que não vai participar do CarnaCrush? " + "Tudo bem, nós entendemos que nem todos desejam conhecer pessoas novas no " +
                                "carnaval :)", "Continuar", "Quero usar o CarnaCrush",
                        (dialog, which) -> registerPresenter.saveUser(loginParams, listener), (dialog, which) -> {
                        });
            } else {
                registerPresenter.saveUser(loginParams, listener);
            }
        }
    }

    @OnClick(R.id.btBack)
    public void backClick(View view) {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // A user who came from login has no finished profile, so leaving means logging out and
        // restarting at the default activity; otherwise back behaves normally.
        if (isFromLogin) {
            ViewHelper.showAlert(this, "Confirma sair?",
                    "Seu cadastro não foi finalizado, se sair perderá" + " os beneficios de um usuario logado.",
                    "Sair", "Continuar", (dialog, which) -> {
                        LoginManager.logout(this);
                        NavigationHelper.goToActivityCleaningBackStack(this, AppPreferences.DEFAULT_ACTIVITY);
                    }, (dialog, which) -> {
                    });
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void populateViews(User user) {
        if (user.hasValidImageUrl()) {
            Picasso.with(this).load(user.getPerfilImageUrl()).into(perfilImageView);
        } else {
            perfilImageView.setImageResource(R.drawable.profile_avatar_placeholder);
        }

        // Adds the date mask so typed digits take the dd/mm/yyyy shape that the 10-character
        // checks in this class rely on.
        editTextBirthday.addTextChangedListener(MaskWatcher.buildBRDate());

        editTextGender.setOnClickListener(v -> {

            // The first listener records the tapped item, the second writes it into the field, and
            // the third is a no-op for cancel.
            ViewHelper.showSelectGenderDialog(RegisterActivity.this, genderArray, (dialog, which) -> selectedGender =
                    genderArray[which], (dialog, which) -> editTextGender.setText(selectedGender), (dialog, which) -> {
            });
        });

        // Each slot starts with the placeholder drawable; the click handlers compare against this
        // drawable to decide whether a slot is empty.
        carnacrushImageView1.setImageResource(R.drawable.light_gray_background);
        carnacrushImageView1.setTag(R.drawable.light_gray_background);
        carnacrushImageView2.setImageResource(R.drawable.light_gray_background);
        carnacrushImageView2.setTag(R.drawable.light_gray_background);
        carnacrushImageView3.setImageResource(R.drawable.light_gray_background);
        carnacrushImageView3.setTag(R.drawable.light_gray_background);

        // Hides or shows the photo, interest and description section as the switch changes;
        // populateViews sets the initial state further down.
        switchCarnaCrush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean userWantParticipateCarnaCrush) {
                layCarnaCrush.setVisibility(userWantParticipateCarnaCrush ? View.VISIBLE : View.GONE);
            }
        });

        // Values that the user already has are shown read-only, and missing ones stay editable;
        // the same pattern repeats for email, birthday and gender.
        if (user.getName() != null && !user.getName().isEmpty()) {
            editTextName.setEnabled(false);
            editTextName.setText(user.getName());
        } else {
            editTextName.setEnabled(true);
            editTextName.setText("");
        }

        if (user.getEmail() != null && !user.getEmail().isEmpty()) {
            editTextEmail.setEnabled(false);
            editTextEmail.setText(user.getEmail());
        } else {
            editTextEmail.setEnabled(true);
            editTextEmail.setText("");
        }

        if (user.getBirthday() != null && !user.getBirthday().isEmpty()) {
            // Only a full 10-character date such as 31/12/1990 is locked; a shorter or partial
            // value stays editable so it can be completed.
            if (user.getBirthday().length() == 10) {
                editTextBirthday.setEnabled(false);
            } else {
                editTextBirthday.setEnabled(true);
            }
            editTextBirthday.setText(user.getBirthday());
        } else {
            editTextBirthday.setEnabled(true);
        }

        if (user.getGender() != null) {
            editTextGender.setEnabled(false);
            editTextGender.setText(user.getGender().getDescription());
        } else {
            editTextGender.setEnabled(true);
            editTextGender.setText("");
        }

        // getPublicMatch is a Boolean, so the null check comes first to avoid unboxing null; both
        // null and false mean no participation.
        if (user.getPublicMatch() != null && user.getPublicMatch()) {
            switchCarnaCrush.setChecked(true);
            initCarnaCrushView(user);
        } else {
            switchCarnaCrush.setChecked(false);
            layCarnaCrush.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean isValidData() {
        // Every check runs even after an earlier one fails, so the alert lists all problems at
        // once, one per line after this header.
        StringBuilder validation = new StringBuilder("Dados incorretos:");
        boolean isValid = true;

        if ((editTextName.getText().toString().isEmpty()) ||
                (editTextName.getText().toString().length() < 3)) {
            isValid = false;
            validation.append("\n").append(" - Nome inválido");
        }

        if (!StringHelper.isValidEmail(editTextEmail.getText().toString())) {
            isValid = false;
            validation.append("\n").append(" - Email inválido");
        }

        try {
            // Fewer than 10 characters cannot be a masked dd/mm/yyyy date, so parsing is skipped
            // in that case.
            if (editTextBirthday.getText().toString().length() < 10) {
                isValid = false;
                validation.append("\n").append(" - Data de nascimento inválida: xx/xx/xxxx");
            } else {

                Date dateNow = new Date(Calendar.getInstance().getTimeInMillis());
                Date birthdayDate = DateHelper.stringToDate(editTextBirthday.getText().toString());
                // A birthday equal to or later than the current moment is rejected.
                if (birthdayDate.compareTo(dateNow) >= 0) {
                    isValid = false;
                    validation.append("\n").append(" - Data de nascimento maior que o dia atual");
                }

                int age = DateHelper.getAge(birthdayDate);
                // Ages above 100 or at most 0 are rejected. For example, a date one month in the
                // past gives age 0 and lands here as well as in the future-date check above.
                if (age > 100 || age <= 0) {
                    isValid = false;
                    validation.append("\n").append(" -  Data de nascimento incorreta");
                } else {
                    // The masked text must split into day, month and year on "/"; only the year is
                    // parsed as an int before the calendar check.
                    String[] splitDate = editTextBirthday.getText().toString().split("/");
                    if (splitDate.length != 3) {
                        isValid = false;
                        validation.append("\n").append(" -  Não foi possivel buscar data de nascimento");
                    } else {
                        int year = Integer.parseInt(splitDate[2]);

                        if (!DateHelper.isValidDate(splitDate[0], splitDate[1], year)) {
                            isValid = false;
                            validation.append("\n").append(" -  Não foi possivel localizar data de nascimento");
                        }
                    }
                }

                // This uses the age computed above, so someone aged 17 who turns the switch on
                // gets this message in addition to any date errors.
                if (switchCarnaCrush.isChecked()) {
                    if (age < 18) {
                        isValid = false;
                        validation.append("\n").append(" - CarnaCrush permitido apenas para maiores de 18 anos");
                    }
                }
            }
        } catch (Exception e) {
            isValid = false;
            validation.append("\n").append(" - Data de nascimento inválida");
        }

        String gender = editTextGender.getText().toString();
        // Only the two exact texts are accepted. populateLoginParamsByViews depends on this when
        // it takes the first letter.
        if (!gender.equals("Masculino") && !gender.equals("Feminino")) {
            isValid = false;
            validation.append("\n").append(" - Sexo inválido");
        }

        if (switchCarnaCrush.isChecked()) {

            // With CarnaCrush on, at least one interest box must be ticked, because these boxes
            // are the only source of matchInterests.
            if (!checkHomens.isChecked() && !checkMulheres.isChecked()) {
                isValid = false;
                validation.append("\n").append(" - Escolha pelo menos um genero de interesse");
            }
        }

        if (!isValid) {
            ViewHelper.showAlert(this, "Atenção", validation.toString());
        }

        return isValid;
    }

    @Override
    public LoginParams populateLoginParamsByViews() {
        LoginParams loginParams = new LoginParams();

        if (currentUser == null) {
            LoginManager.logout(this);
            ViewHelper.showToast(this, "Não foi possivel obter usuario logado");
        }

        // The cached user is changed in place, so these edits remain on currentUser even if the
        // save later fails.
        currentUser.setName(editTextName.getText().toString());
        currentUser.setEmail(editTextEmail.getText().toString());
        currentUser.setBirthday(editTextBirthday.getText().toString());

        // Relies on isValidData having run first: "Masculino" gives "M" and "Feminino" gives "F".
        // An empty field would make substring throw.
        String genderLetter = editTextGender.getText().toString().substring(0, 1);
        loginParams.setGender(genderLetter);

        currentUser.setPublicMatch(switchCarnaCrush.isChecked());

        // Interests and description are sent only for participants; when the switch is off,
        // matchInterests is never set on the params.
        if (currentUser.getPublicMatch()) {
            ArrayList<String> matchInterests = new ArrayList<>();
            if (checkHomens.isChecked()) {
                matchInterests.add("M");
            }
            if (checkMulheres.isChecked()) {
                matchInterests.add("F");
            }
            loginParams.setMatchInterests(matchInterests);

            // An empty description leaves the user's previous description unchanged instead of
            // clearing it.
            if (!editDescription.getText().toString().equals("")) {
                currentUser.setDescription(editDescription.getText().toString());
            }
        }

        loginParams.setUser(currentUser);
        return loginParams;
    }


    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showImageFromGallery(ImageView imageView) {

        // Maps the tapped view to its slot index; a view that is not one of the three slots leaves
        // the previous index in place.
        switch (imageView.getId()) {
            case R.id.carnacrushImageView1:
                selectedCarnaCrushImagePosition = 0;
                break;
            case R.id.carnacrushImageView2:
                selectedCarnaCrushImagePosition = 1;
                break;
            case R.id.carnacrushImageView3:
                selectedCarnaCrushImagePosition = 2;
                break;
        }

        // The intent ends up as an ACTION_GET_CONTENT request for any image type; the result comes
        // back to onActivityResult under request code 57.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setType("image/*");
        pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(pickPhoto, 57);
    }

    /**
     * Shown before the system prompt; the buttons tell the dispatcher to go on with the permission
     * request or to drop it.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationaleForImageFromGallery(final PermissionRequest request) {
        new AlertDialog.Builder(this).setMessage("Precisamos acessar suas fotos para poder carregar suas imagens no" +
                " CarnaCrush").setPositiveButton("Ok", (dialog, button) -> request.proceed()).setNegativeButton(
                "Cancelar", (dialog, button) -> request.cancel()).show();
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showDeniedForImageFromGallery() {
        ViewHelper.showToast(this, "A permissão para acessar suas fotos foi negada. Aceite para poder carregar suas " +
                "imagens no CarnaCrush");
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskForImageFromGallery() {
        ViewHelper.showToast(this, "A permissão para acessar suas fotos foi negada. Vá em configurações e aceite para " +
                "poder carregar suas imagens no CarnaCrush");
    }

    @OnClick(R.id.carnacrushImageLayout1)
    public void carnacrushImageLayout1Click() {
        // A slot that still shows the placeholder is treated as empty and opens the gallery. Any
        // other image opens the remove/replace sheet for slot 0. A null drawable does nothing. The
        // next two handlers work the same way for slots 1 and 2.
        if (carnacrushImageView1.getDrawable() != null) {
            if (ImageHelper.areDrawablesIdentical(this, carnacrushImageView1, R.drawable.light_gray_background)) {
                RegisterActivityPermissionsDispatcher.showImageFromGalleryWithPermissionCheck(this, carnacrushImageView1);
            } else {
                showImagesBottomDialog(carnacrushImageView1, 0);
            }
        }
    }

    @OnClick(R.id.carnacrushImageLayout2)
    public void carnacrushImageLayout2Click() {
        if (carnacrushImageView2.getDrawable() != null) {
            if (ImageHelper.areDrawablesIdentical(this, carnacrushImageView2, R.drawable.light_gray_background)) {
                RegisterActivityPermissionsDispatcher.showImageFromGalleryWithPermissionCheck(this, carnacrushImageView2);
            } else {
                showImagesBottomDialog(carnacrushImageView2, 1);
            }
        }
    }

    @OnClick(R.id.carnacrushImageLayout3)
    public void carnacrushImageLayout3Click() {
        if (carnacrushImageView3.getDrawable() != null) {
            if (ImageHelper.areDrawablesIdentical(this, carnacrushImageView3, R.drawable.light_gray_background)) {
                RegisterActivityPermissionsDispatcher.showImageFromGalleryWithPermissionCheck(this, carnacrushImageView3);
            } else {
                showImagesBottomDialog(carnacrushImageView3, 2);
            }
        }
    }

    /**
     * Fills the CarnaCrush section from saved data. A photo whose position is not 0, 1 or 2 is
     * skipped because getImageViewByPosition returns null for it.
     */
    private void initCarnaCrushView(User user) {
        layCarnaCrush.setVisibility(View.VISIBLE);

        if (user.getUserPhotos() != null) {
            for (UserPhoto userPhoto : user.getUserPhotos()) {

                ImageView carnacrushImageView = getImageViewByPosition(userPhoto.getPosition());

                if (carnacrushImageView != null) {
                    if (userPhoto.getUrl() != null && !userPhoto.getUrl().isEmpty()) {
                        // A failed load shows the placeholder instead. Since the click handlers
                        // compare drawables, such a slot then acts as empty and offers the
                        // gallery.
                        Picasso.with(this).load(userPhoto.getUrl()).error(R.drawable.light_gray_background).into(carnacrushImageView);
                    } else {
                        carnacrushImageView.setImageResource(R.drawable.light_gray_background);
                    }

                    carnacrushImageView.setTag(1);
                }
            }
        }

        if (user.getMatchInterests() != null) {
            for (MatchInterest matchInterest : user.getMatchInterests()) {
                String gender = matchInterest.getGender();

                // Interest codes "M" and "F" tick the matching boxes, which are the same codes
                // populateLoginParamsByViews writes back.
                if (gender.equals("M")) {
                    checkHomens.setChecked(true);
                }

                if (gender.equals("F")) {
                    checkMulheres.setChecked(true);
                }
            }
        }

        if (user.getDescription() != null && !user.getDescription().isEmpty()) {
            editDescription.setText(user.getDescription());
        }
    }

    /**
     * Converts a slot index into its ImageView. Any value outside 0 to 2 yields null, and every
     * caller checks for that.
     */
    private ImageView getImageViewByPosition(int position) {
        ImageView carnacrushImageView = null;
        switch (position) {
            case 0:
                carnacrushImageView = carnacrushImageView1;
                break;
            case 1:
                carnacrushImageView = carnacrushImageView2;
                break;
            case 2:
                carnacrushImageView = carnacrushImageView3;
                break;
        }

        return carnacrushImageView;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so the dispatcher can call showImageFromGallery or the denied or
        // never-ask handler.
        RegisterActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image is passed straight to the cropper. A cancelled pick (not RESULT_OK) falls
        // through with no message.
        if (requestCode == 57 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                CropImage.activity(data.getData()).start(this);
            } else {
                Logger.logError("Imagem", "Erro ao carregar imagem");
                ViewHelper.showToast(this, "Erro ao carregar imagem");
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The cropped image is decoded, saved to a file keyed by the selected slot, and read
            // back from that file for display and upload.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try (InputStream cropped = getContentResolver().openInputStream(resultUri)) {

                    Bitmap bitmap = BitmapFactory.decodeStream(cropped);

                    String fileUrl = ImageHelper.saveImage(this, bitmap, selectedCarnaCrushImagePosition);
                    File imgFile = new File(fileUrl);

                    // The slot shows the image before the upload finishes. If the upload fails,
                    // onUploadPhotoError puts the placeholder back.
                    if (imgFile.exists()) {
                        Bitmap myBitmap = ImageHelper.getBitmapFromFilePath(imgFile);

                        ImageView carnacrushImageView = getImageViewByPosition(selectedCarnaCrushImagePosition);
                        if (carnacrushImageView != null) {
                            carnacrushImageView.setImageBitmap(myBitmap);
                            carnacrushImageView.setTag(1);

                            registerPresenter.uploadPhoto(imgFile, selectedCarnaCrushImagePosition, myBitmap,
                                    currentUser, this, this);

                        }
                    }

                } catch (Exception e) {
                    Logger.logException("CarregarImagem", e);
                    ViewHelper.showToast(this, "Erro ao buscar imagem");
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                ViewHelper.showToast(this, "Erro ao cortar imagem");
            }
        }
    }

    @Override
    public void onRemovePhotoStart() {
        removingPhotoDialog = ViewHelper.showProgessDialog(this, "Removendo imagem...");
    }

    @Override
    public void onRemovePhotoSuccess(int imagePosition) {
        if (removingPhotoDialog != null) {
            removingPhotoDialog.dismiss();
        }

        // Removes the photo from the cached user and stores the updated user in preferences. The
        // loop stops right after the removal, so iteration never continues over the changed list.
        if (currentUser.getUserPhotos() != null && currentUser.getUserPhotos().size() > 0) {
            for (UserPhoto userPhoto : currentUser.getUserPhotos()) {
                if (userPhoto.getPosition() == imagePosition) {
                    currentUser.getUserPhotos().remove(userPhoto);
                    appPreferences.setCurrentUser(currentUser);
                    break;
                }
            }
        }

        ImageView carnacrushImageView = getImageViewByPosition(imagePosition);
        if (carnacrushImageView != null) {
            // Putting the placeholder back makes the click handler treat the slot as empty, so the
            // next tap opens the gallery.
            carnacrushImageView.setImageDrawable(getResources().getDrawable(R.drawable.light_gray_background));
        }
    }

    @Override
    public void onRemovePhotoError(String error) {
        if (removingPhotoDialog != null) {
            removingPhotoDialog.dismiss();
        }
        ViewHelper.showToast(this, error);
    }

    @Override
    public void onUploadPhotoStart() {
        uploadingPhotoDialog = ViewHelper.showProgessDialog(this, "Salvando imagem...");
    }

    @Override
    public void onUploadPhotoSuccess(UserPhoto userPhoto, Bitmap bitmap) {
        // The dialog is dismissed only while the activity is alive, because the upload can finish
        // after the screen is gone.
        if (!ViewHelper.isActivityDestroyed(this)) {
            if (uploadingPhotoDialog != null) {
                uploadingPhotoDialog.dismiss();
            }
        }

        // Keeps the photo on the cached user and stores it, replacing the slot's old one, as
        // onRemovePhotoSuccess does for a removal.
        if (userPhoto != null && currentUser.getUserPhotos() != null) {
            for (UserPhoto oldPhoto : currentUser.getUserPhotos()) {
                if (oldPhoto.getPosition() == userPhoto.getPosition()) {
                    currentUser.getUserPhotos().remove(oldPhoto);
                    break;
                }
            }
            currentUser.getUserPhotos().add(userPhoto);
            appPreferences.setCurrentUser(currentUser);
        }
    }

    @Override
    public void onUploadPhotoError(int imagePosition) {
        if (!ViewHelper.isActivityDestroyed(this)) {
            if (uploadingPhotoDialog != null) {
                uploadingPhotoDialog.dismiss();
            }
        }
        // Resets the slot to the placeholder so the image shown before the failed upload is
        // withdrawn and the user can pick again.
        ImageView carnacrushImageView = getImageViewByPosition(imagePosition);

        if (carnacrushImageView != null) {
            carnacrushImageView.setImageResource(R.drawable.light_gray_background);
            carnacrushImageView.setTag(R.drawable.light_gray_background);
        }

        ViewHelper.showToast(this, "Não foi possivel fazer upload da sua imagem. Verifique sua internet e " +
                "tente novamente");
    }


    /**
     * Bottom sheet for a filled slot. Remove asks the presenter to delete the photo at
     * imagePosition with this activity as the listener, while replace runs the gallery flow again
     * for the same view, which also resets the selected slot index.
     */
    private void showImagesBottomDialog(ImageView imageView, final int imagePosition) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_choose_image_action, null);
        RegisterActivity me = this;
        sheetView.findViewById(R.id.bottom_sheet_remove_image).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            me.registerPresenter.removePhoto(imagePosition, me, me.currentUser, me);
        });
        sheetView.findViewById(R.id.bottom_sheet_update_image).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            RegisterActivityPermissionsDispatcher.showImageFromGalleryWithPermissionCheck(me, imageView);
        });
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }
}
