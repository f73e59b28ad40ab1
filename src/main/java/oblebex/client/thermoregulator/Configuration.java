/*
 * Holds the thermoregulator settings with their defaults and stores them in a Java properties
 * file. save writes each declared instance field by reflection, under the field's own name. load
 * reads fixed key strings back one by one, so renaming a field means changing its key in load as
 * well. In load, a missing or unparsable value keeps the default. String setters ignore null,
 * which is how missing string keys keep their defaults.
 */
package oblebex.client.thermoregulator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Properties;

public class Configuration implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum ThermoRegulatorMode {
        MIXED,
        CLIENT_ONLY,
        STAND_ALONE
    }

    /**
     * The mode name is stored as the enum constant's exact name and read back with valueOf.
     */
    private ThermoRegulatorMode mode = ThermoRegulatorMode.CLIENT_ONLY;

    private String serverIp = "127.0.0.1";
    private String serverPort = "3700";
    /**
     * Empty means no local sensor is configured. With this default, STAND_ALONE is rejected at
     * startup.
     */
    private String sensorUSC = "";

    private float temp = 22.0f;
    private float difference = 1.0f;

    /**
     * Period in milliseconds that is passed to Timer.schedule. It must be above zero.
     */
    private int interval = 30000;

    private boolean enabled = true;

    /**
     * Resolved by GpioHeatingSwitch to a pin constant. Any name other than "GPIO_00" through
     * "GPIO_31" falls back to GPIO_00.
     */
    private String gpioPin = "GPIO_00";
    /**
     * True means a LOW pin level turns heating on and a HIGH level turns it off.
     */
    private boolean gpioLowPinStateEqHeatingOn = true;

    public ThermoRegulatorMode getMode() {
        return mode;
    }

    public void setMode(ThermoRegulatorMode mode) {
        this.mode = mode;
    }

    public String getServerIp() {
        return serverIp;
    }

    /**
     * Null is ignored, so the raw getProperty result can be passed in. An empty string, however,
     * is stored.
     */
    public void setServerIp(String serverIp) {
        if (serverIp != null) {
            this.serverIp = serverIp;
        }
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        if (serverPort != null) {
            this.serverPort = serverPort;
        }
    }

    public String getSensorUSC() {
        return sensorUSC;
    }

    public void setSensorUSC(String sensorUSC) {
        if (sensorUSC != null) {
            this.sensorUSC = sensorUSC;
        }
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public float getDifference() {
        return difference;
    }

    public void setDifference(float difference) {
        this.difference = difference;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getGpioPin() {
        return gpioPin;
    }

    public void setGpioPin(String gpioPin) {
        if (gpioPin != null) {
            this.gpioPin = gpioPin;
        }
    }

    public boolean isGpioLowPinStateEqHeatingOn() {
        return gpioLowPinStateEqHeatingOn;
    }

    public void setGpioLowPinStateEqHeatingOn(boolean gpioLowPinStateEqHeatingOn) {
        this.gpioLowPinStateEqHeatingOn = gpioLowPinStateEqHeatingOn;
    }

    @Override
    public String toString() {
        return "Configuration [mode=" + mode + ", serverIp=" + serverIp + ", serverPort=" + serverPort + ", sensorUSC="
                + sensorUSC + ", temp=" + temp + ", difference=" + difference + ", interval=" + interval + ", enabled="
                + enabled + ", gpioPin=" + gpioPin + ", gpioLowPinStateEqHeatingOn=" + gpioLowPinStateEqHeatingOn + "]";
    }

    /**
     * An IOException from opening or writing the file reaches the caller. A field that cannot be
     * read is skipped after its stack trace is printed.
     */
    public static void save(Configuration config, String filename) throws IOException {
        Properties prop = new Properties();

        // Private fields can be read without setAccessible because the reflective caller is this
        // class itself. serialVersionUID is static and is skipped by name.
        Field[] fields = Configuration.class.getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            if (!fields[i].getName().equals("serialVersionUID")) {
                try {
                    prop.setProperty(fields[i].getName(), String.valueOf(fields[i].get(config)));
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        try (FileOutputStream out = new FileOutputStream(new File(filename))) {
            prop.store(out, "Oblebex ThermoRegulator config file");
        }
    }

    /**
     * A missing file throws FileNotFoundException from the FileInputStream. ThermoRegulator relies
     * on this to write the defaults.
     */
    public static Configuration load(String filename) throws FileNotFoundException, IOException {
        Properties prop = new Properties();

        try ( FileInputStream in = new FileInputStream(new File(filename))) {
            prop.load(in);
        }

        Configuration conf = new Configuration();

        String strMode = prop.getProperty("mode");
        if (strMode != null) {
            try {
                // valueOf is case-sensitive, so "mixed" fails, prints a trace and leaves
                // CLIENT_ONLY in place.
                ThermoRegulatorMode mode = ThermoRegulatorMode.valueOf(strMode);
                conf.setMode(mode);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        conf.setServerIp(prop.getProperty("serverIp"));
        conf.setServerPort(prop.getProperty("serverPort"));

        conf.setSensorUSC(prop.getProperty("sensorUSC"));

        String strTemp = prop.getProperty("temp");
        if (strTemp != null) {
            try {
                conf.setTemp(Float.valueOf(strTemp));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        String strDifference = prop.getProperty("difference");
        if (strDifference != null) {
            try {
                conf.setDifference(Float.valueOf(strDifference));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        String strInterval = prop.getProperty("interval");
        if (strInterval != null) {
            try {
                // Integer.valueOf rejects text such as "30000.0" or "30000 " (properties keep
                // trailing spaces), and the default of 30000 then stays.
                conf.setInterval(Integer.valueOf(strInterval));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Boolean.valueOf gives false for any text but "true" (ignoring case); a missing key keeps
        // the default, as for the other fields.
        conf.setEnabled(Boolean.valueOf(prop.getProperty("enabled", String.valueOf(conf.isEnabled()))));

        conf.setGpioPin(prop.getProperty("gpioPin"));
        conf.setGpioLowPinStateEqHeatingOn(Boolean.valueOf(prop.getProperty("gpioLowPinStateEqHeatingOn",
                String.valueOf(conf.isGpioLowPinStateEqHeatingOn()))));

        return conf;
    }
}
