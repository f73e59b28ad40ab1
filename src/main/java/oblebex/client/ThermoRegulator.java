/*
 * Starts the thermoregulator from a configuration file and runs its control algorithm on a timer.
 * It loads or creates the configuration, then points the CORBA naming lookup at the configured
 * server. Next it checks that the chosen mode has a usable source of temperature data, and it may
 * narrow MIXED down to one source. It then builds the GPIO switch and the algorithm. The remote
 * service is reached through an anonymous provider that does a fresh JNDI lookup whenever it is
 * asked. main returns right after scheduling, and the Timer's thread carries on the work.
 */
package oblebex.client;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oblebex.client.thermoregulator.Configuration;
import oblebex.client.thermoregulator.Configuration.ThermoRegulatorMode;
import oblebex.client.thermoregulator.GpioHeatingSwitch;
import oblebex.client.thermoregulator.HeatingSwitch;
import oblebex.client.thermoregulator.LocalLinux1wSensor;
import oblebex.client.thermoregulator.Sensor;
import oblebex.client.thermoregulator.ThermoRegulatorAlg;
import oblebex.modules.heating.services.HeatingDataServiceRemote;

public class ThermoRegulator {

    public static final Logger LOGGER = Logger.getLogger(ThermoRegulator.class.getName());
    /**
     * Default file name, used when main gets no argument.
     */
    public static final String CONFIG = "config.properties";

    /**
     * Returns default or loaded configuration
     */
    public static Configuration loadConfiguration(String filename) {
        try {
            return Configuration.load(filename);
        } catch (FileNotFoundException e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
            Configuration config = new Configuration();
            try {
                Configuration.save(config, filename);
            } catch (IOException e1) {
                LOGGER.log(Level.WARNING, e1.toString(), e1);
            }
            return config;
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
            return new Configuration();
        }
    }

    public static void main(String[] args) {
        LOGGER.log(Level.INFO, "Starting thermoregulator...");

        String configSource = (args.length == 0) ? CONFIG : args[0];
        LOGGER.log(Level.INFO, "Loading configuration from: " + configSource);
        Configuration config = loadConfiguration(configSource);

        // These are set before any InitialContext is created below, so the JNDI lookup connects to
        // the configured naming host and port.
        System.setProperty("org.omg.CORBA.ORBInitialHost", config.getServerIp());
        System.setProperty("org.omg.CORBA.ORBInitialPort", config.getServerPort());

        Sensor sensor = new LocalLinux1wSensor(config.getSensorUSC());

        boolean clientFailCondition = config.getServerIp().isEmpty() || config.getServerPort().isEmpty();
        // With an empty USC the || short-circuits, so no shell command is run to probe the sensor.
        boolean standAloneFailCondition = config.getSensorUSC().isEmpty() || !sensor.isPresent();

        // Stops only when the chosen mode has no data source: CLIENT_ONLY needs the server,
        // STAND_ALONE needs the sensor, and MIXED needs at least one. For example, MIXED with a
        // blank serverIp and a present sensor passes here and is switched to STAND_ALONE below.
        if ((config.getMode() == ThermoRegulatorMode.CLIENT_ONLY && clientFailCondition) || (config
                .getMode() == ThermoRegulatorMode.STAND_ALONE && standAloneFailCondition)
                || (config.getMode() == ThermoRegulatorMode.MIXED && clientFailCondition && standAloneFailCondition)) {
            LOGGER.log(Level.SEVERE, "Wrong configuration! Thermoregulator can't work without some source of temp data.");
            return;
        }

        // After the check above, at most one of these two downgrades can fire. Once the mode is
        // changed, the next condition no longer sees MIXED. The change is made on the same config
        // object that the algorithm receives.
        if (config.getMode() == ThermoRegulatorMode.MIXED && clientFailCondition) {
            LOGGER.log(Level.WARNING,
                    "Wrong configuration for MIXED mode! You must define server IP and port. Changing mode to STAND_ALONE.");
            config.setMode(ThermoRegulatorMode.STAND_ALONE);
        }

        if (config.getMode() == ThermoRegulatorMode.MIXED && standAloneFailCondition) {
            LOGGER.log(Level.WARNING, "Wrong configuration for MIXED mode! You must define USC (unique serial code) of " +
                    "connected sensor. Changing mode to CLIENT_ONLY.");
            config.setMode(ThermoRegulatorMode.CLIENT_ONLY);
        }

        LOGGER.log(Level.INFO, "Entering HeatingSwitch initialization phase");
        HeatingSwitch heatingSwitch = new GpioHeatingSwitch(config.getGpioPin(), config.isGpioLowPinStateEqHeatingOn());

        LOGGER.log(Level.INFO, "Deploying Thermoregulator Algorithm");
        // The provider returns null when the name is unbound or the lookup fails, so callers must
        // handle null. narrow turns the IIOP object reference into the remote interface.
        ThermoRegulatorAlg alg = new ThermoRegulatorAlg(new HeatingDataServiceProvider() {
            @Override
            public HeatingDataServiceRemote getHeatingDataService() {
                try {
                    InitialContext ctx = new InitialContext();
                    Object obj = ctx.lookup("HeatingDataService");

                    if (obj == null) {
                        return null;
                    }
                    return (HeatingDataServiceRemote) PortableRemoteObject.narrow(obj, HeatingDataServiceRemote.class);
                } catch (NamingException e) {
                    LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
                    return null;
                }
            }
        }, sensor, heatingSwitch, config);

        // schedule(task, 0, period) runs the first pass at once and the later ones with a fixed
        // delay of interval ms (30000 gives 30 s). A period of zero or less makes Timer throw
        // IllegalArgumentException.
        Timer t = new Timer(alg.getClass().getName());
        t.schedule(alg, 0, config.getInterval());

        // A Timer built this way uses a non-daemon thread, which keeps the JVM alive after main
        // returns.
        LOGGER.log(Level.INFO, "Thermoregulator is running.");
    }
}
