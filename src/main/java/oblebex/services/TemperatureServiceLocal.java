package oblebex.services;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import oblebex.model.Sensor;
import oblebex.model.Temperature;

@Local
public interface TemperatureServiceLocal {

	/**
	 * The newest temperature of the sensor, or null.
	 */
	public Temperature getCurrentTemperature(Sensor sensor);
	/**
	 * The last 24 hours up to now, oldest first; the week, month and year ones cover 7, 30 and
	 * 365 days.
	 */
	public List<Temperature> getDayTemperatures(Sensor sensor);
	public List<Temperature> getWeekTemperatures(Sensor sensor);
	public List<Temperature> getMonthTemperatures(Sensor sensor);
	public List<Temperature> getYearTemperatures(Sensor sensor);
	public List<Temperature> getCustomIntervalTemperatures(Sensor sensor, Date from, Date to);
	/**
	 * NaN when the interval holds no temperature.
	 */
	public float getAverageTemperature(Sensor sensor, Date from, Date to);
	public Temperature getMaxTemperature(Sensor sensor, Date from, Date to);
	public Temperature getMinTemperature(Sensor sensor, Date from, Date to);
}
