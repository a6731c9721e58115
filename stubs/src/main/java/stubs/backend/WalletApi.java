package stubs.backend;

/**
 * The backend stand-in's endpoints for wallet, VIP, star propaganda and shopping.
 */
class WalletApi {

    static void register(Backend b) {
    }
}
