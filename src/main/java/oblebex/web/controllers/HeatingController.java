/*
 * Gathers everything the heating module page shows and forwards its actions to the heating control
 * service. init reads state, settings, history and day periods from the services once per request,
 * turning durations into "Xh Ymin" text with createDurationString. saveSettings writes back the
 * three settings fields bound to the form. heatNow asks the service to heat for heatNowDuration
 * minutes. The remaining helpers are called per row by the page to format record values and sensor
 * types.
 */
package oblebex.web.controllers;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;

import oblebex.model.ModuleSensor;
import oblebex.model.Record;
import oblebex.modules.heating.model.DayPeriod;
import oblebex.modules.heating.model.SensorData;
import oblebex.modules.heating.services.DayPeriodServiceLocal;
import oblebex.modules.heating.services.HeatingControlServiceLocal;
import oblebex.services.ModuleServiceLocal;

/**
 *
 * Controller which controls temperature data to be shown in heating module.
 *
 */
@ManagedBean
@RequestScoped
public class HeatingController {

    public static final Logger LOGGER = Logger.getLogger(HeatingController.class.getName());

    @EJB
    private HeatingControlServiceLocal heatingControlService;
    @EJB
    private DayPeriodServiceLocal dayperiodService;
    @EJB
    private ModuleServiceLocal moduleService;

    private String mtag;
    /**
     * Empty until heatNow succeeds within this request, then holds the confirmation text.
     */
    private String infoMessage;
    private boolean heating;
    /**
     * Empty when the service reports zero, otherwise text such as "1h 30min".
     */
    private String heatingDuration;
    private float temp;
    /**
     * Minutes requested through the heat-now form; defaults to 30 and is inserted with %d into the
     * confirmation text.
     */
    private int heatNowDuration;
    private DayPeriod currentDayPeriod;
    private boolean heatNowOn;
    private String overallHeatingDuration;
    private String yesterdayOverallHeatingDuration;

    private List<DayPeriod> dayPeriods;
    private List<ModuleSensor> sensors;
    /**
     * Holds the ten latest history records returned by the service.
     */
    private List<Record> records;

    //settings data
    private boolean heatingEnabled;
    /**
     * Taken from the "heatingHysteresisDifference" setting; set to 1 when that value is not a
     * valid number.
     */
    private float difference;
    /**
     * Taken from the "heatingOutdoorTempLimit" setting; set to 13 when that value is not a valid
     * number.
     */
    private float outdoorTempLimit;

    @PostConstruct
    public void init() {
        this.mtag = heatingControlService.getMTag();
        this.infoMessage = "";
        this.heating = heatingControlService.isCurrentlyHeatingOn();
        int duration = heatingControlService.calculateHeatingDuration();
        // The service value goes straight to createDurationString, so it is in milliseconds; zero
        // is shown as an empty string rather than "0min".
        this.heatingDuration = (duration == 0) ? "" : createDurationString(duration);
        this.temp = heatingControlService.getCurrentTemp();
        this.heatNowDuration = 30; //default: 30

        this.dayPeriods = dayperiodService.getAll();
        this.sensors = heatingControlService.getSensors();
        this.records = heatingControlService.getHistory(10);

        Map<String, String> settings = this.heatingControlService.getSettings();
        // Boolean.valueOf yields true only for "true" in any letter case, so a missing or
        // different value means disabled.
        this.heatingEnabled = Boolean.valueOf(settings.get("heatingEnabled"));
        // A malformed number is logged and replaced by a default so the page still loads.
        try {
            this.difference = Float.valueOf(settings.get("heatingHysteresisDifference"));
        } catch (NumberFormatException nfe) {
            LOGGER.log(Level.WARNING, "Problem converting difference to float.", nfe);
            this.difference = 1;
        }
        try {
            this.outdoorTempLimit = Float.valueOf(settings.get("heatingOutdoorTempLimit"));
        } catch (NumberFormatException nfe) {
            LOGGER.log(Level.WARNING, "Problem converting outdoorTempLimit to float.", nfe);
            this.outdoorTempLimit = 13;
        }

        // The day period that covers the current wall-clock time.
        this.currentDayPeriod = dayperiodService.getByTime(LocalTime.now());
        this.heatNowOn = heatingControlService.isHeatNowOn();
        // The daily total is multiplied by 60000 to turn minutes into the milliseconds
        // createDurationString expects; e.g. 95 gives 5,700,000 ms and "1h 35min". The next
        // statement does the same for the previous calendar day.
        this.overallHeatingDuration = createDurationString(heatingControlService.calculateOverallDayHeatingTime(LocalDate.now()) * 60000);
        this.yesterdayOverallHeatingDuration = createDurationString(heatingControlService
                .calculateOverallDayHeatingTime(LocalDate.now().minusDays(1)) * 60000);
    }

