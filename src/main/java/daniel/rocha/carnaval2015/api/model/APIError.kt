/*
 * Holds an error that Gson reads from the JSON fields "message" and "status"; status() is 0 and
 * message() is null until parsed or set.
 */
package daniel.rocha.carnaval2015.api.model

import com.google.gson.annotations.SerializedName

class APIError {

    @SerializedName("message")
    private var message: String? = null

    @SerializedName("status")
    private var statusCode: Int = 0

    fun status(): Int {
        return statusCode
    }

    fun message(): String? {
        return message
    }

    fun setStatusCode(statusCode: Int) {
        this.statusCode = statusCode
    }

    fun setMessage(message: String) {
        this.message = message

    }
}
