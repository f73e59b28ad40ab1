package oblebex.guconnectivity;

/**
 * Links a gathering unit is read over.
 */
public enum Protocol {
	SSH
}
