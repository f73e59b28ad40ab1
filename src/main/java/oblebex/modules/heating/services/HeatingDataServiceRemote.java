package oblebex.modules.heating.services;

import java.time.LocalTime;
import java.util.List;
import java.util.Map;

import javax.ejb.Remote;

import oblebex.modules.heating.model.DayPeriod;
import oblebex.modules.heating.model.SensorData;

/**
 * Communication with heating module API.
 */
@Remote
public interface HeatingDataServiceRemote {
	
	/**
	 * Retrieves heating control settings.
	 * 
	 * @return map of setting names to setting values
	 */
	public Map<String,String> getSettings();
	
	/**
	 * Retrieves sensor data including current temperatures, sensor priorities and classification (indoor/outdoor).
	 * 
	 * @return List of sensor data
	 */
	public List<SensorData> getData();
	
	/**
	 * Retrieves server side time. This will be used for day period comparison (night operation, day operation).
	 * 
	 * @return time (stored in LocalTime object)
	 */
	public LocalTime getServerTime();
	
	/**
	 * Gets list of day periods for day operation specification.
	 * 
	 * @return list of day period entities
	 */
	public List<DayPeriod> getDayPeriods();
	
	/**
	 * Sends new heating state to server.
	 * 
	 * @param isHeatingOn indicates whether heating state is ON or OFF
	 */
	public void sendHeatingState(boolean isHeatingOn);
	
	/**
	 * Sends new heating state to server and avg temperature
	 * 
	 * @param isHeatingOn indicates whether heating state is ON or OFF
	 * @param temp avg average temperature
	 */
	public void sendHeatingState(boolean isHeatingOn, float temp);
	
	/**
	 * Sends calculated avg temperature. 
	 * 
	 * @param temp calculated average temperature
	 */
	public void sendCalculatedAvgTemp(float temp);
}
