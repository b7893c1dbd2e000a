package stub.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * Runs the stand-in server (stubs/server) for each test with the test's own data, a folder of
 * src/test/resources, and lets the test wait for the server's replies.
 */
public class StandInServerRule extends ExternalResource {
    private final String dataFolder;
    private StandInServer server;

    public StandInServerRule(String dataFolder) {
        this.dataFolder = dataFolder;
    }

    @Override
    protected void before() throws Throwable {
        // A data folder missing from the test resources makes getResource return null, and the
        // test fails before it starts.
        server = StandInServer.start(Paths.get(getClass().getClassLoader().getResource(dataFolder).toURI()));
    }

    @Override
    protected void after() {
        // ExternalResource calls this even when the test fails, so no server outlives it.
        server.stop();
    }

    public Store store() {
        return server.store();
    }

    /**
     * Runs the main looper, where Volley delivers replies, until {@code condition} holds, its clock
     * keeping pace with the real one (Picasso delivers after a delay); fails after 30 seconds.
     */
    public void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Sleeping as long as the looper advanced keeps its clock near the real one.
            Thread.sleep(10);
        }
        assertTrue("no reply from the stand-in server", condition.getAsBoolean());
    }
}
