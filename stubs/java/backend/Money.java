// Stand-in for the app's backend, written for this project: money and records: balance, withdrawals, bank cards, bills, insurance, order statistics, feedback,
// one method per api, named as the api.
package backend;

/**
 * Request keys and reply fields are the ones the app's callers send and read (see the caller named
 * on each method).
 */
final class Money {

    private final Store store;

    Money(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
    }
}
