/*
 * Checks the dashboard, the sensor-selection settings, the graph interval and the sensor detail
 * page through form posts. Dashboard and chart choices are saved on the settings page, and the
 * dashboard is reloaded to see the effect. Readings are created with the database helper,
 * including an older gather inserted directly to test the graph's time window.
 */
package oblebex.web;

import static oblebex.web.Web.click;
import static oblebex.web.Web.open;
import static oblebex.web.Web.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;

import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;

import oblebex.Db;

/**
 * Dashboard, settings, graphs and the sensor page.
 */
class SensorPagesIT {

    /**
     * Finds the checkbox for one sensor id in the named selection list.
     */
    private static HtmlCheckBoxInput box(HtmlPage page, String list, int sensor) {
        return page.querySelector("input[name='settings:" + list + "'][value='" + sensor + "']");
    }

    @Test
    void dashboardShowsAllSensorsUntilSettingsChooseSome() throws Exception {
        int shown = Db.sensor("dash", 23.75f);
        int other = Db.sensor("other", 17.5f);
        // The empty path serves the same dashboard as index.jsf; with nothing selected every
        // sensor is listed.
        assertTrue(Web.row(open(""), Db.usc(shown)).contains("23.75 °C"));
        assertTrue(Web.row(open("index.jsf"), Db.usc(other)).contains("17.5 °C"));

        HtmlPage settings = open("settings.jsf");
        box(settings, "selected", shown).setChecked(true);
        box(settings, "selectedCharts", shown).setChecked(true);
        click(settings, "settings:save");
        settings = open("settings.jsf");
        assertTrue(box(settings, "selected", shown).isChecked());
        assertTrue(box(settings, "selectedCharts", shown).isChecked());
        assertFalse(box(settings, "selected", other).isChecked());

        HtmlPage dashboard = open("index.jsf");
        assertTrue(Web.row(dashboard, Db.usc(shown)).contains("23.75 °C"));
        assertNull(Web.row(dashboard, Db.usc(other)));
        // Chart points end with the reading, so the chosen sensor's value appears as ",23.75]".
        assertTrue(dashboard.<org.htmlunit.html.HtmlElement>querySelector("canvas.chart").getAttribute("data-points").contains(",23.75]"));

        // an empty selection clears the choice, so every sensor is shown again
        settings = open("settings.jsf");
        box(settings, "selected", shown).setChecked(false);
        box(settings, "selectedCharts", shown).setChecked(false);
        click(settings, "settings:save");
        assertTrue(Web.row(open("index.jsf"), Db.usc(other)).contains("17.5 °C"));
    }

    @Test
    void graphSwitchesInterval() throws Exception {
        int sensor = Db.sensor("graph", 20f);
        // A gather three days old, 3 * 86400000 ms before now.
        int gather = Db.exec("INSERT INTO GATHER (GATHERTIME) VALUES (?)",
                new Timestamp(System.currentTimeMillis() - 3 * 86400000L));
        Db.exec("INSERT INTO TEMPERATURE (SENSOR_ID, GATHER_ID, TEMP) VALUES (?, ?, ?)", sensor, gather, 11.37f);

        HtmlPage page = open("graph.jsf");
        // The default interval shows the current 20 but not the three-day-old 11.37.
        assertTrue(page.asXml().contains(",20.00]"));
        assertFalse(page.asXml().contains(",11.37]"));
        Web.select(page, "graph:interval", "Týden");
        page = click(page, "graph:display");
        // The week interval reaches back far enough to include the older point.
        assertTrue(page.asXml().contains(",11.37]"));
        // The chosen interval stays selected after display; its value is 2.
        assertEquals("2", page.<org.htmlunit.html.HtmlSelect>getHtmlElementById("graph:interval")
                .getSelectedOptions().get(0).getValueAttribute());
    }

    @Test
    void sensorPageShowsStatisticsAndSavesNameAndNotes() throws Exception {
        // Three readings 19, 23 and 21: the current one is the last, 21, and the average is (19 +
        // 23 + 21) / 3 = 21.
        int sensor = Db.sensor("stat", 19f, 23f, 21f);
        HtmlPage page = open("sensor.jsf?id=" + sensor);
        assertEquals("21.0 °C", page.getElementById("current").asNormalizedText());
        assertEquals("21.0 °C", page.getElementById("average").asNormalizedText());
        // Max and min only need to start with the value, since more text follows it.
        assertTrue(page.getElementById("max").asNormalizedText().startsWith("23.0 °C"));
        assertTrue(page.getElementById("min").asNormalizedText().startsWith("19.0 °C"));

        set(page, "sensor:name", "Obývák");
        set(page, "sensor:notes", "u okna");
        page = click(page, "sensor:update");
        // Updating stays on the same sensor's page.
        assertTrue(page.getUrl().toString().contains("sensor.jsf?id=" + sensor));
        assertEquals("Senzor Obývák", page.querySelector("h1").asNormalizedText());
        assertEquals("u okna", Db.query("SELECT NOTES FROM SENSOR WHERE ID = ?", sensor));

        // One past the highest id names no sensor; the page still loads with status 200 but shows
        // no statistics.
        page = open("sensor.jsf?id=" + Db.query("SELECT MAX(ID) + 1 FROM SENSOR"));
        assertEquals(200, page.getWebResponse().getStatusCode());
        assertNull(page.getElementById("current"));
    }
}
