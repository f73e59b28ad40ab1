/*
 * Drives the regulation algorithm tick by tick through run(), with an in-memory remote service and
 * a debug relay in place of the server and the GPIO pin. The tests change sensor values, settings,
 * server time and day periods between ticks, then check the relay state and the list of heating
 * states and averages sent back. With the default hysteresis difference of 1 and a requested 21
 * degrees, heating switches on at 20.5 and off at 21.5. Sends are recorded only when the state
 * changes, which lets the expected lists show each switch exactly once.
 */
package oblebex.client.thermoregulator;

import static oblebex.modules.heating.model.SensorData.Type.INDOOR;
import static oblebex.modules.heating.model.SensorData.Type.OUTDOOR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oblebex.client.thermoregulator.Configuration.ThermoRegulatorMode;
import oblebex.modules.heating.model.DayPeriod;
import oblebex.modules.heating.model.SensorData;
import oblebex.modules.heating.services.HeatingDataServiceRemote;

/**
 * The regulation rules, with the server at the remote boundary replaced by a recording test implementation.
 */
class ThermoRegulatorAlgTest {

    /**
     * Returns its live collections, so a change a test makes to them is seen on the next tick.
     */
    static class TestService implements HeatingDataServiceRemote {
        /**
         * Hysteresis 1 and outdoor limit 13 are the values the tests work their switch points
         * from; heating starts enabled.
         */
        final Map<String, String> settings = new HashMap<>(Map.of("heatingEnabled", "true",
                "heatingHysteresisDifference", "1", "heatingOutdoorTempLimit", "13", "heatingHeatNow", "false"));
        final List<SensorData> data = new ArrayList<>();
        /**
         * One period covering the whole day at 21 degrees.
         */
        final List<DayPeriod> periods = new ArrayList<>(List.of(new DayPeriod(LocalTime.MIN, LocalTime.MAX, 21)));
        LocalTime time = LocalTime.NOON;
        final List<String> sent = new ArrayList<>();
        /**
         * Stays null until the algorithm sends an average, so null means none was sent.
         */
        Float avg;

        public Map<String, String> getSettings() { return settings; }
        public List<SensorData> getData() { return data; }
        public LocalTime getServerTime() { return time; }
        public List<DayPeriod> getDayPeriods() { return periods; }
        /**
         * The overload without a temperature is recorded as just "true" or "false", which tells it
         * apart from the one with a temperature.
         */
        public void sendHeatingState(boolean isHeatingOn) { sent.add(String.valueOf(isHeatingOn)); }
        public void sendHeatingState(boolean isHeatingOn, float temp) { sent.add(isHeatingOn + " " + temp); }
        public void sendCalculatedAvgTemp(float temp) { avg = temp; }
    }

    private final TestService server = new TestService();
    private final DebugHeatingSwitch relay = new DebugHeatingSwitch();
    private final Configuration conf = new Configuration();
    /**
     * No local sensor here; only the mixed-mode test needs one and builds its own instance.
     */
    private ThermoRegulatorAlg alg = new ThermoRegulatorAlg(() -> server, null, relay, conf);

    /**
     * The returned object is the one in the server's list, so calling setValue on it changes the
     * next reading.
     */
    private SensorData sensor(SensorData.Type type, int priority, float value) {
        SensorData d = new SensorData(type, priority, value);
        server.data.add(d);
        return d;
    }

    @Test
    void hysteresisSwitchesAtHalfTheDifferenceFromRequestedTemperature() {
        SensorData s = sensor(INDOOR, 1, 20.6f);
        // 20.6 is above 20.5, so heating stays off and nothing is sent.
        alg.run();
        assertTrue(relay.isOff());
        s.setValue(20.5f);
        alg.run();
        assertTrue(relay.isOn());
        s.setValue(21.4f);
        alg.run();
        assertTrue(relay.isOn());
        s.setValue(21.5f);
        alg.run();
        assertTrue(relay.isOff());
        // Only the two switches are sent; ticks that leave the state unchanged send nothing.
        assertEquals(List.of("true 20.5", "false 21.5"), server.sent);
    }

    @Test
    void averageIsWeightedByPriorityOrPlainWhenAllPrioritiesAreZeroAndNoneWithoutIndoorSensor() {
        sensor(INDOOR, 2, 20);
        sensor(INDOOR, 1, 23);
        sensor(OUTDOOR, 5, 0);
        alg.run();
        // Weighted by priority: (20*2 + 23*1) / 3 = 21; the outdoor sensor is left out.
        assertEquals(21f, server.avg);
        server.data.forEach(d -> d.setPriority(0));
        alg.run();
        // With every priority zero the plain mean is used: (20 + 23) / 2 = 21.5.
        assertEquals(21.5f, server.avg);
        server.data.removeIf(d -> d.getSensorType() == INDOOR);
        server.avg = null;
        alg.run();
        // Without indoor sensors no average is sent.
        assertNull(server.avg);
    }

