/*
 * Empty class with only a no-argument constructor; it holds no state.
 */
package daniel.rocha.carnaval2015.model;

public class EventStatus {
    public EventStatus() {
    }
}
