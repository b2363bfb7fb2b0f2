// Part of the stand-in of the service's server: the FD project routes (projects, work entries, community posts and comments, FD requests).
package stubserver;

final class FdProjectRoutes {

    private FdProjectRoutes() {
    }

    static void register() {
    }
}
