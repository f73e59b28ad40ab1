/*
 * Converts LocalTime values to and from text for form fields, writing HH:mm and accepting hours
 * with or without minutes.
 */
package oblebex.web.converters;

import java.time.LocalTime;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;

/**
 * Registered under the id timeConverter, by which views attach it.
 */
@FacesConverter("timeConverter")
public class TimeConverter implements Converter {

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        try {
            // "23:59" maps to LocalTime.MAX, the last instant of the day, so an end time entered
            // as 23:59 covers the final minute. getAsString prints MAX as "23:59" again, so the
            // value survives a round trip.
            if ("23:59".equals(value)) {
                return LocalTime.MAX;
            }

            // Tries HH:mm, H:mm, HH and H in turn, e.g. "7:05" gives 07:05 and "7" gives 07:00. If
            // all four fail, a ConverterException tells the form why.
            return LocalTime.parse(value, new DateTimeFormatterBuilder().appendPattern("HH:mm").toFormatter());
        } catch (DateTimeParseException e) {
            try {
                return LocalTime.parse(value, new DateTimeFormatterBuilder().appendPattern("H:mm").toFormatter());
            } catch (DateTimeParseException ee) {
                try {
                    return LocalTime.parse(value, new DateTimeFormatterBuilder().appendPattern("HH").toFormatter());
                } catch (DateTimeParseException eee) {
                    try {
                        return LocalTime.parse(value, new DateTimeFormatterBuilder().appendPattern("H").toFormatter());
                    } catch (DateTimeParseException eeee) {
                        throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Neplatný čas '" + value + "', zadejte např. 6:30!", null), eeee);
                    }
                }
            }
        }
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        // Anything that is not a LocalTime, null included, is shown as "00:00".
        if (value == null || !(value instanceof LocalTime))
            return "00:00";

        // Seconds and fractions are dropped; for example, 07:05:30 shows as 07:05.
        return ((LocalTime) value).format(new DateTimeFormatterBuilder().appendPattern("HH:mm").toFormatter());
    }
}