    @Test
    void outdoorTemperatureAboveLimitEndsEveryTickWithHeatingOff() {
        sensor(INDOOR, 1, 18);
        SensorData outdoor = sensor(OUTDOOR, 1, 12);
        alg.run();
        assertTrue(relay.isOn());
        outdoor.setValue(14);
        // Outdoor 14 is above the limit 13, so heating goes off although indoor 18 is still low.
        alg.run();
        alg.run();
        assertTrue(relay.isOff());
        // Two ticks above the limit send "off" only once, with the indoor temperature.
        assertEquals(List.of("true 18.0", "false 18.0"), server.sent);
    }

    @Test
    void heatNowSwitchesOnWhateverTheTemperature() {
        sensor(INDOOR, 1, 25);
        server.settings.put("heatingHeatNow", "true");
        alg.run();
        assertTrue(relay.isOn());
        // Heat-now sends the state without a temperature and sends no average.
        assertEquals(List.of("true"), server.sent);
        assertNull(server.avg);
    }

    @Test
    void disabledHeatingSwitchesOffEvenWithHeatNow() {
        sensor(INDOOR, 1, 18);
        alg.run();
        server.settings.put("heatingEnabled", "false");
        server.settings.put("heatingHeatNow", "true");
        alg.run();
        assertTrue(relay.isOff());
        // Disabled heating wins over heat-now; the off state is sent without a temperature.
        assertEquals(List.of("true 18.0", "false"), server.sent);
    }

    @Test
    void requestedTemperatureComesFromCurrentPeriodElseTheirAverageElseConfig() {
        sensor(INDOOR, 1, 20.8f);
        server.periods.clear();
        server.periods.add(new DayPeriod(LocalTime.of(6, 0), LocalTime.of(22, 0), 22));
        server.periods.add(new DayPeriod(LocalTime.of(22, 0), LocalTime.of(23, 0), 18));
        // At noon the 6:00 to 22:00 period asks for 22, and 20.8 is at or below 21.5, so heating
        // goes on.
        alg.run();
        assertTrue(relay.isOn());
        server.time = LocalTime.of(23, 30);
        // At 23:30 no period matches, so their average (22 + 18) / 2 = 20 is used; 20.8 is at or
        // above 20.5, so heating goes off.
        alg.run();
        assertTrue(relay.isOff());
        server.periods.clear();
        conf.setTemp(22);
        // With no periods the configured 22 applies again and heating goes on.
        alg.run();
        assertTrue(relay.isOn());
    }

    @Test
    void mixedModeFallsBackToLocalSensorAfterSecondFailedLookupOrCall() {
        HeatingDataServiceRemote[] lookup = {server};
        Sensor local = new Sensor() {
            public boolean isPresent() { return true; }
            public float getValue() { return 18; }
        };
        conf.setMode(ThermoRegulatorMode.MIXED);
        alg = new ThermoRegulatorAlg(() -> lookup[0], local, relay, conf);
        sensor(INDOOR, 1, 25);
        alg.run();
        lookup[0] = null;
        // First failed lookup: the relay keeps its last state, off.
        alg.run();
        assertTrue(relay.isOff());
        // Second failure in a row: the local sensor reads 18 and heating goes on.
        alg.run();
        assertTrue(relay.isOn());
        lookup[0] = server;
        // Once the server is back, its indoor 25 turns heating off.
        alg.run();
        assertTrue(relay.isOff());
        lookup[0] = new TestService() {
            public Map<String, String> getSettings() { throw new EJBException("Attempt to invoke when container is in STOPPED"); }
        };
        // An exception from a remote call counts as a failure just like a missing lookup: kept off
        // once, then local.
        alg.run();
        assertTrue(relay.isOff());
        alg.run();
        assertTrue(relay.isOn());
    }

    @Test
    void configurationKeepsDefaultsForMissingOrUnparsableKeys(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("config.properties");
        // An unknown mode and a non-numeric temp are ignored; difference and serverIp parse.
        Files.writeString(file, "mode=WARM\ntemp=abc\ndifference=2.5\nserverIp=192.0.2.1\n");
        Configuration c = Configuration.load(file.toString());
        assertEquals(ThermoRegulatorMode.CLIENT_ONLY, c.getMode());
        // Default values for every key absent from the file or unparsable in it.
        assertEquals(22f, c.getTemp());
        assertEquals(2.5f, c.getDifference());
        assertEquals(30000, c.getInterval());
        assertEquals("192.0.2.1", c.getServerIp());
        assertEquals("3700", c.getServerPort());
        assertEquals("GPIO_00", c.getGpioPin());
        assertTrue(c.isEnabled());
        assertTrue(c.isGpioLowPinStateEqHeatingOn());
    }
}
