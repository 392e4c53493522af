/*
 * Holder for a single logged-in flag that is fixed when the object is constructed.
 */
package daniel.rocha.carnaval2015.listener;

public class LoggedListener {
    private boolean isLogged;

    public LoggedListener(boolean isLogged) {
        this.isLogged = isLogged;
    }

    public boolean isLogged() {
        return isLogged;
    }
}
