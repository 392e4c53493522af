/*
 * Builds Retrofit service proxies against the production base URL, using Gson for conversion. One
 * overload uses a plain OkHttp client. The other overload asks OkHttpHelper for a client built
 * from the user's auth token. Every createService call rebuilds Retrofit on the shared builder and
 * keeps the result in the static field that getRetrofit returns.
 */
package daniel.rocha.carnaval2015.api;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import daniel.rocha.carnaval2015.model.User;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    public static final String API_BASE_URL_PROD = "https://www.festival-backend.example/api/";
    public static final String API_BASE_URL_DEV = "http://192.168.0.8:3333/api/";

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(API_BASE_URL_PROD)
                    .addConverterFactory(GsonConverterFactory.create());

    /**
     * Holds the instance from the latest createService call and stays null until the first one.
     */
    private static Retrofit retrofit = null;

    public static <S> S createService(Class<S> serviceClass) {
        OkHttpClient client = httpClient.build();
        // builder.client replaces the client on the shared builder, so the latest call's client
        // stays set on it.
        retrofit = builder.client(client).build();
        return retrofit.create(serviceClass);
    }

    public static <S> S createService(Class<S> serviceClass, User user, String method, Context context) {

        String authToken = null;

        if (user != null) {
            authToken = user.getAuthToken();
        }

        // A missing or empty token is only logged to Crashlytics, with the method name and user
        // id; the request still goes ahead with that token.
        if (authToken == null || authToken.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Token: ").append(authToken).append(" / ");
            sb.append("Function: ").append(method).append(" / ");
            if (user != null) {
                sb.append("UserId: ").append(user.getId() != null ? user.getId().toString() : "user without id");
            } else {
                sb.append("UserId: null");
            }

            Crashlytics.log(sb.toString());
        }

        OkHttpClient client = OkHttpHelper.getHttpClient(authToken);

        retrofit = builder.client(client).build();
        return retrofit.create(serviceClass);
    }

    /**
     * Before any createService call, this builds a new untokened instance on each call and does
     * not store it.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = httpClient.build();
            return builder.client(client).build();
        }
        return retrofit;
    }

}
