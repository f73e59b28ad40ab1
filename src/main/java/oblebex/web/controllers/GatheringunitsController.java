/*
 * Loads all gathering units once per request for the list page. A null result from the service is
 * replaced with an empty list, so the page can iterate without a null check.
 */
package oblebex.web.controllers;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

import oblebex.model.GatheringUnit;
import oblebex.services.GatheringUnitServiceLocal;

/**
 * Controller which handles retrieving of gathering units data.
 */
@ManagedBean
@RequestScoped
public class GatheringunitsController {

    @EJB
    private GatheringUnitServiceLocal gUnitService;

    private List<GatheringUnit> gUnits;

    @PostConstruct
    public void init() {
        this.gUnits = this.gUnitService.getAll();
        if (this.gUnits == null) {
            this.gUnits = new ArrayList<>();
        }
    }

    public List<GatheringUnit> getgUnits() {
        return gUnits;
    }
}
