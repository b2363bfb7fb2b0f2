// Part of the stand-in of the service's server: the web shell's routes (heartbeat, pushes and what the web screens call).
package stubserver;

final class WebShellRoutes {

    private WebShellRoutes() {
    }

    static void register() {
    }
}
