/*
 * Supplies temperature series for the graph page, chosen by an interval code. init defaults to one
 * day and to a custom range covering the last 24 hours. The page posts interval, from and to,
 * display triggers the re-render, and getData is then called for each sensor.
 */
package oblebex.web.controllers;

import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

import oblebex.model.Sensor;
import oblebex.model.Temperature;
import oblebex.services.TemperatureServiceLocal;

/**
 * Controller for displaying graphs.
 */
@ManagedBean
@RequestScoped
public class GraphController {

    @EJB
    private TemperatureServiceLocal tempService;

    private String interval;

    private Date from;

    private Date to;

    @PostConstruct
    public void init() {
        // Codes read by getData: "1" day, "2" week, "3" month, "4" year, "5" custom from/to range.
        this.interval = "1"; // day
        this.to = new Date();
        // 86400000 ms is 24 hours, so the custom range starts exactly one day before now.
        this.from = new Date(this.to.getTime() - 86400000L);
    }

    public List<Temperature> getData(Sensor sensor) {
        switch (this.interval) {
            case "1":
                return this.tempService.getDayTemperatures(sensor);
            case "2":
                return this.tempService.getWeekTemperatures(sensor);
            case "3":
                return this.tempService.getMonthTemperatures(sensor);
            case "4":
                return this.tempService.getYearTemperatures(sensor);
            case "5":
                return this.tempService.getCustomIntervalTemperatures(
                        sensor, this.from, this.to);
        }
        // Any code other than "1" to "5" falls back to the day series.
        return this.tempService.getDayTemperatures(sensor);
    }

    /*
     * This method does nothing; it only serves as an action for redisplaying the graphs.
     */
    public void display() {

    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public Date getTo() {
        return to;
    }

    public void setTo(Date to) {
        this.to = to;
    }

}
