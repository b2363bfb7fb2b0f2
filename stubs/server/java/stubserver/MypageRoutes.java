// Part of the stand-in of the service's server: the my-page routes (notices, pushes, settings, my requests and responses, withdrawal).
package stubserver;

final class MypageRoutes {

    private MypageRoutes() {
    }

    static void register() {
    }
}
