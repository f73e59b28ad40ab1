package oblebex.services;

import javax.ejb.Local;

import oblebex.model.Module;

@Local
public interface ModuleServiceLocal {

	/**
	 * Returns the module with the tag, or null.
	 */
	public Module getByTag(String tag);
	public Module createModule(String name, String tag, String author, String version);
	public Module updateModule(Module module);
}
