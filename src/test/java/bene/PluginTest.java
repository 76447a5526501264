package bene;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Enables the plug-in through the stand-in server as the console does; player Bene has joined. */
abstract class PluginTest {

    @TempDir File dir;
    Server  server;
    trainbot plugin;
    Player  bene;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @BeforeEach
    void enable() throws Exception {
        // Console output goes to System.out, so it is captured here for run() to return; the real
        // stream is kept so restoreOut can put it back after each test.
        stdout = System.out;
        System.setOut(new PrintStream(out, true, UTF_8));
        server = new Server(dir);
        plugin = (trainbot) server.enable();
        bene   = server.join("Bene", "world");
    }

    @AfterEach
    void restoreOut() { System.setOut(stdout); }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) {
        // Reset first, so the result holds only these lines' output and not that of enable or an
        // earlier run.
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString(UTF_8);
    }

    /** The one training bot standing, or null. */
    LivingEntity bot() {
        List<LivingEntity> mobs = server.getMobs();
        return mobs.isEmpty() ? null : mobs.get(0);
    }
}
