/*
 * Controls heating on or off and reports which state it is in.
 */
package oblebex.client.thermoregulator;

public interface HeatingSwitch {

    public abstract void turnOn();

    public abstract void turnOff();

    public abstract boolean isOn();

    public abstract boolean isOff();

}
