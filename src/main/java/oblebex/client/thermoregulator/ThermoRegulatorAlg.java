package oblebex.client.thermoregulator;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;

import oblebex.client.HeatingDataServiceProvider;
import oblebex.modules.heating.model.DayPeriod;
import oblebex.modules.heating.model.SensorData;
import oblebex.modules.heating.services.HeatingDataServiceRemote;

/**
 * Regulator algorithm.
 */
public class ThermoRegulatorAlg extends TimerTask {
	
	/**
	 * Shared by every instance through the class name; messages also report connection state
	 * changes.
	 */
	public static final Logger LOGGER = Logger.getLogger(ThermoRegulatorAlg.class.getName());
	
	private final HeatingDataServiceProvider hdsProvider;
	private final Sensor sensor;
	private final HeatingSwitch heating;
	private final Configuration conf;
	
	/**
	 * Starts true so that the first successful server call logs the "connected" message.
	 */
	private boolean connectionFailed;
	
	public ThermoRegulatorAlg(HeatingDataServiceProvider hdsProvider, Sensor sensor, HeatingSwitch heating, Configuration conf) {
		this.hdsProvider = hdsProvider;
		this.sensor = sensor;
		this.heating = heating;
		this.conf = conf;
		this.connectionFailed = true;
	}
	
	/**
	 * Returns requested temperature of the day period containing current time,
	 * otherwise average of all day periods, otherwise temperature from config.
	 */
	private float getCurrentRequestedTemp(List<DayPeriod> dayPeriods, LocalTime currentTime) {
		
		double avg = 0;
		for(DayPeriod dp : dayPeriods) {
			if(currentTime.isAfter(dp.getStartTime()) && currentTime.isBefore(dp.getEndTime())) {
				return dp.getTemperature();
			} else {
				avg += dp.getTemperature();
			}
		}
		
		LOGGER.log(Level.WARNING, "Current time doesn't fit into any DayPeriod! Returning average temperature of all DayPeriods.");
		
		// An empty list skips the division and falls back to the configured temperature.
		if(dayPeriods.size() > 0)
			return (float) (avg / dayPeriods.size());
		
		LOGGER.log(Level.WARNING, "No DayPeriod defined! Returning temperature from config.");
		
		return conf.getTemp();
	}
	
