/*
 * Answers heating questions and changes heating settings by reading the heating module, found by
 * its tag, together with its history records. Settings live as name/value Setting rows on that
 * module; changes are made on the loaded entities and written back through updateModule. The
 * heating state comes from the latest record with the value "Heating state changed". The heat-now
 * override is a pair of settings plus "Heating heat now" records: heatNow starts it,
 * isHeatNowOverlapping tells when its duration has elapsed since the newest such record, and
 * expireHeatNow clears it.
 */
package oblebex.modules.heating.services;

import java.text.ParseException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Stateless;

import oblebex.model.Module;
import oblebex.model.ModuleSensor;
import oblebex.model.Record;
import oblebex.model.Setting;
import oblebex.modules.heating.HeatingModule;
import oblebex.modules.heating.model.SensorData;
import oblebex.services.ModuleServiceLocal;
import oblebex.services.RecordServiceLocal;

@Stateless
public class HeatingControlService implements HeatingControlServiceLocal{

	
	@EJB
	private RecordServiceLocal recordService;
	
	@EJB
	private ModuleServiceLocal moduleService;
	
	
	@PostConstruct
	private void init(){}
 
	/**
	 * The module tag that every lookup in this class goes through, via getHeatingModule.
	 */
	public String getMTag()
	{
		return HeatingModule.TAG;
	}
	
	@Override
	public boolean isCurrentlyHeatingOn() {
		
		Map<String,String> settings = getSettings();
		String heatingEnabledSetting = settings.get("heatingEnabled");
		
		// Disabled heating reports off regardless of the last recorded state; the setting text
		// must be exactly "true".
		if(!heatingEnabledSetting.equals("true"))
			return false;
		
		List<Record> records = recordService.getLastNRecordsWithValue(getHeatingModule(), "Heating state changed", 1);
		if(!records.isEmpty())
		{
			// The status of the single newest state-change record is the current state; with no
			// records the state is off.
			return records.get(0).isStatus();
		}
		return false;
	}


	@Override
	public int calculateHeatingDuration() {
		
		
		Map<String,String> settings = getSettings();
		String heatingEnabledSetting = settings.get("heatingEnabled");
		
		
		if(!heatingEnabledSetting.equals("true"))
			return 0;	
		
		List<Record> records = recordService.getLastNRecordsWithValue(getHeatingModule(), "Heating state changed", 1);
		if(!records.isEmpty())
		{
			long time = new Date().getTime() - records.get(0).getRecordtime().getTime();
			// Milliseconds since the last state change. 7*24*60*60*1000 = 604,800,000 fits an int,
			// and older changes yield 0, so the cast cannot overflow. Example: a change 90 minutes
			// ago gives 5,400,000.
			return time > (7*24*60*60*1000) ? 0 : (int)time;
		}
		
		return 0;
	}


	@Override
	public float getCurrentTemp() {
		// TODO are we displaying average temperature or something else???
		return HeatingModule.DISPLAY_TEMP;
	}


	@Override
	public Map<String, String> getSettings() {
		Module heatingModule = getHeatingModule();
		
		Map<String, String> settings = new HashMap<String, String>(heatingModule.getSettings().size()); 
		
		for(Setting s:heatingModule.getSettings()){
			// Drops the outdoor sensor USC and the two heat-now settings, so callers see only the
			// regular control settings.
			if(!s.getName().equals("heatingOutdoorSensorUSC") && !s.getName().equals("heatingHeatNow") && !s.getName().equals("heatingHeatNowDuration")){
				settings.put(s.getName(), s.getValue());
			}
		}
		
		return settings;
	}




