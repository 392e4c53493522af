package daniel.rocha.carnaval2015.model;

import com.google.gson.annotations.SerializedName;

import daniel.rocha.carnaval2015.login.LoginType;

import java.util.ArrayList;

/**
 * The app's user as the server returns it from login, stored as JSON in the preferences. Other
 * users (matches, friends, comment authors) come in the same shape with only their public data.
 */
public class User {

    @SerializedName("id") private Integer id;
    @SerializedName("authToken") private String authToken;
    @SerializedName("name") private String name;
    @SerializedName("email") private String email;
    /** dd/MM/yyyy */
    @SerializedName("birthday") private String birthday;
    @SerializedName("gender") private Gender gender;
    @SerializedName("description") private String description;
    @SerializedName("publicMatch") private Boolean publicMatch;
    @SerializedName("matchInterests") private ArrayList<MatchInterest> matchInterests;
    @SerializedName("userPhotos") private ArrayList<UserPhoto> userPhotos;
    @SerializedName("perfilImageUrl") private String perfilImageUrl;
    @SerializedName("facebookId") private String facebookId;
    @SerializedName("googleId") private String googleId;
    @SerializedName("googlePhotoUrl") private String googlePhotoUrl;
    @SerializedName("facebookAccessToken") private String facebookAccessToken;
    @SerializedName("matchesQty") private int matchesQty;
    @SerializedName("confirmedQty") private int confirmedQty;
    @SerializedName("createdAt") private String createdAt;
    @SerializedName("installation") private Installation installation;

    /**
     * Sent by the server as "M" or "F"; the description is the text the profile form shows.
     */
    public enum Gender {
        M("Masculino"),
        F("Feminino");

        private String description;

        Gender(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public Integer getId() {
        return id;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Gender getGender() {
        return gender;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getPublicMatch() {
        return publicMatch;
    }

    public void setPublicMatch(Boolean publicMatch) {
        this.publicMatch = publicMatch;
    }

    public ArrayList<MatchInterest> getMatchInterests() {
        return matchInterests;
    }

    public ArrayList<UserPhoto> getUserPhotos() {
        return userPhotos;
    }

    public String getPerfilImageUrl() {
        return perfilImageUrl;
    }

    /**
     * True when there is a profile image address to load; otherwise callers show the placeholder.
     */
    public boolean hasValidImageUrl() {
        return perfilImageUrl != null && !perfilImageUrl.trim().isEmpty();
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setGooglePhotoUrl(String googlePhotoUrl) {
        this.googlePhotoUrl = googlePhotoUrl;
    }

    public String getFacebookAccessToken() {
        return facebookAccessToken;
    }

    public void setFacebookAccessToken(String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }

    public int getMatchesQty() {
        return matchesQty;
    }

    public void setMatchesQty(int matchesQty) {
        this.matchesQty = matchesQty;
    }

    public int getConfirmedQty() {
        return confirmedQty;
    }

    public void setConfirmedQty(int confirmedQty) {
        this.confirmedQty = confirmedQty;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setInstallation(Installation installation) {
        this.installation = installation;
    }

    /**
     * Follows from the account the user signed in with: a Facebook id means FACEBOOK, else a
     * Google id means GOOGLE, else NONE.
     */
    public LoginType getLoginType() {
        if (facebookId != null && !facebookId.isEmpty()) {
            return LoginType.FACEBOOK;
        } else if (googleId != null && !googleId.isEmpty()) {
            return LoginType.GOOGLE;
        }
        return LoginType.NONE;
    }
}
