package daniel.rocha.carnaval2015.ui.filter.model;

/**
 * Lista de preferencia da data do usuario para o header do viewPager.
 * O intValeu eh a posisao na listagem que queremos mostrar.
 * Logo eh a posicao de preferencia do usuario.
 *
 */
public enum FilterDataEnum {
    /**
     * toString() returns the label passed here, so renaming a constant does not change the shown
     * text, but editing the label does.
     */
    HOJE ("Hoje", 0),
    AMANHA ("Amanhã", 1),
    APARTIRHOJE ("A partir de hoje", 2),
    ESPECIFICO("ESPECIFICO", 3),
    TODOS ("Todos", 4),
    ONTEM("Ontem", 5);

    private String stringValue;
    private int intValue;

    FilterDataEnum(String toString, int value) {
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
