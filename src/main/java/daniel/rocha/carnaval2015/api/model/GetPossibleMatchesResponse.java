/*
 * Gson model for a list of candidate users and three integer counters that arrive in one response.
 * The getters and setters only store and return values, with no checks or derived values.
 */
package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

import daniel.rocha.carnaval2015.model.User;

import java.util.ArrayList;

public class GetPossibleMatchesResponse {

    /**
     * Stays null when the JSON has no users key, so check it before iterating.
     */
    @SerializedName("users") private ArrayList<User> users;
    /**
     * The counters default to 0 when their keys are absent, so 0 can't be told apart from a
     * missing value.
     */
    @SerializedName("likesQtyToday") private int likesQtyToday;
    @SerializedName("superLikesQtyToday") private int superLikesQtyToday;
    @SerializedName("superLikeVideosQty") private int superLikeVideosQty;

    public int getSuperLikesQtyToday() {
        return superLikesQtyToday;
    }

    public void setSuperLikesQtyToday(int superLikesQtyToday) {
        this.superLikesQtyToday = superLikesQtyToday;
    }

    public int getSuperLikeVideosQty() {
        return superLikeVideosQty;
    }

    public void setSuperLikeVideosQty(int superLikeVideosQty) {
        this.superLikeVideosQty = superLikeVideosQty;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    public int getLikesQtyToday() {
        return likesQtyToday;
    }

    public void setLikesQtyToday(int likesQtyToday) {
        this.likesQtyToday = likesQtyToday;
    }
}
