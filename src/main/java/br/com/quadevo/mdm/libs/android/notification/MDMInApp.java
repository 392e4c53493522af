/*
 * Keeps in-app survey notifications as one JSON array in Database, shows the first one that is due
 * as a dialog, and reports each answer to the server. start() waits for MDMCore to finish
 * starting, then registers a single lifecycle handler. Each time an activity resumes or the app
 * comes to the foreground, that handler calls showNotification(Activity), which picks an item with
 * getNotification and builds the dialog. Button handlers either send an answer on a background
 * thread through the process* methods, or change the stored list through removeItem and
 * updateItem. getNotification reads the dateLater those handlers write.
 */
package br.com.quadevo.mdm.libs.android.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quadevo.mdm.libs.android.core.Constants;
import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.MDMActivityLifecycleHandler;
import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.core.OnStartListener;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.database.Database;
import br.com.quadevo.mdm.libs.android.core.http.HttpRequest;
import br.com.quadevo.mdm.libs.android.notification.adapters.MDMSurveyOptionsAdapter;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInAppItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMSurvey;
import br.com.quadevo.mdm.libs.android.notification.models.MDMSurveyOption;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only mutable state is the static lifecycleHandler. It is null until start's callback has
 * run, and showNotification(MDMInAppItem) does nothing while it is null.
 */
@SuppressWarnings("unused")
public final class MDMInApp {
    // module
    public static final String MODULE_NAME = "mdm-inapp";
    // private static fields
    private static MDMActivityLifecycleHandler lifecycleHandler;

    // private constructor to avoid class instantiation
    private MDMInApp() {

    }

    /**
     * Same as start(context, listener) with no listener, for callers that don't need to know when
     * setup has finished.
     */
    public static void start(final Context context) {
        start(context, null);
    }

    /**
     * The body runs only when MDMCore.start calls back, so the handler is registered after the
     * core has started. The caller's listener is called after registration. If anything before it
     * throws, the listener is never called and the error is only logged at INFO.
     */
    public static void start(final Context context, final OnStartListener listener) {
        MDMCore.start(context, new OnStartListener() {
            @Override
            public void onStart() {
                try {
                    // Because of the null check, repeated start calls reuse the first handler
                    // instead of registering the lifecycle and component callbacks a second time.
                    if (lifecycleHandler == null) {
                        MDMActivityLifecycleHandler.LifecycleDelegate lifecycleDelegate = new MDMActivityLifecycleHandler.LifecycleDelegate() {
                            @Override
                            public void onActivityResumed() {
                                // Resume and foreground both use the handler's current activity.
                                // showNotification(Activity) ignores a null activity.
                                MDMInApp.showNotification(lifecycleHandler.getActivity());
                            }

                            @Override
                            public void onAppForegrounded() {
                                MDMInApp.showNotification(lifecycleHandler.getActivity());
                            }

                            @Override
                            public void onAppBackgrounded() {

                            }
                        };
                        lifecycleHandler = new MDMActivityLifecycleHandler(lifecycleDelegate);
                        // The application context is cast to Application because registering
                        // callbacks needs it. A failed cast is caught below and logged like any
                        // other error.
                        Application application = ((Application) context.getApplicationContext());
                        application.registerActivityLifecycleCallbacks(lifecycleHandler);
                        application.registerComponentCallbacks(lifecycleHandler);
                    }
                    if (listener != null) {
                        listener.onStart();
                    }
                } catch (Throwable t) {
                    LogHandler.logException(t, MODULE_NAME, Log.INFO);
                }
            }
        });
    }

