package oblebex.services;

import java.util.List;

import javax.ejb.Local;

import oblebex.model.Setting;

@Local
public interface SettingServiceLocal {

	/**
	 * Application settings of that name, i.e. those that belong to no module.
	 */
	public List<Setting> getSettingsByName(String name);
	public Setting createSetting(String name, String value);
	public void removeSetting(Setting setting);
}
