/*
 * Turns a Retrofit error response into an APIError. It asks the shared Retrofit instance from
 * ServiceGenerator for its APIError converter, so the error body goes through the same converter
 * factories as a normal body.
 */
package daniel.rocha.carnaval2015.api.model;

import daniel.rocha.carnaval2015.api.ServiceGenerator;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils {

    public static APIError parseError(Response<?> response) {
        Converter<ResponseBody, APIError> converter =
                ServiceGenerator.getRetrofit().responseBodyConverter(APIError.class, new Annotation[0]);

        APIError error;

        try {
            error = converter.convert(response.errorBody());
        } catch (Exception e) {
            // A body that is malformed or can't be read returns an empty APIError instead of
            // throwing to the caller.
            return new APIError();
        }

        return error;
    }
}