    /**
     * Turns milliseconds into text. Whole minutes are taken first, dropping leftover seconds, and
     * then split into hours and remaining minutes. Example: 5,400,000 ms is 90 min, giving "1h
     * 30min". 1,800,000 ms gives "30min", and anything under 60,000 ms gives "0min". The hours
     * part is left out when it is zero.
     */
    private String createDurationString(int duration) {
        int minutes = duration / (60 * 1000);
        int hours = minutes / 60;
        StringBuilder s = new StringBuilder();
        if (hours > 0) {
            s = s.append(hours + "h ");
            minutes -= hours * 60;
        }
        s = s.append(minutes + "min");
        return s.toString();
    }

    public void saveSettings() {
        this.heatingControlService.saveSettings(this.heatingEnabled, this.difference, this.outdoorTempLimit);
    }

    public void heatNow() {
        // On success the text tells the user the switch happens only once the regulator registers
        // the instruction. On failure a global message is added instead and infoMessage stays
        // empty.
        boolean success = this.heatingControlService.heatNow(this.heatNowDuration);
        if (success) {
            this.infoMessage = String.format("Topení je nyní zapnuto uživatelem "
                    + "na %dmin! K sepnutí dojde, až regulátor tuto instrukci zaregistruje (na panelu se ukáže: „topí se: ANO“).",
                    this.heatNowDuration);
        } else {
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage("Vytápění není zapnuto!"));
        }
    }

    /**
     * A value the service cannot parse yields null instead of an exception, so the page can render
     * the row without a temperature.
     */
    public Float getTempFromRecordValue(String value) {
        try {
            return this.heatingControlService.getTempFromRecordValue(value);
        } catch (ParseException pe) {
            return null;
        }
    }

    /**
     * Only OUTDOOR maps to the outdoor label; every other result, including null, gets the indoor
     * label.
     */
    public String getSensorType(String usc) {
        return (this.heatingControlService.getSensorType(usc) == SensorData.Type.OUTDOOR)
                ? "Venkovní" : "Vnitřní";
    }

    public String getInfoMessage() {
        return infoMessage;
    }

    public void setInfoMessage(String infoMessage) {
        this.infoMessage = infoMessage;
    }

    public String getMtag() {
        return mtag;
    }

    public void setMtag(String mtag) {
        this.mtag = mtag;
    }

    /**
     * To get List of DayPeriods registered in the system.
     *
     * @return DayPeriods in the system.
     */
    public List<DayPeriod> getDayPeriods() {
        return dayPeriods;
    }

    /**
     * To set List of DayPeriods registered in the system.
     *
     * @param dayPeriods DayPeriods in the system
     */
    public void setDayPeriods(List<DayPeriod> dayPeriods) {
        this.dayPeriods = dayPeriods;
    }

    public List<ModuleSensor> getSensors() {
        return sensors;
    }

    public void setSensors(List<ModuleSensor> sensors) {
        this.sensors = sensors;
    }

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public boolean isHeating() {
        return heating;
    }

    public void setHeating(boolean heating) {
        this.heating = heating;
    }

    public String getHeatingDuration() {
        return heatingDuration;
    }

    public void setHeatingDuration(String heatingDuration) {
        this.heatingDuration = heatingDuration;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public int getHeatNowDuration() {
        return heatNowDuration;
    }

    public void setHeatNowDuration(int heatNowDuration) {
        this.heatNowDuration = heatNowDuration;
    }

    public boolean isHeatingEnabled() {
        return heatingEnabled;
    }

    public void setHeatingEnabled(boolean heatingEnabled) {
        this.heatingEnabled = heatingEnabled;
    }

    public float getDifference() {
        return difference;
    }

    public void setDifference(float difference) {
        this.difference = difference;
    }

    public float getOutdoorTempLimit() {
        return outdoorTempLimit;
    }

    public void setOutdoorTempLimit(float outdoorTempLimit) {
        this.outdoorTempLimit = outdoorTempLimit;
    }

    public DayPeriod getCurrentDayPeriod() {
        return currentDayPeriod;
    }

    public boolean isHeatNowOn() {
        return heatNowOn;
    }

    public String getOverallHeatingDuration() {
        return overallHeatingDuration;
    }

    public String getYesterdayOverallHeatingDuration() {
        return yesterdayOverallHeatingDuration;
    }
}
