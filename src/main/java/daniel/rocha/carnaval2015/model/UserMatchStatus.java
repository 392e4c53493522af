/*
 * Match choices with fixed integer codes: LIKE is 1 and DISLIKE is 2.
 */
package daniel.rocha.carnaval2015.model;

public enum UserMatchStatus {
    LIKE(1),
    DISLIKE(2);

    private int intValue;

    UserMatchStatus(int num) {
        intValue = num;
    }

    public int getIntValue() {
        return intValue;
    }
}
