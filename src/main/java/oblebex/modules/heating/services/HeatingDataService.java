/*
 * Remote endpoint through which the heating controller reads settings, sensor temperatures, server
 * time and day periods, and reports state changes and its average temperature. Module data comes
 * from HeatingModule.getThisModule; when that is null, reads return an empty list or map and state
 * reports are dropped. A settings read first lets HeatingControlService expire an elapsed heat-now
 * override. Reported average temperatures go into a static field that
 * HeatingControlService.getCurrentTemp returns.
 */
package oblebex.modules.heating.services;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.inject.Inject;

import oblebex.model.Module;
import oblebex.model.ModuleSensor;
import oblebex.model.Setting;
import oblebex.modules.heating.HeatingModule;
import oblebex.modules.heating.model.DayPeriod;
import oblebex.modules.heating.model.SensorData;
import oblebex.services.RecordServiceLocal;
import oblebex.services.TemperatureServiceLocal;

@Stateless(mappedName = "HeatingDataService")
public class HeatingDataService implements HeatingDataServiceRemote {

	@Inject
	private DayPeriodServiceLocal dayPeriodService;
	@EJB
	private TemperatureServiceLocal temperatureService;
	@EJB
	private RecordServiceLocal recordService;
	
	@Inject
	private HeatingModule heatingModule;
	
	@Inject
	private HeatingControlServiceLocal controlService;
	
	@Override
	public Map<String, String> getSettings() {
		
		// Runs before the settings are read, so an override whose duration has run out is cleared
		// first.
		if(controlService.isHeatNowOverlapping()){
			controlService.expireHeatNow();
		}
		
		Map<String, String> settings = new HashMap<String, String>();
		Module module = heatingModule.getThisModule();
		if(module != null)
		{
			// Outdoor sensor setting is excluded
			for(Setting s : module.getSettings())
			{
				// Unlike HeatingControlService.getSettings, this map keeps the heat-now settings.
				if(!"heatingOutdoorSensorUSC".equals(s.getName()))
				{
					settings.put(s.getName(), s.getValue());
				}
			}
		}
		
		return settings;
	}
	
	/**
	 * Retrieves outdoor sensors USC settings in heating module
	 * 
	 * @param module Module entity
	 * @return set containing USC codes of outdoor temperature sensors
	 */
	private Set<String> getOutdoorSensorsUSCs(Module module) {
		return module.getSettings().stream()
				.filter(s -> "heatingOutdoorSensorUSC".equals(s.getName())).map(s -> s.getValue())
				.collect(Collectors.toSet());
	}
	
	@Override
	public List<SensorData> getData() {
		List<SensorData> data = new ArrayList<SensorData>();
		
		Module module = heatingModule.getThisModule();
		if(module != null)
		{
			// Find outdoor sensors
			Set<String> outdoorSensors = getOutdoorSensorsUSCs(module);
			
			// Each module sensor yields one entry: OUTDOOR when its USC is among the outdoor
			// settings, otherwise INDOOR, with its priority and current temperature.
			for(ModuleSensor ms : module.getModuleSensors())
			{
				// Check if it is outdoor sensor and add data to list
				data.add(new SensorData(
						outdoorSensors.contains(ms.getSensor().getUsc()) ? SensorData.Type.OUTDOOR : SensorData.Type.INDOOR,
						ms.getPriority(), temperatureService.getCurrentTemperature(ms.getSensor()).getTemp()));
			}
		}
		
		return data;
	}

	@Override
	public LocalTime getServerTime() {
		return LocalTime.now();
	}

	@Override
	public List<DayPeriod> getDayPeriods() {
		
		return dayPeriodService.getAll();
	}
	
	@Override
	public void sendHeatingState(boolean isHeatingOn) {
		Module module = heatingModule.getThisModule();

		if (module != null)
			recordService.createRecord(new Date(), "Heating state changed", isHeatingOn, module);

	}

	@Override
	public void sendHeatingState(boolean isHeatingOn, float temp) {
		Module module = heatingModule.getThisModule();

		// The temperature is appended to the record value text, from which getTempFromRecordValue
		// can parse it back.
		if (module != null)
			recordService.createRecord(new Date(), "Heating state changed at temp: " + temp, isHeatingOn, module);
	}

	@Override
	public void sendCalculatedAvgTemp(float temp) {
		// A static field shared across bean instances; HeatingControlService.getCurrentTemp
		// returns the last value sent.
		HeatingModule.DISPLAY_TEMP = temp;
	}
}
