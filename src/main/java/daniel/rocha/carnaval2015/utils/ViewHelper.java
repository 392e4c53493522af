package daniel.rocha.carnaval2015.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.api.model.MatchesResponse;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.NotificationChatModel;

/**
 * Toasts, dialogs and small view chores shared by the screens. The dialogs need an activity as
 * context.
 */
public class ViewHelper {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a progress dialog that the user cannot dismiss and returns it, so the caller can
     * dismiss it when the work ends.
     */
    public static Dialog showProgessDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    public static void showAlert(Context context, String title, String message) {
        showAlert(context, title, message, "OK", (dialog, which) -> {
        });
    }

    public static void showAlert(Context context, String title, String message, String positiveButton,
                                 DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, positiveListener)
                .show();
    }

    public static void showAlert(Context context, String title, String message, String positiveButton, String negativeButton,
                                 DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, positiveListener)
                .setNegativeButton(negativeButton, negativeListener)
                .show();
    }

    /**
     * A single-choice list of genders: itemListener hears each tap, positiveListener confirms and
     * negativeListener cancels.
     */
    public static void showSelectGenderDialog(Context context, String[] genders, DialogInterface.OnClickListener itemListener,
                                              DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context)
                .setTitle("Sexo")
                .setSingleChoiceItems(genders, -1, itemListener)
                .setPositiveButton("OK", positiveListener)
                .setNegativeButton("Cancelar", negativeListener)
                .show();
    }

    /**
     * Explains why a permission is needed and, on OK, asks for it with REQUEST_PERMISSIONS_CODE,
     * so the answer reaches the activity's onRequestPermissionsResult. A null title shows none.
     */
    public static void callPermissionDialog(Activity activity, String title, String message, String[] permissions) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> ActivityCompat.requestPermissions(activity, permissions,
                        activity.getResources().getInteger(R.integer.REQUEST_PERMISSIONS_CODE)))
                .show();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens the address in whatever app handles it. NEW_TASK lets the application context, not
     * only an activity, start it.
     */
    public static void openURL(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True when an answer arriving late can no longer touch the screen's views or dialogs.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Turns a chat push into the conversation preview the messages list shows.
     */
    public static MatchesResponse notificationToMatchesResponse(NotificationChatModel model) {
        MatchesResponse matchesResponse = new MatchesResponse();
        matchesResponse.setUser(model.getUser());

        BlocoModel blocoModel = new BlocoModel();
        blocoModel.setId(model.getEventId());
        blocoModel.setName(model.getEventName());
        matchesResponse.setBlocoModel(blocoModel);

        matchesResponse.setLastSentMessage(model.getMessage());
        matchesResponse.setLastSentMessageDate(model.getDate());
        if (model.getUser() != null && model.getUser().getId() != null) {
            matchesResponse.setLastSentMessageUserId(model.getUser().getId());
        }
        return matchesResponse;
    }

    /**
     * Shows the end of the list the user reads last: position 0 for a reversed layout (newest at
     * the bottom), else the last position.
     */
    public static void scrollToBottom(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getReverseLayout()) {
            recyclerView.scrollToPosition(0);
        } else {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
