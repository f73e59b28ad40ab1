/*
 * Lets the user choose which sensors appear on the dashboard, as live values and as charts, and
 * stores each choice as settings rows. init loads all sensors and turns the "dashboardSensor" and
 * "dashboardChartSensor" rows into sensors. save replaces the rows for each key with one row per
 * selected sensor's usc. DashboardController also calls getSelectedSensorsFromSettings through an
 * injected instance.
 */
package oblebex.web.controllers;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

import oblebex.model.Sensor;
import oblebex.model.Setting;
import oblebex.services.SensorServiceLocal;
import oblebex.services.SettingServiceLocal;

/**
 * Controller manipulates settings of application.
 */
@ManagedBean
@RequestScoped
public class SettingsController {

    @EJB
    private SettingServiceLocal settingsService;

    @EJB
    private SensorServiceLocal sensorService;

    // list of sensors which user can choose from
    private List<Sensor> allSensors;

    // list of currently chosen sensors where real-time temperature is displayed
    private List<Sensor> selected;

    // list of currently chosen sensors to show their graphs on dashboard
    private List<Sensor> selectedCharts;

    @PostConstruct
    public void init() {
        this.allSensors = this.sensorService.getAll();
        if (this.allSensors == null) {
            this.allSensors = new ArrayList<>();
        }
        // Each key may hold several rows, one per chosen sensor.
        List<Setting> settedDashboardSensors = this.settingsService.getSettingsByName("dashboardSensor");
        List<Setting> settedDashboardChartSensors = this.settingsService.getSettingsByName("dashboardChartSensor");
        this.selected = getSelectedSensorsFromSettings(settedDashboardSensors);
        this.selectedCharts = getSelectedSensorsFromSettings(settedDashboardChartSensors);
    }

    public void save() {
        // Each save replaces rather than merges, so deselected sensors disappear and the stored
        // rows follow the list order.
        saveToSettings(createStringList(this.selected), "dashboardSensor");
        saveToSettings(createStringList(this.selectedCharts), "dashboardChartSensor");
    }

    private List<String> createStringList(List<Sensor> selected) {
        List<String> stringList = new ArrayList<>();
        for (Sensor s : selected) {
            stringList.add(s.getUsc());
        }
        return stringList;
    }

    /**
     * Looks up each setting's value as a sensor usc and keeps the matches in settings order. A
     * value with no matching sensor is skipped silently, and a repeated value gives a repeated
     * sensor. Null or empty input returns a new empty list rather than null.
     */
    public List<Sensor> getSelectedSensorsFromSettings(List<Setting> settings) {
        List<Sensor> selectedSensors = new ArrayList<>();
        if (settings == null || settings.isEmpty()) {
            return selectedSensors;
        }
        for (Setting s : settings) {
            Sensor ss = this.sensorService.getByUsc(s.getValue());
            if (ss != null) {
                selectedSensors.add(ss);
            }
        }
        return selectedSensors;
    }

    /**
     * Deletes every existing row under the key before creating the new ones, so an empty list
     * leaves the key with no rows at all.
     */
    private void saveToSettings(List<String> values, String key) {
        this.removeFromSettings(key);
        for (String value : values) {
            this.settingsService.createSetting(key, value);
        }
    }

    private void removeFromSettings(String key) {
        List<Setting> current = this.settingsService.getSettingsByName(key);
        for (Setting s : current) {
            this.settingsService.removeSetting(s);
        }
    }

    public List<Sensor> getAllSensors() {
        return allSensors;
    }

    public void setAllSensors(List<Sensor> allSensors) {
        this.allSensors = allSensors;
    }

    public List<Sensor> getSelected() {
        return selected;
    }

    public void setSelected(List<Sensor> selected) {
        this.selected = selected;
    }

    public List<Sensor> getSelectedCharts() {
        return selectedCharts;
    }

    public void setSelectedCharts(List<Sensor> selectedCharts) {
        this.selectedCharts = selectedCharts;
    }
}
