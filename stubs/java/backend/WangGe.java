// Stand-in for the app's backend, written for this project: the WangGe/ endpoints (the grid manager's side of the app),
// one method per api, named as the api.
package backend;

/**
 * Request keys and reply fields are the ones the app's callers send and read (see the caller named
 * on each method).
 */
final class WangGe {

    private final Store store;

    WangGe(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
    }
}
