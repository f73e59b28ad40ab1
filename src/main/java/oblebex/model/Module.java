/*
 * Entity for one module of the system, found by its tag, with descriptive fields, an enabled flag
 * and two child lists. Settings and module sensors load eagerly with the module. Each child's own
 * module field holds the foreign key, so a child added to a list must also have its module set. A
 * child dropped from a list is deleted.
 */
package oblebex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;

/**
 * A module of the system with its own settings and sensors, which are loaded, saved and deleted
 * with it.
 */
@Entity
public class Module implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	private String name;
	private String tag;
	private String author;
	private String version;
	/**
	 * Starts false, so a module made by ModuleService.createModule stays disabled until it is
	 * updated.
	 */
	private boolean enabled;

	/**
	 * Initialised empty so a new module never returns a null list; the setter replaces the list
	 * object rather than copying into it.
	 */
	@OneToMany(mappedBy = "module", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	private List<Setting> settings = new ArrayList<Setting>();

	@OneToMany(mappedBy = "module", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	private List<ModuleSensor> moduleSensors = new ArrayList<ModuleSensor>();

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public List<Setting> getSettings() {
		return settings;
	}
	public void setSettings(List<Setting> settings) {
		this.settings = settings;
	}
	public List<ModuleSensor> getModuleSensors() {
		return moduleSensors;
	}
	public void setModuleSensors(List<ModuleSensor> moduleSensors) {
		this.moduleSensors = moduleSensors;
	}
}
