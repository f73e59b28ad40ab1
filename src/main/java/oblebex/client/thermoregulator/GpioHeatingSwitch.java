/*
 * Drives a heating relay through one Raspberry Pi GPIO output using Pi4J. The constructor
 * provisions the pin at the "off" level and sets the same level as its shutdown state. isLowEqOn
 * sets the polarity, and every on/off method maps to a pin level through it. isOn and isOff read
 * the pin's current level back instead of keeping their own flag.
 */
package oblebex.client.thermoregulator;

import com.pi4j.io.gpio.GpioController;
import com.pi4j.io.gpio.GpioFactory;
import com.pi4j.io.gpio.GpioPinDigitalOutput;
import com.pi4j.io.gpio.Pin;
import com.pi4j.io.gpio.PinState;
import com.pi4j.io.gpio.RaspiPin;

import java.util.logging.Level;
import java.util.logging.Logger;

public class GpioHeatingSwitch implements HeatingSwitch {
    private static final Logger LOGGER = Logger.getLogger(GpioHeatingSwitch.class.getName());

    /**
     * True means LOW is on and HIGH is off; false is the reverse.
     */
    private boolean isLowEqOn;

    private GpioPinDigitalOutput pin;

    public GpioHeatingSwitch(String gpioPin, boolean isLowEqOn) {
        LOGGER.log(Level.INFO, "Initializing GPIO interface..... ");
        GpioController gpio = GpioFactory.getInstance();
        // The pin starts at the off level. For example, with isLowEqOn true it is provisioned
        // HIGH, so heating stays off until turnOn is called.
        GpioPinDigitalOutput pin = gpio.provisionDigitalOutputPin(getPin(gpioPin), "Relay", isLowEqOn ? PinState.HIGH : PinState.LOW);
        // When the GPIO controller shuts down, the pin is unexported and left at the off level.
        pin.setShutdownOptions(true, isLowEqOn ? PinState.HIGH : PinState.LOW);

        this.isLowEqOn = isLowEqOn;
        this.pin = pin;
        LOGGER.log(Level.INFO, "done");
    }

    @Override
    public void turnOn() {
        if (isLowEqOn) {
            pin.low();
            LOGGER.log(Level.INFO, "Pin state LOW");
        } else {
            pin.high();
            LOGGER.log(Level.INFO, "Pin state HIGH");
        }
    }

    @Override
    public void turnOff() {
        if (isLowEqOn) {
            pin.high();
            LOGGER.log(Level.INFO, "Pin state HIGH");
        } else {
            pin.low();
            LOGGER.log(Level.INFO, "Pin state LOW");
        }

    }

    @Override
    public boolean isOn() {
        if (isLowEqOn) {
            return pin.isLow();
        } else {
            return pin.isHigh();
        }
    }

    @Override
    public boolean isOff() {
        if (isLowEqOn) {
            return pin.isHigh();
        } else {
            return pin.isLow();
        }
    }

    /**
     * Matches exact, case-sensitive names only, so "GPIO_0" or "gpio_05" quietly selects GPIO_00.
     * A null name would throw from the switch, but the Configuration setters never store null.
     */
    private Pin getPin(String gpioPin) {
        switch (gpioPin) {
            case "GPIO_00":
                return RaspiPin.GPIO_00;
            case "GPIO_01":
                return RaspiPin.GPIO_01;
            case "GPIO_02":
                return RaspiPin.GPIO_02;
            case "GPIO_03":
                return RaspiPin.GPIO_03;
            case "GPIO_04":
                return RaspiPin.GPIO_04;
            case "GPIO_05":
                return RaspiPin.GPIO_05;
            case "GPIO_06":
                return RaspiPin.GPIO_06;
            case "GPIO_07":
                return RaspiPin.GPIO_07;
            case "GPIO_08":
                return RaspiPin.GPIO_08;
            case "GPIO_09":
                return RaspiPin.GPIO_09;
            case "GPIO_10":
                return RaspiPin.GPIO_10;
            case "GPIO_11":
                return RaspiPin.GPIO_11;
            case "GPIO_12":
                return RaspiPin.GPIO_12;
            case "GPIO_13":
                return RaspiPin.GPIO_13;
            case "GPIO_14":
                return RaspiPin.GPIO_14;
            case "GPIO_15":
                return RaspiPin.GPIO_15;
            case "GPIO_16":
                return RaspiPin.GPIO_16;
            case "GPIO_17":
                return RaspiPin.GPIO_17;
            case "GPIO_18":
                return RaspiPin.GPIO_18;
            case "GPIO_19":
                return RaspiPin.GPIO_19;
            case "GPIO_20":
                return RaspiPin.GPIO_20;
            case "GPIO_21":
                return RaspiPin.GPIO_21;
            case "GPIO_22":
                return RaspiPin.GPIO_22;
            case "GPIO_23":
                return RaspiPin.GPIO_23;
            case "GPIO_24":
                return RaspiPin.GPIO_24;
            case "GPIO_25":
                return RaspiPin.GPIO_25;
            case "GPIO_26":
                return RaspiPin.GPIO_26;
            case "GPIO_27":
                return RaspiPin.GPIO_27;
            case "GPIO_28":
                return RaspiPin.GPIO_28;
            case "GPIO_29":
                return RaspiPin.GPIO_29;
            case "GPIO_30":
                return RaspiPin.GPIO_30;
            case "GPIO_31":
                return RaspiPin.GPIO_31;

            default:
                return RaspiPin.GPIO_00;
        }
    }

}
