// Part of the stand-in of the service's server: the FD station and shop routes (stations, channels, products, comments, likes, follows, messages).
package stubserver;

final class FdStationRoutes {

    private FdStationRoutes() {
    }

    static void register() {
    }
}