	@Override
	public float getTempFromRecordValue(String value) 
			throws ParseException {
		
		String[] values = value.split(":");
		
		// Expects text containing "temp" and exactly one colon. For "Heating state changed at
		// temp: 21.5" the split gives "Heating state changed at temp" and " 21.5", so 21.5 is
		// returned. No colon, or more than one, raises ParseException with the text length as the
		// error offset.
		if(value.contains("temp") && values.length == 2)
		{
			String strTemp = values[1].trim();
			try{
				return Float.parseFloat(strTemp);
				
			} catch (NumberFormatException e){
				throw new ParseException("Bad record! NumberFormatException happened!", (value.length()-1));
			}
		}else{
			throw new ParseException("Bad record! No colon found to split the record and extract temperature!", value.length());
		}
	}

	@Override
	public SensorData.Type getSensorType(String usc) {
		Module heatingModule = getHeatingModule();
		
		for(Setting s : heatingModule.getSettings()){
			if(s.getName().equals("heatingOutdoorSensorUSC")){
				// Any outdoor USC setting equal to the code makes the sensor outdoor. Otherwise,
				// including when no such setting exists, it is indoor.
				if(s.getValue().equals(usc)){
					return SensorData.Type.OUTDOOR;
				}
			}
		}
		
		return SensorData.Type.INDOOR;
	}


	@Override
	public boolean heatNow(int duration) {
		
		Module heatingModule = getHeatingModule();
		
		// When heating is disabled, this returns before any setting is changed, before
		// updateModule and before the heat-now record is written.
		if(!getSettings().get("heatingEnabled").equals("true"))
			return false;
		
		for(Setting s:heatingModule.getSettings()){
			
			if(s.getName().equals("heatingHeatNow"))
			{
				s.setValue("true");
			}
			
			if(s.getName().equals("heatingHeatNowDuration")){
				//duration is given in minutes
				s.setValue(String.valueOf(duration));
			}
		}
		
		// Settings are persisted before the record is written; the record's time is what
		// isHeatNowOverlapping measures the duration from.
		moduleService.updateModule(heatingModule);
		recordService.createRecord(new Date(), "Heating heat now", true, heatingModule);
		
		return true;
	}


	@Override
	public void saveSettings(boolean heatingEnabled, float difference, float outdoorTempLimit) {
		
		Module heatingModule = getHeatingModule();
		
		for(Setting s:heatingModule.getSettings()){
			
			if(s.getName().equals("heatingEnabled")){
				s.setValue(String.valueOf(heatingEnabled));
			}
			
			if(s.getName().equals("heatingHysteresisDifference")){
				s.setValue(String.valueOf(difference));
			}
			
			if(s.getName().equals("heatingOutdoorTempLimit")){
				s.setValue(String.valueOf(outdoorTempLimit));
			}
		}
		
		// Only existing rows with these names change; a missing row is not created.
		moduleService.updateModule(heatingModule);
	}


	@Override
	public List<ModuleSensor> getSensors() {
		
		return getHeatingModule().getModuleSensors();
	}


	@Override
	public List<Record> getHistory(int numOfRecords) {
		
		// Uses the same record value as isCurrentlyHeatingOn, so the history and the current state
		// come from one source.
		return recordService.getLastNRecordsWithValue(getHeatingModule(), "Heating state changed", numOfRecords);
	}


	@Override
	public boolean isHeatNowOverlapping() {
		
		Module heatingModule = getHeatingModule();
		
		List<Record> records = recordService.getLastNRecordsWithValue(heatingModule, "Heating heat now", 1);
		if(records.size() > 0){
			for(Setting s:heatingModule.getSettings()){
				if(s.getName().equals("heatingHeatNowDuration")){
					try{
						int duration = Integer.valueOf(s.getValue());
						// True once the time since the newest heat-now record reaches the duration
						// in minutes; with a duration of 30 the limit is 1,800,000 ms. A
						// non-numeric duration is skipped, which ends in false when no other
						// duration row parses.
						if(((new Date().getTime()) - records.get(0).getRecordtime().getTime()) >= (duration*60000)){
							return true;
						}else{
							return false;
						}
					}catch(NumberFormatException nfe){
					}
				}
			}
			return false;
		}
		return false;
	}