    /**
     * Scans the stored items in their stored order, where addItem puts the newest first, and
     * returns the first eligible one, or null. An item is eligible when it has not been postponed
     * or its postponement has run out, its start date is null or not in the future, its end date
     * is null or not in the past, and its content has a survey.
     */
    private static MDMInAppItem getNotification(Context context) {
        MDMInAppItem result = null;
        MDMInAppItem[] inAppItems = MDMInApp.getItems(context);
        for (MDMInAppItem inAppItem : inAppItems) {
            MDMData data = null;
            if (inAppItem.getDateLater() == null) {
                data = inAppItem.getData();
            } else {
                // For example, with dateLater at 10:00 and a configured 24 hours, the item is
                // eligible again only strictly after 10:00 the next day, because the comparison
                // below is strict.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(inAppItem.getDateLater());
                calendar.add(Calendar.HOUR_OF_DAY, MDMConfig.getHoursToPostponeInAppNotification(context.getApplicationContext()));
                long today = new Date().getTime();
                if (calendar.getTimeInMillis() < today) {
                    data = inAppItem.getData();
                }
            }
            if (data != null) {
                // A null start or end date leaves that side open. Both bounds are inclusive, so an
                // item is still shown at the exact instant of dateEnd.
                if (data.getDateStart() == null || data.getDateStart().compareTo(new Date()) <= 0) {
                    if (data.getDateEnd() == null || data.getDateEnd().compareTo(new Date()) >= 0) {
                        if (data.getContent().getSurvey() != null) {
                            result = inAppItem;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Looks items up with the application context, so the search does not depend on which activity
     * triggered it.
     */
    private static void showNotification(Activity activity) {
        if (activity != null) {
            MDMInAppItem inAppItem = MDMInApp.getNotification(activity.getApplicationContext());
            if (inAppItem != null) {
                MDMInApp.showNotification(inAppItem, activity);
            }
        }
    }

    /**
     * Public entry point for showing a given item. It is dropped, not queued, when start has not
     * run yet or the app is in the background.
     */
    public static void showNotification(final MDMInAppItem notification) {
        if (lifecycleHandler != null) {
            if (lifecycleHandler.isAppInForeground()) {
                showNotification(notification, lifecycleHandler.getActivity());
            }
        }
    }

    /**
     * Everything below runs on the UI thread because it inflates views and shows a dialog. The
     * button listeners capture the local dialog so each handler can dismiss it after acting.
     */
    public static void showNotification(final MDMInAppItem inAppItem, Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MDMSurvey survey = inAppItem.getData().getContent().getSurvey();
                    View view = activity.getLayoutInflater().inflate(R.layout.dialog_survey_custom, null);
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setView(view)
                            .create();
                    Button positive = view.findViewById(R.id.survey_positive);
                    // The positive button gets text only when the survey supplies some. Its click
                    // handler is set below in both answer modes either way.
                    if (survey.getButtonPositive() != null) {
                        positive.setVisibility(View.VISIBLE);
                        positive.setText(survey.getButtonPositive());
                    }
                    // TEXT surveys answer only through the positive button: it sends the typed
                    // text (which may be empty) and then deletes the item from storage.
                    if (survey.getAnswerType().equals(MDMSurvey.AnswerType.TEXT)) {
                        final EditText editText = view.findViewById(R.id.survey_text);
                        editText.setVisibility(View.VISIBLE);
                        positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MDMInApp.processText(inAppItem.getData(), editText.getText().toString(), activity.getApplicationContext());
                                MDMInApp.removeItem(inAppItem, activity.getApplicationContext());
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Every answer type other than TEXT shows the option list. Only MULTIPLE
                        // keeps selections open until the positive button is pressed; any other
                        // type answers on the first tap.
                        final Boolean isMultipleSelection = survey.getAnswerType().equals(MDMSurvey.AnswerType.MULTIPLE);
                        final MDMSurveyOptionsAdapter adapter = new MDMSurveyOptionsAdapter(survey.getSurveyOptions(), isMultipleSelection, new MDMSurveyOptionsAdapter.SelectionListener() {
                            @Override
                            public void onItemSelected(MDMSurveyOption item) {
                                // In multiple mode a tap only changes the adapter's selection and
                                // nothing is sent. In single mode the item is removed before the
                                // answer thread starts.
                                if (!isMultipleSelection) {
                                    MDMInApp.removeItem(inAppItem, activity.getApplicationContext());
                                    MDMInApp.processSingle(inAppItem.getData(), item.getId(), activity.getApplicationContext());
                                    dialog.dismiss();
                                }
                            }
                        }, activity);
                        RecyclerView options = view.findViewById(R.id.survey_options);
                        options.setVisibility(View.VISIBLE);
                        options.setAdapter(adapter);
                        options.setLayoutManager(new LinearLayoutManager(activity));
                        positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Ids are collected in the order getSelectedItems returns them.
                                // Pressing with nothing selected still sends a report with an
                                // empty itemIds array.
                                List<String> ids = new ArrayList<>();
                                for (MDMSurveyOption item : adapter.getSelectedItems()) {
                                    ids.add(item.getId());
                                }
                                MDMInApp.processMultiple(inAppItem.getData(), ids.toArray(new String[0]), activity.getApplicationContext());
                                MDMInApp.removeItem(inAppItem, activity.getApplicationContext());
                                dialog.dismiss();
                            }
                        });
                    }
                    // The negative button discards the survey without sending any answer.
                    if (survey.getButtonNegative() != null) {
                        Button negative = view.findViewById(R.id.survey_negative);
                        negative.setVisibility(View.VISIBLE);
                        negative.setText(survey.getButtonNegative());
                        negative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MDMInApp.removeItem(inAppItem, activity.getApplicationContext());
                                dialog.dismiss();
                            }
                        });
                    }
                    // The first press of the neutral button postpones the item: it stamps
                    // dateLater with the current time and saves it, so getNotification skips the
                    // item for the configured hours. Pressing it on an item that is already
                    // postponed removes the item instead, so a survey can be deferred only once.
                    if (survey.getButtonNeutral() != null) {
                        Button neutral = view.findViewById(R.id.survey_neutral);
                        neutral.setVisibility(View.VISIBLE);
                        neutral.setText(survey.getButtonNeutral());
                        neutral.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (inAppItem.getDateLater() == null) {
                                    inAppItem.setDateLater(new Date());
                                    MDMInApp.updateItem(inAppItem, activity.getApplicationContext());
                                } else {
                                    MDMInApp.removeItem(inAppItem, activity.getApplicationContext());
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    TextView title = view.findViewById(R.id.survey_title);
                    TextView description = view.findViewById(R.id.survey_description);
                    title.setText(survey.getTitle());
                    description.setText(survey.getBody());
                    // The window can be unavailable. Failing to make its background transparent is
                    // ignored so the dialog is still shown.
                    try {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    } catch (Throwable ignored) {
                    }
                    dialog.show();
                } catch (Throwable t) {
                    // Any failure while reading the survey or building the dialog means nothing is
                    // shown. The error is only logged, and the stored item stays as it was.
                    LogHandler.logException(new Throwable("Could not save push report in queue.", t), MDMInApp.MODULE_NAME, Log.INFO);
                }
            }
        });
    }

    /**
     * Unreadable stored JSON is treated as an empty list, and each entry that cannot be parsed is
     * skipped and logged, so this method never fails. Each call builds new item objects, so
     * changes to them persist only if passed back through updateItem or removeItem.
     */
    public static MDMInAppItem[] getItems(Context context) {
        // read json from database
        String json = Database.readJson(context.getApplicationContext(), MDMInAppItem[].class);
        // convert to json array
        JSONArray jsonItems;
        try {
            jsonItems = new JSONArray(json);
        } catch (JSONException e) {
            jsonItems = new JSONArray();
        }
        List<MDMInAppItem> result = new ArrayList<>();
        for (int i = 0; i < jsonItems.length(); i++) {
            try {
                JSONObject jsonItem = jsonItems.getJSONObject(i);
                MDMInAppItem item = new MDMInAppItem(jsonItem);
                result.add(item);
            } catch (Throwable t) {
                LogHandler.logException(t, MODULE_NAME, Log.INFO);
            }
        }
        return result.toArray(new MDMInAppItem[0]);
    }

    /**
     * Linear search on data id that returns the first match, or null when no stored item has that
     * id.
     */
    public static MDMInAppItem getItem(String id, Context context) {
        for (MDMInAppItem inAppItem : MDMInApp.getItems(context)) {
            if (inAppItem.getData().getId().equals(id)) {
                return inAppItem;
            }
        }
        return null;
    }

    /**
     * Rewrites the whole array with the new item placed first, ahead of the existing ones in their
     * current order. Ids are not compared here.
     */
    public static void addItem(MDMInAppItem item, Context context) {
        MDMInAppItem[] items = MDMInApp.getItems(context);
        JSONArray array = new JSONArray();
        JSONObject newItem = item.toJson();
        array.put(newItem);
        for (MDMInAppItem o : items) {
            array.put(o.toJson());
        }
        Database.saveJson(context.getApplicationContext(), array.toString(), MDMInAppItem[].class);
    }

    /**
     * Rewrites the array without every entry whose data id matches, keeping the others in order.
     * An unknown id leaves the list unchanged.
     */
    public static void removeItem(MDMInAppItem item, Context context) {
        MDMInAppItem[] items = MDMInApp.getItems(context);
        JSONArray array = new JSONArray();
        for (MDMInAppItem o : items) {
            if (!o.getData().getId().equals(item.getData().getId())) {
                array.put(o.toJson());
            }
        }
        Database.saveJson(context.getApplicationContext(), array.toString(), MDMInAppItem[].class);
    }

    /**
     * Replaces each entry with a matching id in place, so its position and the others' order stay
     * the same. If no stored id matches, nothing is added.
     */
    public static void updateItem(MDMInAppItem item, Context context) {
        MDMInAppItem[] items = MDMInApp.getItems(context);
        JSONArray array = new JSONArray();
        for (MDMInAppItem o : items) {
            if (!o.getData().getId().equals(item.getData().getId())) {
                array.put(o.toJson());
            } else {
                array.put(item.toJson());
            }
        }
        Database.saveJson(context.getApplicationContext(), array.toString(), MDMInAppItem[].class);
    }

    /**
     * Returns at once. The report is built and sent on a new thread, and the only sign of failure
     * is a log entry.
     */
    public static void processSingle(MDMData data, String id, Context context) {
        final MDMData mdmData = data;
        final String mdmId = id;
        final Context mdmContext = context;
        new Thread() {
            @Override
            public void run() {
                try {
                    MDMInApp._dropSinglePixel(mdmData, mdmId, mdmContext);
                } catch (Throwable t) {
                    LogHandler.logException(new Throwable("Could not process single.", t), MDMInApp.MODULE_NAME, Log.INFO);
                }
            }
        }.start();
    }

    /**
     * Same pattern as processSingle, for the ids chosen in a multiple-selection survey.
     */
    public static void processMultiple(MDMData data, String[] ids, Context context) {
        final MDMData mdmData = data;
        final String[] mdmIds = ids;
        final Context mdmContext = context;
        new Thread() {
            @Override
            public void run() {
                try {
                    MDMInApp._dropMultiplePixel(mdmData, mdmIds, mdmContext);
                } catch (Throwable t) {
                    LogHandler.logException(new Throwable("Could not process multiple.", t), MDMInApp.MODULE_NAME, Log.INFO);
                }
            }
        }.start();
    }

    /**
     * Same pattern as processSingle, for a free-text answer.
     */
    public static void processText(MDMData data, String text, Context context) {
        final MDMData mdmData = data;
        final String mdmText = text;
        final Context mdmContext = context;
        new Thread() {
            @Override
            public void run() {
                try {
                    MDMInApp._dropTextPixel(mdmData, mdmText, mdmContext);
                } catch (Throwable t) {
                    LogHandler.logException(new Throwable("Could not process text.", t), MDMInApp.MODULE_NAME, Log.INFO);
                }
            }
        }.start();
    }

    /* private methods */

    private static void _dropSinglePixel(MDMData mdmData, String mdmId, Context context) {
        // Payload: campaign, pushset, the item's dateTime formatted with the shared Util format,
        // and the chosen option id.
        JSONObject item = new JSONObject();
        try {
            // date format
            SimpleDateFormat simpleDateFormat = Util.getDateFormat();
            // id
            item.put("campaign", mdmData.getCampaign());
            item.put("pushset", mdmData.getPushset());
            // date time
            item.put("dateTime", simpleDateFormat.format(mdmData.getDateTime()));
            // item id
            item.put("itemId", mdmId);
            _saveInQueue(item.toString(), Constants.REPORT_SINGLE_ENDPOINT, context);
        } catch (Throwable t) {
            LogHandler.logException(t, MODULE_NAME, Log.INFO);
        }
    }

    /**
     * Like the single report, but the chosen ids go in an itemIds array.
     */
    private static void _dropMultiplePixel(MDMData mdmData, String[] mdmIds, Context context) {
        JSONObject item = new JSONObject();
        try {
            // date format
            SimpleDateFormat simpleDateFormat = Util.getDateFormat();
            // id
            item.put("campaign", mdmData.getCampaign());
            item.put("pushset", mdmData.getPushset());
            // date time
            item.put("dateTime", simpleDateFormat.format(mdmData.getDateTime()));
            // item ids
            JSONArray ids = new JSONArray();
            // Ids keep the order they were passed in, and an empty array is still sent as an empty
            // itemIds list.
            for (String mdmId : mdmIds) {
                ids.put(mdmId);
            }
            item.put("itemIds", ids);
            _saveInQueue(item.toString(), Constants.REPORT_MULTIPLE_ENDPOINT, context);
        } catch (Throwable t) {
            LogHandler.logException(t, MODULE_NAME, Log.INFO);
        }
    }

    private static void _dropTextPixel(MDMData mdmData, String mdmText, Context context) {
        // Like the single report, but it carries the typed text instead of an option id.
        JSONObject item = new JSONObject();
        try {
            // date format
            SimpleDateFormat simpleDateFormat = Util.getDateFormat();
            // id
            item.put("campaign", mdmData.getCampaign());
            item.put("pushset", mdmData.getPushset());
            // date time
            item.put("dateTime", simpleDateFormat.format(mdmData.getDateTime()));
            // text
            item.put("text", mdmText);
            _saveInQueue(item.toString(), Constants.REPORT_TEXT_ENDPOINT, context);
        } catch (Throwable t) {
            LogHandler.logException(t, MODULE_NAME, Log.INFO);
        }
    }

    /**
     * Sends the payload as a POST to the given endpoint through HttpRequest and logs any error, so
     * the worker threads never end with an uncaught exception.
     */
    private static void _saveInQueue(String content, String endpoint, Context context) {
        try {
            HttpRequest.send(content, endpoint, "POST", context);
        } catch (Throwable t) {
            LogHandler.logException(new Throwable("Could not save push report in queue.", t), MDMInApp.MODULE_NAME, Log.INFO);
        }
    }

}
