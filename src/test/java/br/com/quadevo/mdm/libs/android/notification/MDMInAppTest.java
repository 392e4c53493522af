package br.com.quadevo.mdm.libs.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInAppItem;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A due in-app survey is shown in the resumed activity; its answer is reported and the survey removed. */
@RunWith(RobolectricTestRunner.class)
public class MDMInAppTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Pushes.device(context, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    private static Map<String, String> survey(String campaign, String type) {
        return Pushes.push(campaign, "[\"inapp\"]", "{\"survey\":{\"title\":\"Gostou do " + campaign + "?\",\"body\":\"Responda\","
                + "\"buttonPositive\":\"Enviar\",\"buttonNeutral\":\"Depois\",\"type\":\"" + type + "\",\"options\":["
                + "{\"id\":\"o1\",\"description\":\"Sim\"},{\"id\":\"o2\",\"description\":\"Não\"},{\"id\":\"o3\",\"description\":\"Talvez\"}]}}");
    }

    /** Starts the in-app module and resumes an activity of the app; gives the survey shown in it, or null. */
    private AlertDialog resume() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        MDMInApp.start(context, started::countDown);
        assertTrue(started.await(20, TimeUnit.SECONDS));
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        return ShadowDialog.getShownDialogs().size() > shown ? ShadowAlertDialog.getLatestAlertDialog() : null;
    }

    /** Taps the row of an option of the shown survey. */
    private static void choose(AlertDialog dialog, int option, int row) {
        RecyclerView options = dialog.findViewById(R.id.survey_options);
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 480, 800);
        options.getChildAt(option).findViewById(row).performClick();
    }

    @Test
    public void singleAnswerIsReportedAndRemovesTheSurvey() throws Exception {
        MDMInApp.addItem(new MDMInAppItem(new MDMData(survey("Suvaco", "single"))), context);

        AlertDialog dialog = resume();
        assertNotNull(dialog);
        assertEquals("Gostou do Suvaco?", ((TextView) dialog.findViewById(R.id.survey_title)).getText().toString());
        choose(dialog, 1, R.id.survey_option_single_layout);

        JSONObject single = Pushes.report(context, "report/inapp/single", 1);
        assertEquals("o2", single.getString("itemId"));
        assertEquals("Suvaco", single.getString("campaign"));
        assertFalse(dialog.isShowing());
        assertEquals(0, MDMInApp.getItems(context).length);
    }

    @Test
    public void multipleAndTextAnswersAreReportedOneSurveyPerResume() throws Exception {
        MDMInApp.addItem(new MDMInAppItem(new MDMData(survey("Simpatia", "text"))), context);
        MDMInApp.addItem(new MDMInAppItem(new MDMData(survey("Suvaco", "multiple"))), context);

        AlertDialog dialog = resume();
        choose(dialog, 0, R.id.survey_option_multiple);
        choose(dialog, 2, R.id.survey_option_multiple_layout);
        dialog.findViewById(R.id.survey_positive).performClick();
        assertEquals("[\"o1\",\"o3\"]", Pushes.report(context, "report/inapp/multiple", 1).getJSONArray("itemIds").toString());

        dialog = resume();
        assertEquals(View.GONE, dialog.findViewById(R.id.survey_options).getVisibility());
        ((EditText) dialog.findViewById(R.id.survey_text)).setText("Muito bom");
        dialog.findViewById(R.id.survey_positive).performClick();
        JSONObject text = Pushes.report(context, "report/inapp/text", 1);
        assertEquals("Muito bom", text.getString("text"));
        assertEquals("Simpatia", text.getString("campaign"));
        assertEquals(0, MDMInApp.getItems(context).length);
    }

    @Test
    public void laterPostponesTheSurveyOnceAndEndedSurveysAreNotShown() throws Exception {
        Map<String, String> ended = survey("Cordão", "single");
        ended.put("dateEnd", Util.getDateFormat().format(new Date(System.currentTimeMillis() - 60000)));
        MDMInApp.addItem(new MDMInAppItem(new MDMData(survey("Suvaco", "single"))), context);
        MDMInApp.addItem(new MDMInAppItem(new MDMData(ended)), context);

        AlertDialog dialog = resume();
        assertEquals("Gostou do Suvaco?", ((TextView) dialog.findViewById(R.id.survey_title)).getText().toString());
        dialog.findViewById(R.id.survey_neutral).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, resume());

        MDMInAppItem postponed = MDMInApp.getItems(context)[1];
        assertNotNull(postponed.getDateLater());
        MDMInApp.showNotification(postponed, Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.survey_neutral).performClick();
        assertEquals(1, MDMInApp.getItems(context).length);
    }
}
