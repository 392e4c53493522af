/*
 * Carries either data or an APIError, depending on the constructor used; the other field starts
 * null.
 */
package daniel.rocha.carnaval2015.utils

import daniel.rocha.carnaval2015.api.model.APIError

class DataWrapper<T> {
    var data: T? = null
    var apiError: APIError? = null

    constructor(data: T?) {
        this.data = data
    }

    constructor(apiError: APIError) {
        this.apiError = apiError
    }
}
