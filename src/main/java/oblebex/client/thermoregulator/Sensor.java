/*
 * Source of temperature readings. isPresent reports whether the device answers, and getValue
 * returns a reading or throws ValueReadingException, whose message carries the sensor's USC and
 * raw output.
 */
package oblebex.client.thermoregulator;

public interface Sensor {

    public boolean isPresent();

    public float getValue() throws ValueReadingException;

    public class ValueReadingException extends Exception {

        private static final long serialVersionUID = 1L;

        /**
         * The first %s is the USC and the second is the raw output, which is empty when nothing
         * was read.
         */
        private final static String MSG = "There have been error during reading value from Sensor with USC %s, full output: %s";

        public ValueReadingException(String usc, String fullOutput) {
            super(String.format(MSG, usc, fullOutput));
        }

        public ValueReadingException(String usc, String fullOutput, Throwable cause) {
            super(String.format(MSG, usc, fullOutput), cause);
        }
    }
}
