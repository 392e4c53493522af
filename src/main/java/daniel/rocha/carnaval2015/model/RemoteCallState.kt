package daniel.rocha.carnaval2015.model

/**
 * Enums class to indicate the state of a remote call
 */
enum class RemoteCallState {
    /**
     * EMPTY means the call finished with nothing to show.
     */
    LOADING, DONE, EMPTY
}
