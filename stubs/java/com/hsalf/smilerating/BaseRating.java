/*
 * Replacement for com.hsalf.smilerating's smile numbers (the library is not served here), written from the app's
 * use: the five smiles of a SmileRating, from worst (0) to best (4), and NONE for no smile chosen.
 */
package com.hsalf.smilerating;

public final class BaseRating {

    public static final int NONE = -1;
    public static final int TERRIBLE = 0;
    public static final int BAD = 1;
    public static final int OKAY = 2;
    public static final int GOOD = 3;
    public static final int GREAT = 4;

    private BaseRating() {
    }
}
