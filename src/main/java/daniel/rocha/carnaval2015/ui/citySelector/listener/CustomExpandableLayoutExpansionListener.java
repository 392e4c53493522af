/*
 * Callback that reports an expanding layout's progress as a fraction and a state.
 */
package daniel.rocha.carnaval2015.ui.citySelector.listener;

public interface CustomExpandableLayoutExpansionListener {
    void onExpansionUpdate(float fraction, int state);
}
