/*
 * Entity for one temperature sensor with its serial code, a display name and free notes;
 * temperatures and module links refer to it.
 */
package oblebex.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A temperature sensor known by its unique serial code (usc). Equal by id, so JSF selections
 * validate.
 */
@Entity
public class Sensor implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	/**
	 * Unique in the schema, so storing a second sensor with the same code fails at the database,
	 * and SensorService.getByUsc finds at most one.
	 */
	@Column(unique = true)
	private String usc;
	private String name;
	private String notes;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUsc() {
		return usc;
	}
	public void setUsc(String usc) {
		this.usc = usc;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Hash and equality both rest on the id alone, consistent with each other.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Sensor && ((Sensor) obj).id == id;
	}
}
