package oblebex.services;

import java.util.List;

import javax.ejb.Local;

import oblebex.model.Sensor;

@Local
public interface SensorServiceLocal {

	public List<Sensor> getAll();
	public Sensor getById(int id);
	/**
	 * Returns the sensor with the unique serial code, or null.
	 */
	public Sensor getByUsc(String usc);
	public Sensor updateSensor(Sensor sensor);
}
