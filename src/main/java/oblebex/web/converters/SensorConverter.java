/*
 * Maps Sensor objects to their id strings and back for form components, looking sensors up through
 * the sensor service. Every rejected input, whether empty, non-numeric or an unknown id, becomes a
 * ConverterException with a message.
 */
package oblebex.web.converters;

import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import oblebex.model.Sensor;
import oblebex.services.SensorServiceLocal;

@ManagedBean
public class SensorConverter implements Converter {

    @EJB
    private SensorServiceLocal sensorService;

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        // Null and empty strings are rejected before parsing, so a blank selection reports "Empty
        // ID!" rather than a number error.
        if (value != null && !value.isEmpty()) {
            try {
                Sensor s = sensorService.getById(Integer.valueOf(value));
                if (s != null)
                    return s;
                else
                    throw new ConverterException(new FacesMessage(String.format("Sensor with ID %s doesn't exist!", value)));
            } catch (NumberFormatException e) {
                throw new ConverterException(new FacesMessage(String.format("%s is not a valid Sensor ID!", value)), e);
            }
        } else {
            throw new ConverterException(new FacesMessage("Empty ID!"));
        }
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        // A null value renders as an empty string, whereas any object that is not a Sensor raises
        // an exception.
        if (value == null) {
            return "";
        } else {
            if (value instanceof Sensor) {
                return String.valueOf(((Sensor) value).getId());
            } else {
                throw new ConverterException(new FacesMessage(String.format("%s is not a valid Sensor!", value)));
            }
        }
    }
}
