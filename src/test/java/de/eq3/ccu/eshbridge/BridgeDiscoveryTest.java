/*
 * Starts TestBridgeDiscovery in a separate JVM, with lightify.port pointing at a LightingGateway
 * that holds the lights Desk and Door and smarthome.userdata pointing at a temporary folder. It
 * reads the program's combined output until the four expected log lines have appeared, then checks
 * that the run left a storage file in the folder.
 */
package de.eq3.ccu.eshbridge;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.LightingGateway;

/**
 * TestBridgeDiscovery.main as a program of its own, against the gateway stand-in on loopback.
 */
public class BridgeDiscoveryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scanApprovesTheGatewayAndItsLightsBecomeThings() throws Exception {
        File userdata = folder.getRoot();
        try (LightingGateway gateway = new LightingGateway(0, "Desk", "Door")) {
            // The child JVM uses this JVM's java binary and class path; merging stderr brings
            // every log line into the one stream that is read.
            Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"), "-Dlightify.port=" + gateway.getPort(),
                    "-Dsmarthome.userdata=" + userdata, TestBridgeDiscovery.class.getName()).redirectErrorStream(true)
                    .start();
            // the program waits 100 s after its scan: ended here, or by the deadline if lines are missing
            CompletableFuture.delayedExecutor(30, TimeUnit.SECONDS).execute(process::destroy);
            // Keyed by the text from " - " onward, so whatever comes before that separator is
            // ignored and a repeated line counts once.
            Set<String> seen = new HashSet<String>();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                // Reading stops at the end of the output, when the process ends or is destroyed,
                // or as soon as all four lines have been seen.
                for (String line = out.readLine(); line != null && seen.size() < 4; line = out.readLine()) {
                    if (line.contains("Thing added: lightify:bridge:127_0_0_1")
                            || line.contains("Status of lightify:bridge:127_0_0_1: ONLINE")
                            || line.contains("Thing added: lightify:light:8418260000000001 (Desk)")
                            || line.contains("Thing added: lightify:light:8418260000000002 (Door)")) {
                        seen.add(line.substring(line.indexOf(" - ")));
                    }
                }
            } finally {
                // The process is ended even if reading throws, with up to ten seconds allowed for
                // it to exit.
                process.destroy();
                process.waitFor(10, TimeUnit.SECONDS);
            }
            // The message lists the lines that were seen, which shows which ones were missing.
            assertTrue(seen.toString(), seen.size() == 4);
            assertTrue(new File(userdata, "mapdb/storage.mapdb").exists());
        }
    }
}
