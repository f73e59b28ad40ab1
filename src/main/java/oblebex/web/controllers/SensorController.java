/*
 * Backs the sensor detail and edit pages. init resolves the sensor from the "id" request parameter
 * or creates a blank one, and update saves the edited name and notes. The remaining getters ask
 * the temperature service for statistics of a given sensor over windows that end at the current
 * time.
 */
package oblebex.web.controllers;

import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import oblebex.model.Sensor;
import oblebex.model.Temperature;
import oblebex.services.SensorServiceLocal;
import oblebex.services.TemperatureServiceLocal;

/**
 * Controller which handles add/update/remove a sensor data.
 */
@ManagedBean
@RequestScoped
public class SensorController {

    @EJB
    private SensorServiceLocal sensorService;

    @EJB
    private TemperatureServiceLocal tempService;

    /**
     * Bound to the form; init leaves it non-null on every path.
     */
    private Sensor sensor;

    @PostConstruct
    public void init() {
        HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance()
                .getExternalContext().getRequest();
        String paramId = req.getParameter("id");
        // A missing, non-numeric or unknown id all give a new empty Sensor.
        if (paramId != null) {
            try {
                int id = Integer.parseInt(paramId);
                Sensor s = this.sensorService.getById(id);
                if (s != null) {
                    this.sensor = s;
                    return;
                }
            } catch (NumberFormatException e) {
                // will result into creating new sensor
            }
        }
        this.sensor = new Sensor();
    }

    public String update() {
        // Reloads the stored sensor and copies only name and notes onto it, so other fields of the
        // submitted object are not written back.
        Sensor s = this.sensorService.getById(this.sensor.getId());
        s.setName(this.sensor.getName());
        s.setNotes(this.sensor.getNotes());
        this.sensorService.updateSensor(s);
        return "sensor.jsf?id=" + this.sensor.getId() + "&faces-redirect=true";
    }

    public float getCurrentTemp(Sensor sensor) {
        return this.tempService.getCurrentTemperature(sensor).getTemp();
    }

    /**
     * 3600000 ms is one hour, so the average covers the last 60 minutes up to now.
     */
    public float getAverageHourTemp(Sensor sensor) {
        Date d = new Date();
        return this.tempService.getAverageTemperature(sensor,
                new Date(d.getTime() - 3600000L),
                d);
    }

    /**
     * 86400000 ms is 24 hours, so this is a rolling last day rather than the calendar day; the
     * minimum below uses the same window.
     */
    public Temperature getMaxDayTemp(Sensor sensor) {
        Date d = new Date();
        return this.tempService.getMaxTemperature(sensor,
                new Date(d.getTime() - 86400000L), d);
    }

    public Temperature getMinDayTemp(Sensor sensor) {
        Date d = new Date();
        return this.tempService.getMinTemperature(sensor,
                new Date(d.getTime() - 86400000L), d);
    }

    public List<Temperature> getDayTemperatures(Sensor sensor) {
        return this.tempService.getDayTemperatures(sensor);
    }

    public Sensor getSensor() {
        return sensor;
    }

    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }
}
