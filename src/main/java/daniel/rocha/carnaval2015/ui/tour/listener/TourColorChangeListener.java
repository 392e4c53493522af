/*
 * Callback interface whose implementers are handed a new color as an int.
 */
package daniel.rocha.carnaval2015.ui.tour.listener;

public interface TourColorChangeListener {

    public void colorChanged(int color);
}
