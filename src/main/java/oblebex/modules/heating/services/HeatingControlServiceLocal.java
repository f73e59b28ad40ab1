package oblebex.modules.heating.services;

import java.text.ParseException;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import oblebex.model.ModuleSensor;
import oblebex.model.Record;
import oblebex.modules.heating.model.SensorData;

@Local
public interface HeatingControlServiceLocal {

	public String getMTag();
	
	/**
	 * 
	 * @return true if currently heating state is ON, otherwise false
	 */
	public boolean isCurrentlyHeatingOn();
	
	/**
	 * 
	 * @return milliseconds since the last heating state change, or 0 if heating is disabled, there is no record or it is older than a week
	 */
	public int calculateHeatingDuration();
	
	public float getCurrentTemp();
	
	public Map<String,String> getSettings();
	
	/**
	 * Throws ParseException unless the value contains "temp" and exactly one colon followed by a
	 * number.
	 */
	public float getTempFromRecordValue(String value) throws ParseException;

	public SensorData.Type getSensorType(String usc);
	
	/**
	 * Duration is in minutes. Returns false without saving when heating is disabled.
	 */
	public boolean heatNow(int duration);

	public void saveSettings(boolean heatingEnabled, float difference, float outdoorTempLimit);

	/**
	 * 
	 * @return module sensors
	 */
	public List<ModuleSensor> getSensors();

	
	public List<Record> getHistory(int numOfRecords);
	
	/**
	 * True once the last heat-now record is at least the stored duration old, i.e. heat-now has
	 * expired.
	 */
	public boolean isHeatNowOverlapping();
	
	public void expireHeatNow();
	
	public boolean isHeatNowOn();

	/**
	 * Calculates overall amount of time heating was on in a single day
	 * 
	 * @param day day specification
	 * @return number of minutes
	 */
	public int calculateOverallDayHeatingTime(LocalDate day);

}
