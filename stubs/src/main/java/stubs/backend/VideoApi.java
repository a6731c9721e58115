package stubs.backend;

/**
 * The backend stand-in's endpoints for blessing videos and the artist's prices.
 */
class VideoApi {

    static void register(Backend b) {
    }
}
