/*
 * Declares Retrofit endpoints for events, resolved against the base URL of the Retrofit instance
 * that creates this interface; each method returns an unexecuted Call.
 */
package daniel.rocha.carnaval2015.api;

import daniel.rocha.carnaval2015.api.model.BlocosListResponse;
import daniel.rocha.carnaval2015.api.model.GetEventsRequestParams;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.Comment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EventsAPI {

    /**
     * Takes the same body as the v3 endpoint but returns a bare list instead of a wrapped
     * response.
     */
    @POST("v1/event/free/city")
    Call<ArrayList<BlocoModel>> getBlocosByCityOld(@Body GetEventsRequestParams params);

    @POST("v3/event/free/city")
    Call<BlocosListResponse> getBlocosByCity(@Body GetEventsRequestParams params);

    @GET("v1/event/free/{id}")
    Call<BlocoModel> getBloco(@Path("id") int eventId);

    /**
     * Retrofit leaves out a null oldestCreatedAt, so the request then carries no such query
     * parameter.
     */
    @GET("v1/event/free/comments/{id}")
    Call<ArrayList<Comment>> getComments(@Path("id") int eventId, @Query("oldestCreatedAt") String oldestCreatedAt);
}
