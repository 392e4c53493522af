package daniel.rocha.carnaval2015.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A city the app lists blocos for, stored as JSON in the preferences. Its initials go to the
 * server and to the "state" push tag.
 */
public class City {

    @SerializedName("initials") private String initials;
    @SerializedName("name") private String name;

    public City(String initials, String name) {
        this.initials = initials;
        this.name = name;
    }

    public String getInitials() {
        return initials;
    }

    public String getName() {
        return name;
    }

    /**
     * The cities the app serves, Rio de Janeiro first and São Paulo second; the profile's city
     * buttons rely on that order. The context argument is not used.
     */
    public static ArrayList<City> GetAllCities(Context context) {
        ArrayList<City> cities = new ArrayList<>();
        cities.add(new City("RJ", CityEnum.RJ.toString()));
        cities.add(new City("SP", "São Paulo"));
        return cities;
    }
}
