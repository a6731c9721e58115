package stubs.backend;

/**
 * The backend stand-in's endpoints for home, the "my" pages, the profile, settings, update check, cities and areas.
 */
class HomeApi {

    static void register(Backend b) {
    }
}
