package daniel.rocha.carnaval2015.model;

/**
 * Whether a bloco falls today or later (PROXIMOS) or before today (ANTERIORES).
 */
public enum BlocoCalendarEnum {
    PROXIMOS,
    ANTERIORES
}
