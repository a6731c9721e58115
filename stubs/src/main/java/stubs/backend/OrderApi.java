package stubs.backend;

/**
 * The backend stand-in's endpoints for reservation orders and their payment.
 */
class OrderApi {

    static void register(Backend b) {
    }
}
