/*
 * Asks for permission to run through MDMAppBehavior only when it is missing, passing fixed
 * Portuguese texts for the request; callers supply both a context and the activity.
 */
package daniel.rocha.carnaval2015.utils.ui

import android.app.Activity
import android.content.Context

import br.com.quadevo.mdm.libs.android.appbehavior.MDMAppBehavior

object CustomHandsAppBehaviorHandler {

    fun checkPermission(context: Context, activity: Activity) {
        // When hasPermissionToRun returns true, the method returns without asking.
        if (!MDMAppBehavior.hasPermissionToRun(context)) {
            MDMAppBehavior.askPermissionCustom(
                activity,
                "Seja bem-vindo folião!!!",
                "A 5 anos fazemos o aplicativo mais completo do carnaval e, para otimizar ainda mais nosso serviço, utilizamos seus dados de uso a fim de tornar sua experiência personalizada de acordo com seu perfil. Nenhum dado pessoal é utilizado!",
                "Entendi",
                "Depois"
            )
        }
    }
}
