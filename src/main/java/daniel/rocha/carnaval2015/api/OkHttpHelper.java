package daniel.rocha.carnaval2015.api;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Builds the HTTP client of the authenticated API calls: each request carries the user's token
 * as "Authorization: Bearer <token>". Without a token the requests go out unsigned.
 */
public class OkHttpHelper {

    public static OkHttpClient getHttpClient(final String authToken) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (authToken != null && !authToken.isEmpty()) {
            builder.addInterceptor(chain -> {
                Request request = chain.request().newBuilder()
                        .header("Authorization", "Bearer " + authToken)
                        .build();
                return chain.proceed(request);
            });
        }
        return builder.build();
    }
}
