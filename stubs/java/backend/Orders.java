// Stand-in for the app's backend, written for this project: the rider's orders: order lists, order actions, transfers, location and online status,
// one method per api, named as the api.
package backend;

/**
 * Request keys and reply fields are the ones the app's callers send and read (see the caller named
 * on each method).
 */
final class Orders {

    private final Store store;

    Orders(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
    }
}
