package stubs.backend;

/**
 * The backend stand-in's endpoints for casting notices.
 */
class NotifyApi {

    static void register(Backend b) {
    }
}
