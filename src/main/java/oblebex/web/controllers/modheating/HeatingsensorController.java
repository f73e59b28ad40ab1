/*
 * Edits the list of sensors attached to the heating module, which is found through the control
 * service's module tag. init loads that module, then either the module sensor named by the id
 * request parameter together with its indoor or outdoor type, or a new sensor along with all
 * sensors to choose from. add, update and remove change the module's sensor list and its
 * heatingOutdoorSensorUSC settings in memory, then save the whole module with one updateModule
 * call. A sensor counts as outdoor in the settings only through a setting whose value equals its
 * USC, so the sensor list and the settings must be kept in step.
 */
package oblebex.web.controllers.modheating;

import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import oblebex.model.Module;
import oblebex.model.ModuleSensor;
import oblebex.model.Sensor;
import oblebex.model.Setting;
import oblebex.modules.heating.model.SensorData;
import oblebex.modules.heating.services.HeatingControlServiceLocal;
import oblebex.services.ModuleServiceLocal;
import oblebex.services.SensorServiceLocal;

@ManagedBean
@RequestScoped
public class HeatingsensorController {

    @EJB
    private ModuleServiceLocal moduleService;

    @EJB
    private HeatingControlServiceLocal controlService;

    @EJB
    private SensorServiceLocal sensorService;

    /**
     * Loaded afresh on each request; every edit goes through this object and is saved with it.
     */
    private Module heatingModule;
    private List<Sensor> sensors;
    private ModuleSensor s;
    /**
     * Holds "outdoor" or "indoor"; add and update treat any value other than "outdoor", null
     * included, as indoor.
     */
    private String type;

    @PostConstruct
    public void init() {
        heatingModule = moduleService.getByTag(controlService.getMTag());

        HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();

        // check if id was send, if not, create new
        String idParam = request.getParameter("id");
        if (idParam != null) {
            try {
                int id = Integer.parseInt(idParam);
                // Only the module's own sensors are searched, so an id belonging to another module
                // falls through to a new sensor.
                for (ModuleSensor msensor : heatingModule.getModuleSensors()) {
                    if (msensor.getId() == id) {
                        s = msensor;
                        // The type comes from the control service's classification of the sensor's
                        // USC, not from the settings list.
                        type = (controlService.getSensorType(s.getSensor().getUsc()) == SensorData.Type.OUTDOOR) ? "outdoor" : "indoor";
                        // Returning here leaves sensors null, so the sensor choice list exists
                        // only on the create form.
                        return;
                    }
                }
            } catch (NumberFormatException e) { }
        }

        // create new Heating sensor and set default values
        s = new ModuleSensor();
        // New sensors default to priority 5.
        s.setPriority(5);
        sensors = sensorService.getAll();
    }

    public String add() {
        // Both sides of the link are set, so the module's list and the sensor's owner agree before
        // saving.
        s.setModule(heatingModule);
        heatingModule.getModuleSensors().add(s);

        // add outdoor sensor to module settings
        if ("outdoor".equals(type)) {
            // The setting ties the module to this sensor by USC; update and remove find it by the
            // same name and value.
            Setting setting = new Setting("heatingOutdoorSensorUSC", s.getSensor().getUsc());
            setting.setModule(heatingModule);
            heatingModule.getSettings().add(setting);
        }

        moduleService.updateModule(heatingModule);
        return "heating.jsf?faces-redirect=true";
    }

    public String update() {
        // Only the priority and the outdoor setting of the stored sensor change; any other field
        // of the posted s is ignored.
        for (ModuleSensor msensor : heatingModule.getModuleSensors()) {
            if (msensor.getId() == s.getId()) {

                boolean found = false;
                for (Iterator<Setting> it = heatingModule.getSettings().iterator(); it.hasNext();) {
                    Setting setting = it.next();

                    // Null entries in the settings collection are skipped rather than
                    // dereferenced.
                    if (setting == null) continue;

                    if ("heatingOutdoorSensorUSC".equals(setting.getName()) && setting.getValue().equals(msensor.getSensor().getUsc())) {
                        // A matching setting is kept for an outdoor sensor and removed otherwise.
                        // found is set either way, so no duplicate is added below. For example,
                        // switching an outdoor sensor to indoor drops its setting, and switching
                        // an indoor sensor to outdoor adds one.
                        if (!("outdoor".equals(type))) {
                            setting.setModule(null);
                            it.remove();
                        }
                        found = true;
                        break;
                    }
                }

                // if not found but outdoor option is selected, add sensor USC to settings list
                if ("outdoor".equals(type) && !found) {
                    Setting setting = new Setting("heatingOutdoorSensorUSC", msensor.getSensor().getUsc());
                    setting.setModule(heatingModule);
                    heatingModule.getSettings().add(setting);
                }

                msensor.setPriority(s.getPriority());
                break;
            }
        }

        // This runs even when no sensor matched the id, saving the module unchanged.
        moduleService.updateModule(heatingModule);
        return "heating.jsf?faces-redirect=true";
    }

    public String remove(int id) {
        for (Iterator<ModuleSensor> it = heatingModule.getModuleSensors().iterator(); it.hasNext();) {
            ModuleSensor msensor = it.next();

            // remove heating sensor
            if (msensor.getId() == id) {

                // remove outdoor setting
                for (Iterator<Setting> itt = heatingModule.getSettings().iterator(); itt.hasNext();) {
                    Setting setting = itt.next();

                    if (setting == null) continue;

                    // There is no break here, so every setting with this name and USC is removed,
                    // not just the first.
                    if ("heatingOutdoorSensorUSC".equals(setting.getName()) && setting.getValue().equals(msensor.getSensor().getUsc())) {
                        setting.setModule(null);
                        itt.remove();
                    }
                }

                // remove sensor from list
                msensor.setModule(null);
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // loop is still iterating.
                it.remove();

                moduleService.updateModule(heatingModule);
                return "heating.jsf?faces-redirect=true";
            }
        }

        // Reached only when no module sensor has this id; returning null keeps the page, so the
        // global message is shown.
        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Senzor modulu vyt\u00e1p\u011bn\u00ed s id " + id + " neexistuje!"));
        return null;
    }

    public ModuleSensor getS() {
        return s;
    }

    public void setS(ModuleSensor s) {
        this.s = s;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Sensor> getSensors() {
        return sensors;
    }

    public void setSensors(List<Sensor> sensors) {
        this.sensors = sensors;
    }
}
