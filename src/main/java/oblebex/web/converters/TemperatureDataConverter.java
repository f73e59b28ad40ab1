/*
 * Turns temperature readings into a JSON array of [time, temperature] pairs.
 */
package oblebex.web.converters;

import java.util.List;
import java.util.Locale;

import javax.faces.bean.ManagedBean;

import oblebex.model.Temperature;

@ManagedBean
public class TemperatureDataConverter {

    public TemperatureDataConverter() { }

    /**
     * Each reading adds "[t,x.xx],", and the trailing comma is then dropped. For example, two
     * readings give [[1000,21.50],[2000,22.00]], and an empty list gives [].
     */
    public String getAsJsonArray(List<Temperature> data) {
        StringBuilder sb = new StringBuilder("[");
        for (Temperature t : data) {
            // JSON needs a dot as the decimal separator regardless of the server locale
            sb.append(String.format(Locale.ROOT, "[%d,%.2f],", t.getGather().getGatherTime().getTime(), t.getTemp()));
        }

        if (!data.isEmpty()) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");

        return sb.toString();
    }
}
