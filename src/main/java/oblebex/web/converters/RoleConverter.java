/*
 * Converts between Role objects and their ids as strings for form components. getAsString writes a
 * role's id, and getAsObject loads the role with that id through the role service. Bad input
 * becomes a ConverterException carrying a message.
 */
package oblebex.web.converters;

import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import oblebex.model.Role;
import oblebex.services.RoleServiceLocal;

/**
 * Registered as a managed bean, so the container can inject the EJB field; views reach it by bean
 * name.
 */
@ManagedBean
public class RoleConverter implements Converter {

    @EJB
    private RoleServiceLocal roleService;

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        if (value != null && !value.isEmpty()) {
            try {
                // Integer.valueOf rejects text such as "abc" or "99999999999" (beyond int range),
                // which the catch reports as an invalid id. A ConverterException thrown here
                // passes that catch untouched.
                Role r = roleService.getById(Integer.valueOf(value));
                if (r != null)
                    return r;
                else
                    throw new ConverterException(new FacesMessage(String.format("Role with ID %s doesn't exist!", value)));
            } catch (NumberFormatException e) {
                throw new ConverterException(new FacesMessage(String.format("%s is not a valid Role ID!", value)), e);
            }
        } else {
            throw new ConverterException(new FacesMessage("Empty ID!"));
        }
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        if (value == null) {
            return "";
        } else {
            if (value instanceof Role) {
                return String.valueOf(((Role) value).getId());
            } else {
                throw new ConverterException(new FacesMessage(String.format("%s is not a valid Role!", value)));
            }
        }
    }
}
