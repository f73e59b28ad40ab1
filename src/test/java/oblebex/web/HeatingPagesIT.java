/*
 * Checks the heating pages through form posts: settings and heat-now, day periods, heating
 * sensors, and yesterday's heating total. saveSettings posts the enabled box and hysteresis
 * difference, and its returned page is where heat-now is clicked. Tests read back through the
 * database helper and put stored settings back to the deployed defaults at the end, since other
 * tests depend on them.
 */
package oblebex.web;

import static oblebex.web.Web.click;
import static oblebex.web.Web.open;
import static oblebex.web.Web.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlRadioButtonInput;
import org.junit.jupiter.api.Test;

import oblebex.Db;

/**
 * The heating page, day periods and heating sensors.
 */
class HeatingPagesIT {

    /**
     * Opens a fresh page, sets the enabled box and hysteresis difference, and returns the page
     * produced by saving.
     */
    private static HtmlPage saveSettings(boolean enabled, String difference) throws Exception {
        HtmlPage page = open("heating.jsf");
        page.<HtmlCheckBoxInput>getHtmlElementById("settings:enabled").setChecked(enabled);
        set(page, "settings:difference", difference);
        return click(page, "settings:save");
    }

    @Test
    void settingsAreSavedAndHeatNowNeedsHeatingEnabled() throws Exception {
        // heatingEnabled stored after heatingHeatNow, the order in which heat-now used to save while off
        Db.exec("DELETE FROM SETTING WHERE NAME = ? AND MODULE_ID = ?", "heatingEnabled", Db.heatingModule());
        // Re-inserted after deletion, so this row comes after heatingHeatNow in the table.
        Db.exec("INSERT INTO SETTING (NAME, VALUE, MODULE_ID) VALUES (?, ?, ?)", "heatingEnabled", "false", Db.heatingModule());
        // Heat-now clicked while heating is saved as disabled must be refused and leave both the
        // flag and the 30 minute duration unchanged.
        HtmlPage page = click(saveSettings(false, "1"), "heatNow:heatNow");
        assertTrue(page.asNormalizedText().contains("Vytápění není zapnuto!"));
        assertEquals("false", Db.query("SELECT VALUE FROM SETTING WHERE NAME = 'heatingHeatNow'"));
        assertEquals("30", Db.query("SELECT VALUE FROM SETTING WHERE NAME = 'heatingHeatNowDuration'"));

        // A comma decimal is rejected as not a number.
        page = saveSettings(true, "1,5");
        assertTrue(page.asNormalizedText().contains("'1,5' must be a number"));
        // The difference stays as saved by the first call: "1" stored as "1.0".
        assertEquals("1.0", Db.query("SELECT VALUE FROM SETTING WHERE NAME = 'heatingHysteresisDifference'"));

        saveSettings(true, "2.5");
        page = open("heating.jsf");
        assertTrue(page.<HtmlCheckBoxInput>getHtmlElementById("settings:enabled").isChecked());
        assertEquals("2.5", page.getElementById("settings:difference").getAttribute("value"));
        set(page, "heatNow:duration", "45");
        // With heating enabled, heat-now starts for the 45 minutes entered.
        page = click(page, "heatNow:heatNow");
        assertTrue(page.getElementById("info").asNormalizedText().startsWith("Topení je nyní zapnuto uživatelem na 45min!"));
        // The heat-now row of the settings table reads yes.
        assertTrue(Web.row(open("heating.jsf"), "Topit ihned").endsWith("ANO"));

        // Restores the deployed defaults for every heating setting this test touched.
        Db.heatingSettings("heatingEnabled", "false", "heatingHysteresisDifference", "1", "heatingOutdoorTempLimit", "13",
                "heatingHeatNow", "false", "heatingHeatNowDuration", "30");
    }

