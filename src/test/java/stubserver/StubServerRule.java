package stubserver;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.file.Files;

/** Starts the stub server on a free port and sends the app's HTTP through it. */
public class StubServerRule extends ExternalResource {

    public File uploads;
    private StubServer server;

    @Override
    protected void before() throws Throwable {
        uploads = Files.createTempDirectory("uploads").toFile();
        server = new StubServer(new File("stubs/data"), uploads);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
    }

    /** Makes the servers unreachable. */
    public void stop() {
        server.stop();
        System.setProperty("http.proxyPort", "1");
    }

    @Override
    protected void after() {
        hu.garvetro.weatherflow.AppDriver.pauseAll();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
