/*
 * Holds one integer constant, _all, set to zero, and nothing else.
 */
package daniel.rocha.carnaval2015;

public class BR {
    public static final int _all = 0;
}
