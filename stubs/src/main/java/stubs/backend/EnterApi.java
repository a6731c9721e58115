package stubs.backend;

/**
 * The backend stand-in's endpoints for artist and agent enrolment.
 */
class EnterApi {

    static void register(Backend b) {
    }
}
