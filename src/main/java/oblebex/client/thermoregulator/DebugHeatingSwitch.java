/*
 * Simulates a heating switch in memory, with no hardware involved, and prints the new state to
 * standard output on each turnOn or turnOff.
 */
package oblebex.client.thermoregulator;

public class DebugHeatingSwitch implements HeatingSwitch {

    /**
     * Starts false, so a new switch reports off.
     */
    private boolean pin;

    @Override
    public void turnOn() {
        this.pin = true;
        printState();
    }

    @Override
    public void turnOff() {
        this.pin = false;
        printState();
    }

    @Override
    public boolean isOn() {
        return this.pin;
    }

    @Override
    public boolean isOff() {
        if (this.pin) {
            return false;
        } else {
            return true;
        }
    }

    private void printState() {
        System.out.println("Pin: " + this.pin);
    }

}
