package daniel.rocha.carnaval2015.ui.filter.model;

/**
 * Lista de preferencia de bairro do usuario para o header do viewPager.
 * O intValeu eh a posisao na listagem que queremos mostrar.
 * Logo eh a posicao de preferencia do usuario.
 *
 */
public enum FilterBairroEnum {
    /**
     * The int value is not unique: OESTE and CENTRAL both use 2, so a lookup by value cannot tell
     * those two apart.
     */
    NORTE ("norte", 0),
    SUL ("sul", 1),
    OESTE ("oeste", 2),
    CENTRAL ("central", 2),
    ESPECIFICO("ESPECIFICO", 3),
    LESTE("LESTE", 4);

    private String stringValue;
    private int intValue;

    FilterBairroEnum(String toString, int value) {
        stringValue = toString;
        intValue = value;
    }

    @Override
    public String toString() {
        return stringValue;
    }

    public int getIntValue() {
        return intValue;
    }
}