	@Override
	public void expireHeatNow() {
		Module heatingModule = getHeatingModule();

		for(Setting s:heatingModule.getSettings()){
			
			if(s.getName().equals("heatingHeatNow"))
			{
				s.setValue("false");
			}
		}
		
		moduleService.updateModule(heatingModule);
		// A false heat-now record marks the expiry; it also becomes the newest heat-now record
		// that isHeatNowOverlapping measures from.
		recordService.createRecord(new Date(), "Heating heat now", false, heatingModule);
	}
	
	private Module getHeatingModule(){
		
		return moduleService.getByTag(this.getMTag());
	}


	@Override
	public boolean isHeatNowOn() {
		Module heatingModule = getHeatingModule();
		
		for(Setting s:heatingModule.getSettings()){
			if(s.getName().equals("heatingHeatNow"))
			{
				// Only the first heatingHeatNow row counts, and only the exact text "true" means
				// on.
				return "true".equals(s.getValue());
			}
		}
		return false;
	}
	
	private int calculateDifferenceBetweenDatesInMinutes(Date date1, Date date2){
		
		// Truncates toward zero before taking the absolute value, so argument order does not
		// matter; 150,000 ms gives 2 minutes.
		return Math.abs((int)((date1.getTime() - date2.getTime()) / 60000));
		
	}


	@Override
	public int calculateOverallDayHeatingTime(LocalDate day) {
		// Get module from database
		Module heatingModule = getHeatingModule();
				
		// LocalDate -> Date
		Instant instantStart = day.atTime(LocalTime.MIN).atZone(ZoneId.systemDefault()).toInstant();
		Date dateStart = Date.from(instantStart);
		
		// LocalTime.MAX makes the end bound the last instant of the day, so a record at 23:59
		// still falls inside.
		Instant instantEnd = day.atTime(LocalTime.MAX).atZone(ZoneId.systemDefault()).toInstant();
		Date dateEnd = Date.from(instantEnd);

		
				
		// Get all records between date start and date end
		List<Record> records = recordService.getRecordsWithValueInDateInterval(heatingModule, "Heating state changed", dateStart, dateEnd);
		
		// Days without any records yield zero heating time
		if (records == null || records.isEmpty())
			return 0;
		
		// Records are walked in list order, and each interval is truncated to whole minutes
		// separately. Example for a past day: 06:00 ON, 08:30 OFF, 22:00 ON gives 150 minutes,
		// plus 119 from 22:00 to the end of the day, 269 in all.
		int minutes = 0;
		
		// Initialise recordA
		Iterator<Record> it = records.iterator();
		// The list is non-empty here, so next() cannot throw. An OFF first record means heating
		// ran since midnight, and that stretch is counted from dateStart.
		Record recordA = it.next();
		if (!recordA.isStatus()) // Special case for day start and first records OFF
			minutes += this.calculateDifferenceBetweenDatesInMinutes(recordA.getRecordtime(), dateStart);
				
		Record recordB = recordA; // recordB is irrelevant for now
		while (it.hasNext()) {
			recordB = it.next();
			
			// Only save time for operations when device was turned on
			if (recordA.isStatus())
				minutes += this.calculateDifferenceBetweenDatesInMinutes(recordB.getRecordtime(), recordA.getRecordtime());
			
			// Move to next
			recordA = recordB;
		}
		
		
		// Check the last record
		if (recordA.isStatus()) {
			// If is of this day, subtract from now
			if (LocalDate.now().equals(day)) {
				Date dateNow = new Date();
				minutes += this.calculateDifferenceBetweenDatesInMinutes(dateNow, recordA.getRecordtime());
			}else{
				// On any other day, past or future, the open ON interval is closed at the last
				// instant of that day.
				minutes += this.calculateDifferenceBetweenDatesInMinutes(dateEnd, recordA.getRecordtime());
			}
			
		}
		
		return minutes;
	}
	
}
