package daniel.rocha.carnaval2015.ui.matchDetails;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.api.ServiceGenerator;
import daniel.rocha.carnaval2015.api.UserAPI;
import daniel.rocha.carnaval2015.api.model.APIError;
import daniel.rocha.carnaval2015.api.model.ErrorUtils;
import daniel.rocha.carnaval2015.model.NotificationSuperLikeModel;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.model.UserPhoto;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.ui.matchDetails.adapter.MatchDetailsViewPagerAdapter;
import daniel.rocha.carnaval2015.utils.DateHelper;
import daniel.rocha.carnaval2015.utils.NavigationHelper;
import daniel.rocha.carnaval2015.utils.ViewHelper;
import daniel.rocha.carnaval2015.utils.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile of a CarnaCrush candidate or match: photos, name, age, description and the bloco. The
 * user comes as a sticky User (from the swipe cards or the chat) or inside a SUPER_LIKE push.
 * Blocking or reporting answers RESULT_OK with the matching tag set, so the caller drops the user.
 */
public class MatchDetailsActivity extends BaseActivity {

    public static final int MATCH_DETAILS_CODE = 701;
    public static final String MATCH_DETAILS_BLOCK_TAG = "MATCH_DETAILS_BLOCK_TAG";
    public static final String MATCH_DETAILS_REPORT_TAG = "MATCH_DETAILS_REPORT_TAG";

    private static final String TAG = "MatchDetailsActivity";

    private User user;
    private boolean isFromPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_details);

        String eventName = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("IS_FROM_SUPERLIKE", false)) {
            isFromPush = true;
            NotificationSuperLikeModel model = new Gson().fromJson(extras.getString("SUPERLIKE_MODEL"), NotificationSuperLikeModel.class);
            user = model.getUser();
            if (model.getBlocoModel() != null) {
                eventName = model.getBlocoModel().getName();
            }
        } else {
            user = EventBus.getDefault().removeStickyEvent(User.class);
            if (extras != null) {
                eventName = extras.getString("EVENT_NAME_KEY");
            }
        }

        if (user == null) {
            ViewHelper.showToast(this, "Não foi possível abrir o perfil");
            finish();
            return;
        }

        populateViews(eventName);

        findViewById(R.id.backImageView).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btBlock).setOnClickListener(v -> ViewHelper.showAlert(this, "Bloquear",
                "Tem certeza que deseja bloquear " + user.getName() + "? Vocês não vão mais se ver no CarnaCrush.",
                "Bloquear", "Cancelar", (dialog, which) -> block(), (dialog, which) -> {
                }));
        findViewById(R.id.btReport).setOnClickListener(v -> ViewHelper.showAlert(this, "Denunciar",
                "Deseja denunciar " + user.getName() + " por comportamento ou conteúdo impróprio?",
                "Denunciar", "Cancelar", (dialog, which) -> report(), (dialog, which) -> {
                }));
    }

    private void populateViews(String eventName) {
        String age = user.getBirthday() != null ? DateHelper.getStringAge(DateHelper.stringToDate(user.getBirthday())) : null;
        ((TextView) findViewById(R.id.textName)).setText(user.getName() + (age != null ? ", " + age : ""));
        ((TextView) findViewById(R.id.textEventName)).setText(eventName != null ? eventName : "");
        ((TextView) findViewById(R.id.textDescription)).setText(user.getDescription() != null ? user.getDescription() : "");

        ViewPager viewPager = findViewById(R.id.viewPagerPhotos);
        viewPager.setAdapter(new MatchDetailsViewPagerAdapter(getSupportFragmentManager(), getPhotosUrl()));
    }

    /**
     * The CarnaCrush photos in slot order, else the profile picture; with neither, one empty page
     * shows the placeholder.
     */
    private ArrayList<String> getPhotosUrl() {
        ArrayList<String> photosUrl = new ArrayList<>();
        if (user.getUserPhotos() != null) {
            ArrayList<UserPhoto> photos = new ArrayList<>(user.getUserPhotos());
            Collections.sort(photos, (p1, p2) -> p1.getPosition() - p2.getPosition());
            for (UserPhoto photo : photos) {
                if (photo.getUrl() != null && !photo.getUrl().isEmpty()) {
                    photosUrl.add(photo.getUrl());
                }
            }
        }
        if (photosUrl.isEmpty()) {
            photosUrl.add(user.hasValidImageUrl() ? user.getPerfilImageUrl() : null);
        }
        return photosUrl;
    }

    private void block() {
        UserAPI service = ServiceGenerator.createService(UserAPI.class, new AppPreferences(this).getCurrentUser(), "block", this);
        enqueue(service.block(user.getId()), MATCH_DETAILS_BLOCK_TAG, "Bloqueando...", "Não foi possível bloquear. Tente novamente.");
    }

    private void report() {
        UserAPI service = ServiceGenerator.createService(UserAPI.class, new AppPreferences(this).getCurrentUser(), "report", this);
        enqueue(service.report(user.getId()), MATCH_DETAILS_REPORT_TAG, "Enviando denúncia...", "Não foi possível denunciar. Tente novamente.");
    }

    /**
     * On success the screen closes with RESULT_OK and resultTag set; on failure it stays open
     * with a toast.
     */
    private void enqueue(Call<String> call, String resultTag, String progressMessage, String errorMessage) {
        Dialog progressDialog = ViewHelper.showProgessDialog(this, progressMessage);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (ViewHelper.isActivityDestroyed(MatchDetailsActivity.this)) {
                    return;
                }
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    Intent data = new Intent();
                    data.putExtra(resultTag, true);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    APIError error = ErrorUtils.parseError(response);
                    Logger.logError(TAG, error.message());
                    ViewHelper.showToast(MatchDetailsActivity.this, error.message() != null ? error.message() : errorMessage);
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Logger.logException(TAG, t);
                if (!ViewHelper.isActivityDestroyed(MatchDetailsActivity.this)) {
                    progressDialog.dismiss();
                    ViewHelper.showToast(MatchDetailsActivity.this, errorMessage);
                }
            }
        });
    }

    /**
     * Opened from a push there is no screen below, so Back goes to the main screen.
     */
    @Override
    public void onBackPressed() {
        if (isFromPush) {
            NavigationHelper.goToActivityCleaningBackStack(this, AppPreferences.DEFAULT_ACTIVITY);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }
}
