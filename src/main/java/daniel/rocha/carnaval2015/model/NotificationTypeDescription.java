/*
 * Notification types whose toString returns the same text as the constant's name.
 */
package daniel.rocha.carnaval2015.model;

public enum NotificationTypeDescription {

    CHAT_MESSAGE("CHAT_MESSAGE"),
    NEW_MATCH("NEW_MATCH"),
    SUPER_LIKE("SUPER_LIKE"),
    CUSTOM("CUSTOM");

    private String stringValue;

    NotificationTypeDescription(String pred) {
        stringValue = pred;
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
