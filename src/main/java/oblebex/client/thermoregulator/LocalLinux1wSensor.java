/*
 * Reads a Linux 1-Wire temperature sensor by running cat on its sysfs w1_slave file, which is
 * named by the USC. Both methods join the command's standard output lines without separators.
 * isPresent counts any non-empty output without "No such file or directory" as present. getValue
 * requires "YES" in the output and converts the number after "t=" from thousandths of a degree.
 * main is a command-line check for one USC.
 */
package oblebex.client.thermoregulator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Linux local sensor
 */
public class LocalLinux1wSensor implements Sensor {

    public static final Logger LOGGER = Logger.getLogger(LocalLinux1wSensor.class.getName());

    /**
     * Runtime.exec(String) splits this on whitespace and runs cat directly, without a shell.
     */
    private final static String W1SENSORINTERFACE = "cat /sys/bus/w1/devices/%s/w1_slave";

    private final String usc;

    public LocalLinux1wSensor(String usc) {
        this.usc = usc;
    }

    @Override
    public boolean isPresent() {
        Runtime rt = Runtime.getRuntime();

        try {
            // Only standard output is read. cat writes its errors to standard error, so a missing
            // file usually gives empty output here.
            Process p = rt.exec(String.format(W1SENSORINTERFACE, usc));

            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));

            StringBuilder fullOutputBuilder = new StringBuilder();

            String line;
            while ((line = in.readLine()) != null) {
                fullOutputBuilder.append(line);
            }

            in.close();

            String fullOutput = fullOutputBuilder.toString();

            // Empty output, for example from a wrong USC, returns false.
            if (!fullOutput.isEmpty()) {
                return !fullOutput.contains("No such file or directory");
            } else {
                return false;
            }
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
            return false;
        }
    }

    @Override
    public float getValue() throws ValueReadingException {
        Runtime rt = Runtime.getRuntime();

        try {
            Process p = rt.exec(String.format(W1SENSORINTERFACE, usc));

            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));

            StringBuilder fullOutputBuilder = new StringBuilder();

            String line;
            while ((line = in.readLine()) != null) {
                fullOutputBuilder.append(line);
            }

            in.close();

            String fullOutput = fullOutputBuilder.toString();

            if (!fullOutput.isEmpty()) {

                // YES = correct CRC
                if (fullOutput.indexOf("YES") == -1) {
                    throw new ValueReadingException(usc, fullOutput + " CRC check failed!");
                }

                // value after 't=' is the temperature in thousandths of a degree
                String value = fullOutput.split("t=")[1].trim();

                // For example, output ending in "YES...t=21562" gives 21562 / 1000 = 21.562.
                if (value != null) {
                    try {
                        float temp = Float.parseFloat(value);
                        temp = (temp / 1000);
                        return temp;
                    } catch (NumberFormatException e) {
                        // The NumberFormatException is kept as the cause, and the message carries
                        // the raw output.
                        throw new ValueReadingException(usc, fullOutput, e);
                    }
                } else {
                    throw new ValueReadingException(usc, fullOutput);
                }
            }
        } catch (IOException e) {
            // After the warning is logged, control falls through to the generic exception below,
            // as it does for empty output.
            LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
        }
        throw new ValueReadingException(usc, "");
    }

    /**
     * Takes the USC as its first argument and prints whether the sensor is present and, if so, its
     * value. It prints "Test failed!" when the sensor is absent or the read throws.
     */
    public static void main(String[] args) {
        if (args.length < 1) {
            System.out.println("This test requires sensor USC as parameter!");
            return;
        }
        System.out.println("Running sensor reading test.....");

        LocalLinux1wSensor sensor = new LocalLinux1wSensor(args[0]);

        boolean sensorPresent = sensor.isPresent();

        System.out.println(String.format("Sensor present: %s", sensorPresent ? "YES" : "NO"));

        if (sensorPresent) {
            try {
                float sensorValue = sensor.getValue();
                System.out.println(String.format("Sensor value: %f", sensorValue));
                System.out.println("Test OK!");
                return;
            } catch (ValueReadingException e) {
                e.printStackTrace();
            }
        }

        System.out.println("Test failed!");
    }

}
