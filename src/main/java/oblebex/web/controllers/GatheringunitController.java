/*
 * Backs the pages for creating, editing and removing one gathering unit. init picks the unit from
 * the "id" request parameter or prepares a blank one. The JSF form edits the gunit field, and add
 * or update passes it to the gathering unit service before redirecting. The two remove actions
 * take the id either as a method argument or from the request parameter map.
 */
package oblebex.web.controllers;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import oblebex.guconnectivity.Protocol;
import oblebex.model.GatheringUnit;
import oblebex.model.LoginDetails;
import oblebex.services.GatheringUnitServiceLocal;

/**
 * Controller which handles add/update/remove a gathering unit data.
 */
@ManagedBean
@RequestScoped
public class GatheringunitController {

    @EJB
    private GatheringUnitServiceLocal gUnitService;

    /**
     * The unit bound to the form; init leaves it non-null on every path.
     */
    private GatheringUnit gunit;

    @PostConstruct
    public void init() {
        HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance()
                .getExternalContext().getRequest();
        String idParam = req.getParameter("id");
        // A missing, non-numeric or unknown id all lead to the blank unit below, e.g. "id=abc", or
        // "id=999" when no such unit exists.
        if (idParam != null) {
            try {
                int id = Integer.parseInt(idParam);
                GatheringUnit gu = this.gUnitService.getById(id);
                if (gu != null) {
                    this.gunit = gu;
                    return;
                }
            } catch (NumberFormatException e) {
                // will result into creating new gathering unit
            }
        }
        this.gunit = new GatheringUnit();
        // The blank unit gets an empty LoginDetails so that form fields bound to its login details
        // have an object to write into.
        this.gunit.setLoginDetails(new LoginDetails());
    }

    public String add() {
        this.gUnitService.createGatheringUnit(this.gunit);
        return "gatheringunits.jsf?faces-redirect=true";
    }

    public String update() {
        this.gUnitService.updateGatheringUnit(this.gunit);
        // Redirects to the detail page of the same unit, e.g. id 7 gives
        // "showgatheringunit.jsf?id=7&faces-redirect=true".
        return "showgatheringunit.jsf?id=" + this.gunit.getId() + "&faces-redirect=true";
    }

    public String remove(int id) {
        GatheringUnit gunit = this.gUnitService.getById(id);
        if (gunit != null) {
            this.gUnitService.removeGatheringUnit(gunit);
            return "gatheringunits.jsf?faces-redirect=true";
        }
        // Returning null keeps the user on the current page, where this message is displayed.
        FacesContext.getCurrentInstance().addMessage(null,
                new FacesMessage("Sběrná jednotka s id " + id + " neexistuje!"));
        return null;
    }

    public String remove() {
        FacesContext fc = FacesContext.getCurrentInstance();
        Map<String, String> params = fc.getExternalContext().getRequestParameterMap();
        String idParam = params.get("id");
        if (idParam != null) {
            try {
                int id = Integer.parseInt(idParam);
                GatheringUnit gu = this.gUnitService.getById(id);
                if (gu != null) {
                    this.gUnitService.removeGatheringUnit(gunit);
                }
            } catch (NumberFormatException e) {
                // will result into redirect to gathering units page
            }
        }
        // Redirects to the list whether or not anything was removed, so a bad or unknown id
        // produces no message here.
        return "gatheringunits.jsf?faces-redirect=true";
    }

    /**
     * Offers every Protocol constant as a choice in the form.
     */
    public Protocol[] getProtocols() {
        return Protocol.values();
    }

    public GatheringUnit getGunit() {
        return gunit;
    }

    public void setGunit(GatheringUnit gunit) {
        this.gunit = gunit;
    }
}
