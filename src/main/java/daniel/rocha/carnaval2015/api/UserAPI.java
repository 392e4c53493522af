/*
 * Declares Retrofit endpoints for user actions: login, photo upload and removal, ratings,
 * comments, event presence, reports, blocking, matching, messaging, reward videos and a city
 * calendar. Each method returns an unexecuted Call. The caller picks the HTTP client, and with it
 * any auth token, through ServiceGenerator.
 */
package daniel.rocha.carnaval2015.api;

import daniel.rocha.carnaval2015.api.model.CanWatchSendMessageVideoRequest;
import daniel.rocha.carnaval2015.api.model.CanWatchSuperLikeVideoResponse;
import daniel.rocha.carnaval2015.api.model.GetLastMessagesResponse;
import daniel.rocha.carnaval2015.api.model.GetPossibleMatchesResponse;
import daniel.rocha.carnaval2015.api.model.LoginParams;
import daniel.rocha.carnaval2015.api.model.MatchesResponse;
import daniel.rocha.carnaval2015.api.model.RateParams;
import daniel.rocha.carnaval2015.api.model.RateResponse;
import daniel.rocha.carnaval2015.api.model.RemovePhotoParams;
import daniel.rocha.carnaval2015.api.model.SendMessageParams;
import daniel.rocha.carnaval2015.api.model.SendMessageResponse;
import daniel.rocha.carnaval2015.api.model.TryMatchRequestParams;
import daniel.rocha.carnaval2015.api.model.WatchLikeVideoResponse;
import daniel.rocha.carnaval2015.api.model.WatchSendMessageVideoResponse;
import daniel.rocha.carnaval2015.api.model.WatchSuperLikeVideoResponse;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.Comment;
import daniel.rocha.carnaval2015.model.Rate;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.model.UserPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserAPI {

    @POST("v1/user/free/login")
    Call<User> login(@Body LoginParams loginParams);

    /**
     * Sends the photo as a prepared file part and its position as a separate text part named
     * "position".
     */
    @Multipart
    @POST("v1/user/uploadPhoto")
    Call<UserPhoto> uploadPhoto(@Part MultipartBody.Part photo, @Part("position") RequestBody position);

    @POST("v1/user/removePhoto")
    Call<String> removePhoto(@Body RemovePhotoParams params);

    @GET("v1/user/myRate/{eventId}")
    Call<Rate> getMyRate(@Path("eventId") Integer eventId);

    @POST("v1/user/rate")
    Call<RateResponse> rate(@Body RateParams rateParams);

    @POST("v1/user/comment")
    Call<Comment> comment(@Body Comment comment);

    /**
     * Gson serializes the free-form map as the JSON body, so the keys must match what the server
     * expects.
     */
    @POST("v1/user/removeComment")
    Call<String> removeComment(@Body HashMap<String, Object> comment);

    @POST("v1/user/eventPresence/{id}")
    Call<String> confirmPresence(@Path("id") Integer eventId);

    /**
     * The int and Integer overloads reach the same URL; Java picks one by the argument's static
     * type. Retrofit rejects a null Integer in a path.
     */
    @GET("v1/user/report/{id}")
    Call<String> report(@Path("id") int userId);

    @GET("v1/user/report/{id}")
    Call<String> report(@Path("id") Integer userId);

    @POST("v2/user/tryMatch")
    Call<String> tryMatch(@Body TryMatchRequestParams tryMatchRequestParams);

    @GET("v1/user/removeMatch/{matchId}")
    Call<String> removeMatch(@Path("matchId") int matchId);

    /**
     * The receiver's id goes in the path and the message content goes in the JSON body.
     */
    @POST("v2/message/send/{userReceivedId}")
    Call<SendMessageResponse> sendMessage(@Path("userReceivedId") int userReceivedId, @Body SendMessageParams params);

    /**
     * Retrofit drops a null oldestCreatedAt from the query string.
     */
    @GET("v2/user/lastMessages/{id}")
    Call<GetLastMessagesResponse> getLastMessages(@Path("id") int matchId, @Query("oldestCreatedAt") String oldestCreatedAt);

    @POST("v2/user/watchSendMessageVideo")
    Call<WatchSendMessageVideoResponse> watchSendMessageVideo(@Body CanWatchSendMessageVideoRequest params);

    @GET("v2/user/matches")
    Call<ArrayList<MatchesResponse>> getMatches();

    @POST("v2/user/block/{id}")
    Call<String> block(@Path("id") Integer userId);

    /**
     * The access token travels as a plain query parameter in the URL.
     */
    @GET("v2/user/getMutualFacebookFriends/{eventId}")
    Call<ArrayList<User>> getMutualFacebookFriends(@Path("eventId") int eventId, @Query("accessToken") String accessToken);

    @GET("v2/user/possibleMatches/{eventId}")
    Call<GetPossibleMatchesResponse> getPossibleMatches(@Path("eventId") Integer eventId, @Query("oldestCreatedAt") String oldestCreatedAt);

    /**
     * lat and lon are primitives, so both are always sent; a caller without a position must still
     * pass numbers.
     */
    @GET("v2/user/getCalendar/{cityInitials}")
    Call<List<BlocoModel>> getCalendar(
            @Path("cityInitials") String cityInitails,
            @Query("lat") double lat,
            @Query("lon") double lon);

    /**
     * These three calls take no arguments, so Retrofit posts an empty body for each.
     */
    @POST("v1/user/canWatchSuperLikeVideo")
    Call<CanWatchSuperLikeVideoResponse> canWatchSuperLikeVideo();

    @POST("v1/user/watchSuperLikeVideo")
    Call<WatchSuperLikeVideoResponse> watchSuperLikeVideo();

    @POST("v1/user/watchLikeVideo")
    Call<WatchLikeVideoResponse> watchLikeVideo();

}
