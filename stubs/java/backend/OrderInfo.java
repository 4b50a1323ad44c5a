// Stand-in for the app's backend, written for this project: order detail, delivery lines, schedule and ranking,
// one method per api, named as the api.
package backend;

/**
 * Request keys and reply fields are the ones the app's callers send and read (see the caller named
 * on each method).
 */
final class OrderInfo {

    private final Store store;

    OrderInfo(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
    }
}
