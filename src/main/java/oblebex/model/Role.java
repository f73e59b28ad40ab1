/*
 * Entity naming one role a user can hold; comparison uses only the database id.
 */
package oblebex.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A role of application users. Equal by id, so a select through RoleConverter validates.
 */
@Entity
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	private String name;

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

	/**
	 * Matches equals so roles work as hash keys; two roles not yet persisted both have id 0 and
	 * therefore count as equal.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Role && ((Role) obj).id == id;
	}
}
