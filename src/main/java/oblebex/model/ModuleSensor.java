/*
 * Join entity tying a sensor to a module with an integer priority. Its module field is the owning
 * side of Module.moduleSensors, so this field, not the module's list, decides the stored link.
 * Nothing cascades from here, so both module and sensor must already be stored.
 */
package oblebex.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A sensor used by a module, weighted by its priority.
 */
@Entity
public class ModuleSensor implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@ManyToOne
	private Module module;

	@ManyToOne
	private Sensor sensor;

	private int priority;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Module getModule() {
		return module;
	}
	public void setModule(Module module) {
		this.module = module;
	}
	public Sensor getSensor() {
		return sensor;
	}
	public void setSensor(Sensor sensor) {
		this.sensor = sensor;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
}
