/*
 * Entity holding the username and password for one gathering unit. It keeps no link back to its
 * unit; the unit's cascaded one-to-one mapping creates, updates and deletes these rows.
 */
package oblebex.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Credentials a gathering unit is logged in with.
 */
@Entity
public class LoginDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	/**
	 * Both values are stored exactly as set, with no conversion in this class.
	 */
	private String username;
	private String password;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
