/*
 * Callback with no arguments, fired when the header's filter strip is tapped.
 */
package daniel.rocha.carnaval2015.ui.main.home.listener;

public interface FilterItemClick {
    void itemClick();
}
