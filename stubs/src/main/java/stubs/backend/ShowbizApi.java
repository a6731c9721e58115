package stubs.backend;

/**
 * The backend stand-in's endpoints for showbiz, artist pages, follows, dynamics, search and my idol.
 */
class ShowbizApi {

    static void register(Backend b) {
    }
}
