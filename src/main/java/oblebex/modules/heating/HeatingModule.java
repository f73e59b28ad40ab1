/*
 * Creates the heating module record at container startup if the module service has none for its
 * tag. It then adds each default setting whose name is not yet stored, keeps existing values as
 * they are, and saves the module. getThisModule looks the record up again by tag on every call.
 */
package oblebex.modules.heating;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Singleton;
import javax.ejb.Startup;

import oblebex.model.Module;
import oblebex.model.Setting;
import oblebex.services.ModuleServiceLocal;

/**
 * Module with support of daily temperature profiles.
 * 
 * @see DayPeriod
 * @see HeatingDataService
 * @see HeatingDataServiceRemote
 *
 */
@Startup
@Singleton
public class HeatingModule {
	
	private static final Logger LOGGER = Logger.getLogger(HeatingModule.class.getName());
	
	public static final String NAME = "Vytápění";
	public static final String TAG = "heating";
	public static final String AUTHOR = "Karel Dvorak";
	public static final String VERSION = "v0.1";
	
	private static final Map<String, String> initConfig = new HashMap<String, String>();
	
	public static float DISPLAY_TEMP = 0;
	
	@EJB
	private ModuleServiceLocal moduleService;
	
	/**
	 * The defaults go into a static map on each construction, but the same five keys are written
	 * each time, so constructing the class again leaves the map unchanged.
	 */
	public HeatingModule() {
		initConfig.put("heatingHysteresisDifference", "1");
		initConfig.put("heatingEnabled", "false");
		initConfig.put("heatingHeatNow", "false");
		initConfig.put("heatingHeatNowDuration", "30");
		initConfig.put("heatingOutdoorTempLimit", "13");
	}
	
	@PostConstruct
	public void init() {
		Module module = moduleService.getByTag(TAG);
		if(module == null) {
			module = moduleService.createModule(NAME, TAG, AUTHOR, VERSION);
			module.setEnabled(true);
		}
		
		// Stored names are collected first so that a value already changed, e.g. heatingEnabled
		// set to "true", is not reset to its default "false".
		Set<String> keys = new HashSet<String>();
		if(!module.getSettings().isEmpty()) {
			for(Setting s: module.getSettings())
				keys.add(s.getName());
		}
		
		for(Iterator<Map.Entry<String, String>> it = initConfig.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			if(!keys.contains(entry.getKey())) {
				Setting s = new Setting(entry.getKey(), entry.getValue());
				s.setModule(module);
				module.getSettings().add(s);
			}
		}
		
		moduleService.updateModule(module);
	}
	
	/**
	 * After logging, this returns null if the record is missing, so callers must check the result.
	 */
	public Module getThisModule() {
		Module module = moduleService.getByTag(TAG);
		if(module == null) {
			LOGGER.log(Level.SEVERE, "System is running with inconsistent HeatingModule!");
		}
		return module;
	}
}
