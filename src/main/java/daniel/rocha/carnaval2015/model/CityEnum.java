package daniel.rocha.carnaval2015.model;

/**
 * Cities that have their own zone lists. toString() gives the city's name, which is what the
 * filters compare with the current City's name.
 */
public enum CityEnum {
    RJ("Rio de Janeiro");

    private String stringValue;

    CityEnum(String name) {
        stringValue = name;
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
