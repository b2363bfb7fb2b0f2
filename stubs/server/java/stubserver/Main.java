// Part of the stand-in of the service's server: a launcher that starts it by hand and keeps it running.
package stubserver;

import java.util.concurrent.CountDownLatch;

/**
 * java -cp &lt;classes&gt;:&lt;stub-data parent&gt;:gson.jar [-Dgongsapd.server=http://127.0.0.1:18765/] stubserver.Main
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer.ensureStarted();
        if (!StubServer.runningHere()) {
            System.err.println("[stub] not started: " + StubServer.baseUrl() + " is already in use");
            System.exit(1);
        }
        StubServer.log("seeded members: 010-1111-2222 / company1234! (company), 010-3333-4444 / engineer1234! (engineer)");
        StubServer.log("admin: " + StubServer.baseUrl() + "_stub/{reset,set,sms,member,requests,pushes,files,inquiries}");
        new CountDownLatch(1).await();
    }
}
