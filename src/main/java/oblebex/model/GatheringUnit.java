/*
 * Entity for one unit that gathers temperatures, with a display name, the address it is reached
 * at, the protocol used and its login details. The unit owns those details: persisting, merging or
 * removing a unit carries through to them, and clearing or replacing them deletes the old row.
 */
package oblebex.model;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;

import oblebex.guconnectivity.Protocol;

/**
 * A unit that gathers temperatures, reached at its address over its protocol.
 */
@Entity
public class GatheringUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	private String name;
	private String address;

	/**
	 * Stored as the constant's name, so renaming a Protocol constant leaves existing rows
	 * unreadable, while adding a constant does not.
	 */
	@Enumerated(EnumType.STRING)
	private Protocol protocol;

	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
	private LoginDetails loginDetails;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Protocol getProtocol() {
		return protocol;
	}
	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}
	public LoginDetails getLoginDetails() {
		return loginDetails;
	}
	public void setLoginDetails(LoginDetails loginDetails) {
		this.loginDetails = loginDetails;
	}
}
