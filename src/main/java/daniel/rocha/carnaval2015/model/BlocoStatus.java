package daniel.rocha.carnaval2015.model;

/**
 * Status of a bloco as Bloco.getStatus works it out: cancelled, or upcoming or past, each with or
 * without the user's presence confirmed.
 */
public enum BlocoStatus {
    UPCOMING,
    UPCOMING_CONFIRMED,
    OLD,
    OLD_CONFIRMED,
    CANCELED
}