	/**
	 * Runs advanced (MIXED, CLIENT_ONLY) algorithm.
	 * @param dataService
	 * @param outdoorTempLimit
	 */
	private void runAdvancedAlg(HeatingDataServiceRemote dataService, float outdoorTempLimit) {
		
		// We need day periods from heating data service
		List<DayPeriod> dayPeriods = dataService.getDayPeriods();
		
		if(dayPeriods == null) {
			LOGGER.log(Level.SEVERE, "Day periods from data service are NULL!");
			return;
		}
		
		// and sensor data also
		List<SensorData> data = dataService.getData();
		
		if(data == null) {
			LOGGER.log(Level.SEVERE, "Sensor data from data service are NULL!");
			return;
		}
		if(data.size() == 0) {
			LOGGER.log(Level.WARNING, "No sensor data!");
			return;
		}
		
		// and obviously curent time
		LocalTime currentTime = dataService.getServerTime();
		
		if(currentTime == null) {
			LOGGER.log(Level.SEVERE, "Current time from data service is NULL!");
			return;
		}
		
		float requestedTemp = getCurrentRequestedTemp(dayPeriods, currentTime);
		
		// Outdoor sensors never enter the indoor average; they feed only the outdoor limit check.
		List<SensorData> outdoorSensors = new ArrayList<SensorData>();
		
		// calculate average sensor value
		double weightedAvgTemp = 0;
		int sum = 0;
		// Every sensor not typed OUTDOOR is weighted, including one with a null type. Example:
		// values 20 and 23 with priorities 2 and 1 give (40 + 23) / 3 = 21.
		for(SensorData sensor : data) {
			if(sensor.getSensorType() == SensorData.Type.OUTDOOR) {
				outdoorSensors.add(sensor);
			} else {
				weightedAvgTemp += sensor.getPriority() * sensor.getValue();
				sum += sensor.getPriority();
			}
		}
		
		// Fallback is a plain mean over INDOOR sensors only; priorities are ignored here. With no
		// INDOOR sensor there is no average: nothing is sent and the tick ends.
		if(sum == 0) {
			LOGGER.log(Level.WARNING, "Sum of sensor priorities equals 0!");
			
			weightedAvgTemp = 0;
			for(SensorData sensor : data) {
				if(sensor.getSensorType() == SensorData.Type.INDOOR) {
					weightedAvgTemp += sensor.getValue();
					++sum;
				}
			}
			if(sum == 0) {
				LOGGER.log(Level.WARNING, "No indoor sensor data!");
				return;
			}
		}
		
		weightedAvgTemp = weightedAvgTemp / sum;
		
		// The average goes to the server on every tick, before any switching decision.
		dataService.sendCalculatedAvgTemp((float) weightedAvgTemp);
		
		// check outdoor temperature
		if(!outdoorSensors.isEmpty() && checkOutdoorTempExceeding(outdoorSensors, outdoorTempLimit)) {
			// if turned on, then turn off immediately
			if(heating.isOn()) {
				heating.turnOff();
				dataService.sendHeatingState(false, (float) weightedAvgTemp);
				LOGGER.log(Level.INFO, "Heating is now off! Temp: " + weightedAvgTemp);
			}
			return;
		}
		
		// check if difference between requested temp and measured temp reaches half of hysteresis difference
		float distance = Math.abs((float) (requestedTemp - weightedAvgTemp));
		// Example: difference 1 and requested 21 switch on at 20.5 or below and off at 21.5 or
		// above; between them the state is kept.
		if(distance >= conf.getDifference() / 2f) {
			if(weightedAvgTemp < requestedTemp) {
				if(heating.isOff()) {
					heating.turnOn();
					dataService.sendHeatingState(true, (float) weightedAvgTemp);
					LOGGER.log(Level.INFO, "Heating is now on! Temp: " + weightedAvgTemp);
				}
			} else {
				if(heating.isOn()) {
					heating.turnOff();
					dataService.sendHeatingState(false, (float) weightedAvgTemp);
					LOGGER.log(Level.INFO, "Heating is now off! Temp: " + weightedAvgTemp);
				}
			}
		}
	}
	
	/**
	 * Returns true if average outdoor temperature is above the limit.
	 */
	private boolean checkOutdoorTempExceeding(List<SensorData> outdoorSensors, float outdoorTempLimit) {
		if(outdoorSensors.isEmpty())
			return false;
		
		float outdoorTemp = 0;
		for(SensorData sd : outdoorSensors) {
			outdoorTemp += sd.getValue();
		}
		outdoorTemp /= outdoorSensors.size();
		
		if(outdoorTemp > outdoorTempLimit)
			return true;
		
		return false;
	}
	
	/**
	 * Simple (stand-alone) algorithm.
	 * @param temp value measured by supplied temperature sensor
	 */
	private void runSimpleAlg(float temp) {

		// check if difference between requested temp and measured temp reaches half of hysteresis difference
		float distance = Math.abs(conf.getTemp() - temp);
		if(distance >= conf.getDifference() / 2f) {
			if(temp < conf.getTemp()) {
				// temperature is too low
				if(heating.isOff()) {
					heating.turnOn();
					LOGGER.log(Level.INFO, "Heating is now on! Temp: " + temp);
				}
			} else {
				// temperature is too high
				if(heating.isOn()) {
					heating.turnOff();
					LOGGER.log(Level.INFO, "Heating is now off! Temp: " + temp);
				}
			}
		}
	}
	
