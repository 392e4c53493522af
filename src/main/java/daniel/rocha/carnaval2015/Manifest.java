/*
 * Declares the app's two custom permission names as string constants inside a nested permission
 * class.
 */
package daniel.rocha.carnaval2015;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "daniel.rocha.carnaval2015.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "daniel.rocha.carnaval2015.permission.MAPS_RECEIVE";
    }
}
