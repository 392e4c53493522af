package daniel.rocha.carnaval2015.utils.ui

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.DateUtils

import androidx.appcompat.app.AlertDialog

import daniel.rocha.carnaval2015.R
import daniel.rocha.carnaval2015.persistence.AppPreferences

/**
 * Asks the user to rate the app in the store. The first call only starts the clock; from
 * DAYS_UNTIL_PROMPT days later the question shows, until the user rates or refuses. "Mais tarde"
 * starts the clock again.
 */
object CustomAppRater {

    private const val DAYS_UNTIL_PROMPT = 3

    /**
     * The dialog last shown, so callers can avoid stacking another dialog over it.
     */
    var dialog: Dialog? = null

    fun showIfNeeds(context: Context) {
        val appPreferences = AppPreferences(context)
        if (appPreferences.isAppRaterShown) {
            return
        }

        val now = System.currentTimeMillis()
        val lastDateShown = appPreferences.appRaterLastDateShown
        if (lastDateShown == 0L) {
            appPreferences.setAppRaterLastDateShown(now)
            return
        }

        // A dialog needs a live activity to show on.
        if (now - lastDateShown >= DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS
                && context is Activity && !context.isFinishing && dialog?.isShowing != true) {
            dialog = AlertDialog.Builder(context)
                    .setTitle("Curtindo o " + context.getString(R.string.app_name) + "?")
                    .setMessage("Se o app te ajuda a curtir o carnaval, avalie a gente na loja. Leva só um minuto!")
                    .setPositiveButton("Avaliar") { _, _ ->
                        appPreferences.setAppRaterShowed()
                        openStore(context)
                    }
                    .setNeutralButton("Mais tarde") { _, _ -> appPreferences.setAppRaterLastDateShown(System.currentTimeMillis()) }
                    .setNegativeButton("Não, obrigado") { _, _ -> appPreferences.setAppRaterShowed() }
                    .show()
        }
    }

    private fun openStore(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)))
        }
    }
}