    @Test
    void dayPeriodIsAddedEditedAndRemoved() throws Exception {
        HtmlPage page = open("dayperiod.jsf");
        set(page, "dayPeriod:start", "25:00");
        set(page, "dayPeriod:end", "23:59");
        set(page, "dayPeriod:temperature", "21.25");
        page = click(page, "dayPeriod:add");
        // An hour of 25 is refused with an invalid-time message and no period is stored.
        assertTrue(page.asNormalizedText().contains("Neplatný čas '25:00'"));
        assertNull(Db.query("SELECT ID FROM DAYPERIOD WHERE TEMPERATURE = 21.25"));

        set(page, "dayPeriod:start", "6:30");
        set(page, "dayPeriod:end", "23:59");
        set(page, "dayPeriod:temperature", "21.25");
        page = click(page, "dayPeriod:add");
        // 6:30 is listed zero-padded as 06:30; (?s) lets the pattern cross line breaks in the list
        // text.
        assertTrue(page.getElementById("dayPeriods:list").asNormalizedText().matches("(?s).*06:30\\s+23:59\\s+21.25 °C.*"));

        // The edit link carries the new period's database id.
        page = page.getAnchorByHref("dayperiod.jsf?id="
                + Db.query("SELECT ID FROM DAYPERIOD WHERE TEMPERATURE = 21.25")).click();
        assertEquals("23:59", page.getElementById("dayPeriod:end").getAttribute("value"));
        set(page, "dayPeriod:temperature", "19.75");
        page = click(page, "dayPeriod:update");
        assertTrue(page.getElementById("dayPeriods:list").asNormalizedText().matches("(?s).*06:30\\s+23:59\\s+19.75 °C.*"));

        page = Web.clickInRow(page, "19.75 °C", "Odstranit");
        assertNull(Web.row(page, "19.75 °C"));
    }

    @Test
    void heatingSensorIsAddedAsOutdoorEditedAndRemoved() throws Exception {
        // A sensor reading -10 degrees, chosen in the form by its USC.
        int sensor = Db.sensor("hs", -10f);
        String usc = Db.usc(sensor);
        HtmlPage page = open("heatingsensor.jsf");
        Web.select(page, "heatingSensor:sensor", usc);
        set(page, "heatingSensor:priority", "7");
        page.<HtmlRadioButtonInput>querySelector("input[value=outdoor]").setChecked(true);
        page = click(page, "heatingSensor:add");
        // The row lists USC, priority 7 and the outdoor label.
        assertTrue(Web.row(page, usc).matches(usc + "\\s+7\\s+Venkovní.*"));
        // Choosing outdoor also stores the sensor's USC as the outdoor sensor setting.
        assertEquals(usc, Db.query("SELECT VALUE FROM SETTING WHERE NAME = 'heatingOutdoorSensorUSC' AND VALUE = ?", usc));

        page = page.getAnchorByHref("heatingsensor.jsf?id="
                + Db.query("SELECT ID FROM MODULESENSOR WHERE SENSOR_ID = ?", sensor)).click();
        page.<HtmlRadioButtonInput>querySelector("input[value=indoor]").setChecked(true);
        set(page, "heatingSensor:priority", "4");
        page = click(page, "heatingSensor:update");
        assertTrue(Web.row(page, usc).matches(usc + "\\s+4\\s+Vnitřní.*"));
        // Switching it to indoor removes every setting that holds its USC.
        assertNull(Db.query("SELECT VALUE FROM SETTING WHERE VALUE = ?", usc));

        page = Web.clickInRow(page, usc, "Odstranit");
        assertNull(Web.row(page, usc));
    }

    @Test
    void yesterdaysRecordsGiveTotalAndHistoryShowsTemperatures() throws Exception {
        // Yesterday at 10:00; with the off record 90 minutes later this gives the total of 1h
        // 30min.
        LocalDateTime tenAm = LocalDate.now().minusDays(1).atTime(10, 0);
        String sql = "INSERT INTO RECORD (RECORDTIME, VALUE, STATUS, MODULE_ID) VALUES (?, ?, ?, ?)";
        Db.exec(sql, Timestamp.valueOf(tenAm), "Heating state changed at temp: 19.5", true, Db.heatingModule());
        Db.exec(sql, Timestamp.valueOf(tenAm.plusMinutes(90)), "Heating state changed at temp: 20.5", false, Db.heatingModule());
        // A record from today does not count toward yesterday's total but appears in the history
        // with the off label.
        Db.exec(sql, new Timestamp(System.currentTimeMillis()), "Heating state changed at temp: 18.25", false, Db.heatingModule());

        HtmlPage page = open("heating.jsf");
        assertEquals("1h 30min", page.getElementById("yesterday").asNormalizedText());
        assertTrue(Web.row(page, "18.25").contains("vypnuto"));
    }
}
