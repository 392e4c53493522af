/*
 * Enumerates the login kinds Facebook, Google, and NONE for neither.
 */
package daniel.rocha.carnaval2015.login

enum class LoginType {
    FACEBOOK,
    GOOGLE,
    NONE
}
