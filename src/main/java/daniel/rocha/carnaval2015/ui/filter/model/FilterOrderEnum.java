package daniel.rocha.carnaval2015.ui.filter.model;

/**
 * How the bloco list is sorted: by date, by distance from the user, by confirmed people or by
 * estimated public.
 */
public enum FilterOrderEnum {
    DATA,
    DISTANCIA,
    CONFIRMADOS,
    ESTIMADO
}
