package daniel.rocha.carnaval2015.ui.filter.model;

/**
 * Which part of the filter a header chip shows and opens: the dates, the bairros or the order.
 */
public enum FilterItemType {
    DATA,
    BAIRRO,
    ORDENAR
}
