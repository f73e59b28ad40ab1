package oblebex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Test data in the deployed server's default H2 database, through parameterised SQL.
 */
public final class Db {

    private static final String URL = "jdbc:h2:" + System.getProperty("payara.home")
            + "/glassfish/domains/domain1/lib/databases/embedded_default;AUTO_SERVER=TRUE";

    private Db() { }

    /** Runs an insert, update or delete and returns the generated id of an insert (else 0). */
    public static int exec(String sql, Object... params) throws SQLException {
        try (Connection c = DriverManager.getConnection(URL, "", "");
                PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, params).executeUpdate();
            ResultSet keys = ps.getGeneratedKeys();
            return keys.next() ? keys.getInt(1) : 0;
        }
    }

    /** The first column of the first row, or null. */
    public static Object query(String sql, Object... params) throws SQLException {
        try (Connection c = DriverManager.getConnection(URL, "", "");
                PreparedStatement ps = c.prepareStatement(sql)) {
            ResultSet rs = bind(ps, params).executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    private static PreparedStatement bind(PreparedStatement ps, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    public static int heatingModule() throws SQLException {
        return (Integer) query("SELECT ID FROM MODULE WHERE TAG = ?", "heating");
    }

    /** A new sensor named by its unique usc, which starts with the prefix; temperatures are given oldest first, a minute apart, the last one now. */
    public static int sensor(String uscPrefix, float... temps) throws SQLException {
        String usc = uscPrefix + System.nanoTime();
        int id = exec("INSERT INTO SENSOR (USC, NAME) VALUES (?, ?)", usc, usc);
        for (int i = 0; i < temps.length; i++) {
            int gather = exec("INSERT INTO GATHER (GATHERTIME) VALUES (?)",
                    new Timestamp(System.currentTimeMillis() - (temps.length - 1 - i) * 60000L));
            exec("INSERT INTO TEMPERATURE (SENSOR_ID, GATHER_ID, TEMP) VALUES (?, ?, ?)", id, gather, temps[i]);
        }
        return id;
    }

    public static String usc(int sensor) throws SQLException {
        return (String) query("SELECT USC FROM SENSOR WHERE ID = ?", sensor);
    }

    /** Sets settings of the heating module, given as name, value, name, value... */
    public static void heatingSettings(String... nameValues) throws SQLException {
        for (int i = 0; i < nameValues.length; i += 2) {
            exec("UPDATE SETTING SET VALUE = ? WHERE NAME = ? AND MODULE_ID = ?", nameValues[i + 1], nameValues[i], heatingModule());
        }
    }

    /** Puts the sensor into the heating module; an outdoor one also gets its heatingOutdoorSensorUSC setting. */
    public static void heatingSensor(int sensor, int priority, boolean outdoor) throws SQLException {
        exec("INSERT INTO MODULESENSOR (MODULE_ID, SENSOR_ID, PRIORITY) VALUES (?, ?, ?)", heatingModule(), sensor, priority);
        if (outdoor) {
            exec("INSERT INTO SETTING (NAME, VALUE, MODULE_ID) VALUES (?, ?, ?)", "heatingOutdoorSensorUSC", usc(sensor), heatingModule());
        }
    }
}
