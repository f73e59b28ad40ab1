/*
 * Reaches the deployed heating service through a JNDI lookup and checks what it returns and what
 * it writes. One test reads the default settings the deployment creates. The other registers an
 * indoor and an outdoor sensor through the database helper, checks that getData returns their
 * latest values, priorities and types, then sends a heating state and reads the newest matching
 * record back.
 */
package oblebex.modules.heating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.junit.jupiter.api.Test;

import oblebex.Db;
import oblebex.modules.heating.model.SensorData;
import oblebex.modules.heating.services.HeatingDataServiceRemote;

/**
 * The remote service as the thermoregulator client reaches it: looked up over IIOP at 127.0.0.1:3700.
 */
class HeatingDataServiceIT {

    /**
     * The looked-up object is narrowed to the remote interface before it is cast.
     */
    static HeatingDataServiceRemote lookup() throws Exception {
        return (HeatingDataServiceRemote) PortableRemoteObject.narrow(
                new InitialContext().lookup("HeatingDataService"), HeatingDataServiceRemote.class);
    }

    @Test
    void deployCreatesHeatingModuleWithDefaultSettings() throws Exception {
        Map<String, String> settings = lookup().getSettings();
        assertEquals("false", settings.get("heatingEnabled"));
        assertEquals("1", settings.get("heatingHysteresisDifference"));
        assertEquals("13", settings.get("heatingOutdoorTempLimit"));
        assertEquals("false", settings.get("heatingHeatNow"));
        assertEquals("30", settings.get("heatingHeatNowDuration"));
    }

    @Test
    void dataCarriesLatestValuesPrioritiesAndTypesAndHeatingStateIsRecorded() throws Exception {
        // The sensor gets two readings, 18.0 then 20.25; data should carry the later one. The
        // false flag registers it as indoor, priority 3.
        Db.heatingSensor(Db.sensor("in", 18.0f, 20.25f), 3, false);
        // The true flag registers it as outdoor, priority 1.
        Db.heatingSensor(Db.sensor("out", -3.5f), 1, true);
        HeatingDataServiceRemote service = lookup();

        List<SensorData> data = service.getData();
        assertTrue(data.stream().anyMatch(d -> d.getSensorType() == SensorData.Type.INDOOR
                && d.getPriority() == 3 && d.getValue() == 20.25f), data.toString());
        assertTrue(data.stream().anyMatch(d -> d.getSensorType() == SensorData.Type.OUTDOOR
                && d.getPriority() == 1 && d.getValue() == -3.5f), data.toString());

        service.sendHeatingState(true, 21.5f);
        // %% keeps a literal percent sign through String.format; ordering by time then ID picks
        // the newest record even if two share a timestamp.
        String sql = "SELECT %s FROM RECORD WHERE MODULE_ID = ? AND VALUE LIKE 'Heating state changed%%' "
                + "ORDER BY RECORDTIME DESC, ID DESC LIMIT 1";
        assertEquals("Heating state changed at temp: 21.5", Db.query(String.format(sql, "VALUE"), Db.heatingModule()));
        // The sent state true is stored in STATUS.
        assertEquals(true, Db.query(String.format(sql, "STATUS"), Db.heatingModule()));
    }
}
