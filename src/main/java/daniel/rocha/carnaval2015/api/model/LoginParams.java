package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

import daniel.rocha.carnaval2015.model.Installation;
import daniel.rocha.carnaval2015.model.User;

import java.util.ArrayList;

/**
 * Body of the login, which also saves the profile: the user, the device's installation, the
 * gender letter ("M" or "F") and the genders the user wants to meet.
 */
public class LoginParams {

    @SerializedName("user") private User user;
    @SerializedName("installation") private Installation installation;
    @SerializedName("gender") private String gender;
    @SerializedName("matchInterests") private ArrayList<String> matchInterests;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Installation getInstallation() {
        return installation;
    }

    public void setInstallation(Installation installation) {
        this.installation = installation;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMatchInterests(ArrayList<String> matchInterests) {
        this.matchInterests = matchInterests;
    }
}
