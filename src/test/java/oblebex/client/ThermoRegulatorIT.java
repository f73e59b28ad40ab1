/*
 * Starts the built thermoregulator jar as a separate process and checks what it prints and what it
 * stores in the database. Each run merges the process output into a log in a per-test temporary
 * folder, and output() polls that log until a wanted line appears or the process ends. Config
 * files and 1-wire device folders are written into the same folder before the process starts.
 * Tests that switch the relay assert on the printed pin state, and the client-only test also
 * counts heating records on the server.
 */
package oblebex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oblebex.Db;

/**
 * The thermoregulator as its README starts it: target/thermoregulator.jar, Pi4J's simulated GPIO, and
 * the 1-wire stand-in stubs/w1/run-with-w1.sh where a local sensor is read.
 */
class ThermoRegulatorIT {

    /**
     * Relative path, so the tests must run from the project root after the jar is built.
     */
    private static final String JAR = "target/thermoregulator.jar";
    /**
     * Used as a wrapper: its first argument is a devices folder and the rest is the command it
     * runs, as the stand-alone and sensor tests call it.
     */
    private static final String W1 = "stubs/w1/run-with-w1.sh";

    @TempDir
    Path dir;

    /**
     * Standard error is merged into the same log so that error messages such as the configuration
     * refusal can be matched too.
     */
    private Process start(String... command) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(dir.resolve("out.log").toFile());
        // Runs the GPIO layer on the simulated platform so the relay can be switched on a machine
        // without pins.
        pb.environment().put("PI4J_PLATFORM", "simulated");
        return pb.start();
    }

    /** The program's output once it holds the text, or once the program has ended. */
    private String output(Process p, String text) throws Exception {
        String out = "";
        // Polls every 100 ms for at most 600 rounds, which is 60 seconds. With an empty text the
        // loop never runs, because every string contains the empty string.
        for (int i = 0; i < 600 && !out.contains(text) && p.isAlive(); i++) {
            Thread.sleep(100);
            out = Files.readString(dir.resolve("out.log"));
        }
        // Gives a process that is ending up to one second to exit; the log is then read once more
        // so lines written after the last poll are included.
        p.waitFor(1, TimeUnit.SECONDS);
        return Files.readString(dir.resolve("out.log"));
    }

    private String config(String... lines) throws Exception {
        List<String> all = new ArrayList<>(List.of(lines));
        // Every generated config ticks every 1000 ms instead of the default 30000, so a switch
        // shows up within the polling window.
        all.add("interval=1000");
        return Files.write(dir.resolve("config.properties"), all).toString();
    }

    /** A devices folder with one sensor reading t (thousandths of a degree). */
    private String devices(String usc, int t) throws Exception {
        // One folder per sensor USC holding a two-line w1_slave file; the reading is the number
        // after t= on the second line.
        Path sensor = Files.createDirectories(dir.resolve("w1").resolve(usc));
        Files.writeString(sensor.resolve("w1_slave"),
                "72 01 4b 46 7f ff 0e 10 57 : crc=57 YES\n72 01 4b 46 7f ff 0e 10 57 t=" + t + "\n");
        return dir.resolve("w1").toString();
    }

    @Test
    void clientOnlySwitchesOnAndRecordsStateOnServer() throws Exception {
        // Only records made after this moment are counted, so rows from earlier runs do not affect
        // the result.
        Timestamp begin = new Timestamp(System.currentTimeMillis());
        Db.heatingSettings("heatingEnabled", "true", "heatingHeatNow", "false");
        // The date part is fixed and the times span the whole day, so a period asking for 22
        // degrees applies whenever the test runs.
        Db.exec("INSERT INTO DAYPERIOD (STARTTIME, ENDTIME, TEMPERATURE) VALUES (?, ?, ?)",
                "1970-01-01 00:00:00", "1970-01-01 23:59:59", 22);
        // An indoor sensor at 5 degrees, well below 22, so the first tick should turn heating on.
        Db.heatingSensor(Db.sensor("cold", 5f), 1000, false);
        // No extra keys, so the default CLIENT_ONLY mode is used.
        Process p = start("java", "-jar", JAR, config());
        try {
            String out = output(p, "Heating is now on!");
            // With the default setting that a LOW pin means heating on, switching on prints LOW.
            assertTrue(out.contains("Pin state LOW"), out);
            assertEquals(1L, Db.query("SELECT COUNT(*) FROM RECORD WHERE VALUE LIKE 'Heating state changed at temp: %' "
                    + "AND STATUS AND RECORDTIME >= ?", begin));
        } finally {
            p.destroyForcibly().waitFor();
            // Puts heating back to disabled, the deployed default that other tests expect.
            Db.heatingSettings("heatingEnabled", "false");
        }
    }

    @Test
    void standAloneRegulatesLocalSensorToConfiguredTemperature() throws Exception {
        // Target 25 and difference 2 give switch points at 24 and 26; the reading 23900 is 23.9,
        // below 24, so heating goes on.
        Process p = start(W1, devices("28-0000000000aa", 23900), "java", "-jar", JAR,
                config("mode=STAND_ALONE", "sensorUSC=28-0000000000aa", "temp=25", "difference=2"));
        try {
            String out = output(p, "Heating is now on!");
            assertTrue(out.contains("Heating is now on! Temp: 23.9") && out.contains("Pin state LOW"), out);
            // The new reading is written to a side file and then moved atomically over w1_slave,
            // so the program never reads a half-written file.
            Path tmp = Files.writeString(dir.resolve("w1/28-0000000000aa/next"),
                    "72 01 4b 46 7f ff 0e 10 57 : crc=57 YES\n72 01 4b 46 7f ff 0e 10 57 t=26000\n");
            Files.move(tmp, tmp.resolveSibling("w1_slave"), StandardCopyOption.ATOMIC_MOVE);
            // 26000 is 26.0, which reaches 25 plus half the difference and so switches heating
            // off.
            out = output(p, "Heating is now off!");
            assertTrue(out.contains("Heating is now off! Temp: 26.0") && out.contains("Pin state HIGH"), out);
        } finally {
            p.destroyForcibly();
        }
    }

    @Test
    void sensorCheckPrintsPresenceAndReading() throws Exception {
        String w1 = devices("28-000005e2fdc3", 23125);
        // Runs the sensor class directly with one USC; 23125 is read as 23.125.
        String out = output(start(W1, w1, "java", "-cp", JAR, "oblebex.client.thermoregulator.LocalLinux1wSensor",
                "28-000005e2fdc3"), "Test");
        assertTrue(out.contains("Sensor present: YES") && out.contains("Sensor value: 23.125"), out);
        // A USC with no folder under the devices path is reported as not present.
        out = output(start(W1, w1, "java", "-cp", JAR, "oblebex.client.thermoregulator.LocalLinux1wSensor", "28-none"),
                "Test failed!");
        assertTrue(out.contains("Sensor present: NO"), out);
    }

    @Test
    void standAloneWithoutSensorIsRefused() throws Exception {
        // STAND_ALONE without sensorUSC makes the program exit by itself, so it must end within 60
        // seconds.
        Process p = start("java", "-jar", JAR, config("mode=STAND_ALONE"));
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertTrue(output(p, "").contains("Wrong configuration!"));
    }

    @Test
    void missingConfigIsWrittenWithDefaults() throws Exception {
        Path file = dir.resolve("new.properties");
        // The config file does not exist yet, so the program writes one with default values.
        Process p = start("java", "-jar", JAR, file.toString());
        try {
            // The file is read only after the program reports that it is running.
            output(p, "Thermoregulator is running.");
            String written = Files.readString(file);
            assertTrue(written.contains("mode=CLIENT_ONLY") && written.contains("serverPort=3700")
                    && written.contains("interval=30000") && written.contains("enabled=true"), written);
        } finally {
            p.destroyForcibly();
        }
    }
}