	/**
	 * Client part of algorithm.
	 * @throws ConnectionFailedException
	 */
	private void runAsClient() throws ConnectionFailedException {
		
		// A null service is the only path that raises ConnectionFailedException; the run method
		// relies on it to choose stand-alone fallback.
		HeatingDataServiceRemote dataService = hdsProvider.getHeatingDataService();
		if(dataService == null)
			throw new ConnectionFailedException();
		
		Map<String, String> settings = dataService.getSettings();
		if(settings == null) {
			LOGGER.log(Level.SEVERE, "Settings from data service are NULL!");
			return;
		}
		
		String strEnabled = settings.get("heatingEnabled");
		// Boolean.valueOf gives false for any text other than "true" in any letter case; a missing
		// key keeps the previous setting.
		if(strEnabled != null)
			conf.setEnabled(Boolean.valueOf(strEnabled));
		
		// Being disabled overrides heat-now and the temperature rules.
		if(!conf.isEnabled()) {
			if(heating.isOn()) {
				heating.turnOff();
				dataService.sendHeatingState(false);
			}
			return;
		}
		
		// set hysteresis difference
		String strDifference = settings.get("heatingHysteresisDifference"); 
		if(strDifference != null) {
			try {
				// Values that fail to parse are logged and the previous difference stays in
				// effect.
				conf.setDifference(Float.valueOf(strDifference));
			} catch(NumberFormatException e) {
				LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
			}
		}

		// test if user requested immediate heating
		if(settings.get("heatingHeatNow") != null && Boolean.valueOf(settings.get("heatingHeatNow"))) {
			if(heating.isOff()) {
				heating.turnOn();
				dataService.sendHeatingState(true);
			}
		} else {
			// set outdoor temp limit
			String strOutdoorTempLimit = settings.get("heatingOutdoorTempLimit"); 
			// With no limit setting, no finite outdoor average can exceed this default, so the
			// outdoor check stays inactive.
			float outdoorTempLimit = Float.MAX_VALUE;
			if(strOutdoorTempLimit != null) {
				try {
					outdoorTempLimit = Float.valueOf(strOutdoorTempLimit);
				} catch(NumberFormatException e) {
					LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
				}
			}
			
			// run advanced alg
			runAdvancedAlg(dataService, outdoorTempLimit);
		}
	}
	
	/**
	 * Stand alone part of algorithm.
	 */
	private void runStandAlone() throws Sensor.ValueReadingException {
		if(!conf.isEnabled()) {
			if(heating.isOn()) {
				heating.turnOff();
			}
			return;
		}
		
		if(sensor != null && sensor.isPresent()) {
			runSimpleAlg(sensor.getValue());
		}
	}
	
	@Override
	public void run() {
		
		if(conf.getMode() == Configuration.ThermoRegulatorMode.MIXED || 
				conf.getMode() == Configuration.ThermoRegulatorMode.CLIENT_ONLY) {
		
			try {
				
				runAsClient();
				
				// Logs only on the change from failed to connected, not on every tick.
				if(connectionFailed) {
					connectionFailed = false;
					LOGGER.log(Level.INFO, "Successfully connected to application server: " + conf.getServerIp());
				}
				
			} catch (ConnectionFailedException | EJBException e) {
				LOGGER.log(Level.WARNING, e.getMessage(), e);
				
				// The first failure after a success ends this tick without stand-alone control.
				// Repeated failures fall through, so MIXED mode takes over locally from the next
				// tick.
				if(!connectionFailed) {
					connectionFailed = true;
					return;
				}
			}
		}
		
		// The && binds before ||, so connectionFailed matters only in MIXED mode.
		if(conf.getMode() == Configuration.ThermoRegulatorMode.MIXED && connectionFailed || 
				conf.getMode() == Configuration.ThermoRegulatorMode.STAND_ALONE) {
		
			try {
				runStandAlone();
			} catch (Sensor.ValueReadingException e) {
				LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
			}
		}
	}
	
	public class ConnectionFailedException extends Exception {

		private static final long serialVersionUID = 1L;
		
		public ConnectionFailedException() {
			super("Connection to application server failed!");
		}
	}
}
