/*
 * Entity for one reading: the float temperature a sensor reported in a given gathering. It has no
 * time field; TemperatureService reaches the time through gather.gatherTime for every filter and
 * sort.
 */
package oblebex.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A temperature of one sensor in one gathering.
 */
@Entity
public class Temperature implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@ManyToOne
	private Sensor sensor;

	@ManyToOne
	private Gather gather;

	/**
	 * AVG over this float column comes back from the query as Double, which TemperatureService
	 * narrows to float.
	 */
	private float temp;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Sensor getSensor() {
		return sensor;
	}
	public void setSensor(Sensor sensor) {
		this.sensor = sensor;
	}
	public Gather getGather() {
		return gather;
	}
	public void setGather(Gather gather) {
		this.gather = gather;
	}
	public float getTemp() {
		return temp;
	}
	public void setTemp(float temp) {
		this.temp = temp;
	}
}
