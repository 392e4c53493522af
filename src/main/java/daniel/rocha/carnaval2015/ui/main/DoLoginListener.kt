/*
 * Single callback through which a login is requested via doLogin.
 */
package daniel.rocha.carnaval2015.ui.main

interface DoLoginListener {

    fun doLogin()

}
