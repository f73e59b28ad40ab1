/*
 * Entity for one name-value pair that belongs either to a module or, with a null module, to the
 * application as a whole. SettingService only queries and creates the application kind.
 */
package oblebex.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A named value; module is null for application settings such as dashboardSensor.
 */
@Entity
public class Setting implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	private String name;
	private String value;

	@ManyToOne
	private Module module;

	/**
	 * No-argument constructor that JPA needs to build instances from rows.
	 */
	public Setting() {}

	/**
	 * Leaves module null, so the setting made here is an application setting unless a module is
	 * set later.
	 */
	public Setting(String name, String value) {
		this.name = name;
		this.value = value;
	}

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
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public Module getModule() {
		return module;
	}
	public void setModule(Module module) {
		this.module = module;
	}
}
