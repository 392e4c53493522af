/*
 * Keeps inbox notifications as one JSON array in Database and reports what the user did with them.
 * Reads and writes go through the same read-modify-write cycle as the in-app list: each change
 * loads the whole array, rebuilds it and saves it back. Title and bar colours are static settings
 * shared by every caller for the life of the process and are never saved. The process* methods
 * return at once and send a JSON report as a POST on a new thread.
 */
package br.com.quadevo.mdm.libs.android.notification;

import android.content.Context;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.Constants;
import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.database.Database;
import br.com.quadevo.mdm.libs.android.core.http.HttpRequest;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class MDMInbox {
    /**
     * Tag passed with errors that LogHandler logs from the report builders and the POST helper.
     */
    public static final String MODULE_NAME = "mdm-inbox";
    // private constructor to avoid class instantiation
    private MDMInbox() {

    }
    // private static fields
    private static String title = "Inbox";
    /**
     * Toolbar and status bar colours default to an empty string, and the title defaults to
     * "Inbox", until a caller sets them.
     */
    private static String toolBarColor = "";
    private static String statusBarColor = "";

    public static String getTitle() {
        return title;
    }

    /**
     * Changes the title for every later reader in this process. It is not saved, so it must be set
     * again after a restart.
     */
    public static void setTitle(String title) {
        MDMInbox.title = title;
    }

    public static String getToolBarColor() {
        return toolBarColor;
    }

    public static void setToolBarColor(String toolBarColor) {
        MDMInbox.toolBarColor = toolBarColor;
    }

    public static String getStatusBarColor() {
        return statusBarColor;
    }

    public static void setStatusBarColor(String statusBarColor) {
        MDMInbox.statusBarColor = statusBarColor;
    }

    /**
     * Unreadable stored JSON gives an empty array, and each entry that fails to parse is skipped
     * and logged, so callers always get an array, never an exception.
     */
    public static MDMInboxItem[] getItems(Context context) {
        // read json from database
        String json = Database.readJson(context.getApplicationContext(), MDMInboxItem[].class);
        // convert to json array
        JSONArray jsonItems;
        try {
            jsonItems = new JSONArray(json);
        } catch (JSONException e) {
            jsonItems = new JSONArray();
        }
        List<MDMInboxItem> result = new ArrayList<>();
        for (int i = 0; i < jsonItems.length(); i++) {
            try {
                JSONObject jsonItem = jsonItems.getJSONObject(i);
                MDMInboxItem item = new MDMInboxItem(jsonItem);
                result.add(item);
            } catch (Throwable t) {
                LogHandler.logException(t, "mdm-notification", Log.INFO);
            }
        }
        return result.toArray(new MDMInboxItem[0]);
    }

    /**
     * Returns the first stored item whose data id equals id, or null if there is none.
     */
    public static MDMInboxItem getItem(String id, Context context) {
        for (MDMInboxItem inboxItem : MDMInbox.getItems(context)) {
            if (inboxItem.getData().getId().equals(id)) {
                return inboxItem;
            }
        }
        return null;
    }

    /**
     * Saves the new item at the front of the array, ahead of the existing items in their order.
     * Existing ids are not checked.
     */
    public static void addItem(MDMInboxItem item, Context context) {
        MDMInboxItem[] items = MDMInbox.getItems(context);
        JSONArray array = new JSONArray();
        JSONObject newItem = item.toJson();
        array.put(newItem);
        for (MDMInboxItem o : items) {
            array.put(o.toJson());
        }
        Database.saveJson(context.getApplicationContext(), array.toString(), MDMInboxItem[].class);
    }

    /**
     * Drops every stored entry whose data id matches and keeps the rest in order. It sends no
     * report, so pair it with processDelete if the server should hear of it.
     */
    public static void removeItem(MDMInboxItem item, Context context) {
        MDMInboxItem[] items = MDMInbox.getItems(context);
        JSONArray array = new JSONArray();
        for (MDMInboxItem o : items) {
            if (!o.getData().getId().equals(item.getData().getId())) {
                array.put(o.toJson());
            }
        }
        Database.saveJson(context.getApplicationContext(), array.toString(), MDMInboxItem[].class);
    }

    /**
     * Replaces matching entries in place, so the order is kept. An item whose id is not stored is
     * not added.
     */
    public static void updateItem(MDMInboxItem item, Context context) {
        MDMInboxItem[] items = MDMInbox.getItems(context);
        JSONArray array = new JSONArray();
        for (MDMInboxItem o : items) {
            if (!o.getData().getId().equals(item.getData().getId())) {
                array.put(o.toJson());
            } else {
                array.put(item.toJson());
            }
        }
        Database.saveJson(context.getApplicationContext(), array.toString(), MDMInboxItem[].class);
    }

    /**
     * The status goes out as its toString() form, along with the read flag, on a separate thread.
     * Failures show up only in the log.
     */
    public static void processStatus(MDMData data, MDMInboxItem.Status status, boolean read, Context context) {
        final MDMData mdmData = data;
        final MDMInboxItem.Status mdmStatus = status;
        final boolean mdmRead = read;
        final Context mdmContext = context;
        new Thread() {
            @Override
            public void run() {
                try {
                    MDMInbox._dropStatusPixel(mdmData, mdmStatus, mdmRead, mdmContext);
                } catch (Throwable t) {
                    LogHandler.logException(new Throwable("Could not process status.", t), "mdm-notification", Log.INFO);
                }
            }
        }.start();
    }

    /**
     * Reports that the item was shared. It does not change the stored inbox list.
     */
    public static void processShare(MDMData data, Context context) {
        final MDMData mdmData = data;
        final Context mdmContext = context;
        new Thread() {
            @Override
            public void run() {
                try {
                    MDMInbox._dropSharePixel(mdmData, mdmContext);
                } catch (Throwable t) {
                    LogHandler.logException(new Throwable("Could not process status.", t), "mdm-notification", Log.INFO);
                }
            }
        }.start();
    }

    /**
     * Only sends the delete report. Removing the item from storage is done separately through
     * removeItem.
     */
    public static void processDelete(MDMData data, Context context) {
        final MDMData mdmData = data;
        final Context mdmContext = context;
        new Thread() {
            @Override
            public void run() {
                try {
                    MDMInbox._dropDeletePixel(mdmData, mdmContext);
                } catch (Throwable t) {
                    LogHandler.logException(new Throwable("Could not process status.", t), "mdm-notification", Log.INFO);
                }
            }
        }.start();
    }

    /* private methods */

    private static void _dropStatusPixel(MDMData mdmData, MDMInboxItem.Status mdmStatus, boolean mdmRead, Context context) {
        // Payload: campaign, pushset, dateTime in the shared Util format, status and read.
        JSONObject item = new JSONObject();
        try {
            // date format
            SimpleDateFormat simpleDateFormat = Util.getDateFormat();
            // id
            item.put("campaign", mdmData.getCampaign());
            item.put("pushset", mdmData.getPushset());
            // date time
            item.put("dateTime", simpleDateFormat.format(mdmData.getDateTime()));
            // status
            item.put("status", mdmStatus.toString());
            // read
            item.put("read", mdmRead);
            _saveInQueue(item.toString(), Constants.REPORT_STATUS_ENDPOINT, context);
        } catch (Throwable t) {
            LogHandler.logException(t, MODULE_NAME, Log.INFO);
        }
    }

    private static void _dropSharePixel(MDMData mdmData, Context context) {
        // Carries only the identifying fields (campaign, pushset and formatted dateTime); which
        // report it is comes from the share endpoint.
        JSONObject item = new JSONObject();
        try {
            // date format
            SimpleDateFormat simpleDateFormat = Util.getDateFormat();
            // id
            item.put("campaign", mdmData.getCampaign());
            item.put("pushset", mdmData.getPushset());
            // date time
            item.put("dateTime", simpleDateFormat.format(mdmData.getDateTime()));
            _saveInQueue(item.toString(), Constants.REPORT_SHARE_ENDPOINT, context);
        } catch (Throwable t) {
            LogHandler.logException(t, MODULE_NAME, Log.INFO);
        }
    }

    private static void _dropDeletePixel(MDMData mdmData, Context context) {
        // Same identifying fields as the share report, sent to the delete endpoint instead.
        JSONObject item = new JSONObject();
        try {
            // date format
            SimpleDateFormat simpleDateFormat = Util.getDateFormat();
            // id
            item.put("campaign", mdmData.getCampaign());
            item.put("pushset", mdmData.getPushset());
            // date time
            item.put("dateTime", simpleDateFormat.format(mdmData.getDateTime()));
            _saveInQueue(item.toString(), Constants.REPORT_DELETE_ENDPOINT, context);
        } catch (Throwable t) {
            LogHandler.logException(t, MODULE_NAME, Log.INFO);
        }
    }

    /**
     * POSTs the JSON text to the endpoint through HttpRequest and logs any failure, so report
     * threads never fail outward.
     */
    private static void _saveInQueue(String content, String endpoint, Context context) {
        try {
            HttpRequest.send(content, endpoint, "POST", context);
        } catch (Throwable t) {
            LogHandler.logException(new Throwable("Could not save push report in queue.", t), MDMInbox.MODULE_NAME, Log.INFO);
        }
    }

}
