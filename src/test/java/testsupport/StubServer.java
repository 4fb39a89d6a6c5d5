package testsupport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Waits for the stand-in teletext server that the build starts beside the tests (teletext/pom.xml). */
public final class StubServer
{
    private StubServer() {}

    public static void await() throws InterruptedException
    {
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        for (int i = 0; i < 600; i++) {
            if (trustStore != null && Files.isRegularFile(Paths.get(trustStore))) {
                // The socket only tests readiness; try-with-resources closes it as soon as it
                // connects.
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
                    return;
                } catch (IOException e) {
                    // not listening yet
                }
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("the stand-in teletext server did not start");
    }
}
