/*
 * Builds the two sensor lists shown on the dashboard at the start of each request. Each list comes
 * from settings rows, named "dashboardSensor" and "dashboardChartSensor". The injected
 * SettingsController turns those rows into sensors by their stored usc values. If no live-value
 * sensor resolves, every sensor from the sensor service is shown instead; the chart list gets no
 * such fallback and can stay empty.
 */
package oblebex.web.controllers;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.RequestScoped;

import oblebex.model.Sensor;
import oblebex.model.Setting;
import oblebex.services.SensorServiceLocal;
import oblebex.services.SettingServiceLocal;

/**
 * Controller properly initializes dashboard page.
 * 
 */
@ManagedBean
@RequestScoped
public class DashboardController {

    @EJB
    private SensorServiceLocal sensorService;
    @EJB
    private SettingServiceLocal settingsService;

    /**
     * JSF fills this through setSettingsController before init runs, and init depends on it to
     * resolve both lists.
     */
    @ManagedProperty(value = "#{settingsController}")
    private SettingsController settingsController;

    private List<Sensor> selectedSensors;
    private List<Sensor> selectedChartSensors;

    @PostConstruct
    public void init() {
        List<Setting> settedDashboardSensors
                = settingsService.getSettingsByName("dashboardSensor");
        List<Setting> settedDashboardChartSensors
                = settingsService.getSettingsByName("dashboardChartSensor");
        selectedSensors = settingsController.getSelectedSensorsFromSettings(settedDashboardSensors);
        // An empty result means either nothing is configured or no stored usc matched a sensor;
        // falling back to all sensors keeps the dashboard from being blank.
        if (selectedSensors.isEmpty()) {
            selectedSensors = sensorService.getAll();
            // Replaces a null result from the service so the page always receives a list.
            if (selectedSensors == null) {
                selectedSensors = new ArrayList<>();
            }
        }
        selectedChartSensors = settingsController.getSelectedSensorsFromSettings(settedDashboardChartSensors);
    }

    public List<Sensor> getSelectedSensors() {
        return selectedSensors;
    }

    public List<Sensor> getSelectedChartSensors() {
        return selectedChartSensors;
    }

    public void setSettingsController(SettingsController settingsController) {
        this.settingsController = settingsController;
    }
}
