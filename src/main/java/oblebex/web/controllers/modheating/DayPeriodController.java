/*
 * Backs a form that creates, edits or deletes one day period. init picks the record named by the
 * request's id parameter, or else a fresh one with default values. The form binds to that record
 * through getDp and setDp. add, update and remove then call the day period service and redirect to
 * the heating page.
 */
package oblebex.web.controllers.modheating;

import java.time.LocalTime;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import oblebex.modules.heating.model.DayPeriod;
import oblebex.modules.heating.services.DayPeriodServiceLocal;

@ManagedBean
@RequestScoped
public class DayPeriodController {

    @EJB
    private DayPeriodServiceLocal dayPeriodService;

    private DayPeriod dp;

    @PostConstruct
    public void init() {
        HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();

        // check if id was send, if not, create new
        String idParam = request.getParameter("id");
        // A missing, non-numeric or unknown id all fall through to a new record; the
        // NumberFormatException is swallowed, so such input simply opens an empty form.
        if (idParam != null) {
            try {
                int id = Integer.parseInt(idParam);

                DayPeriod dayperiod = dayPeriodService.getById(id);
                if (dayperiod != null) {
                    dp = dayperiod;
                    return;
                }
            } catch (NumberFormatException e) { }
        }

        // create new Dayperiod and set default values
        dp = new DayPeriod();
        // The defaults cover the whole day at 22 degrees: LocalTime.MIN is 00:00, and
        // LocalTime.MAX (23:59:59.999999999) shows as 23:59 through the time converter.
        dp.setTemperature(22.0f);
        dp.setStartTime(LocalTime.MIN);
        dp.setEndTime(LocalTime.MAX);
    }

    public String add() {
        // Only start, end and temperature are passed, so the service builds the new record itself.
        dayPeriodService.createDayPeriod(dp.getStartTime(), dp.getEndTime(), dp.getTemperature());
        // faces-redirect makes the browser fetch the heating page afresh, so this request-scoped
        // bean is discarded.
        return "heating.jsf?faces-redirect=true";
    }

    public String update() {
        dayPeriodService.updateDayPeriod(dp);
        return "heating.jsf?faces-redirect=true";
    }

    public String remove(int id) {
        DayPeriod dayperiod = dayPeriodService.getById(id);
        if (dayperiod != null) {
            dayPeriodService.removeDayPeriod(dayperiod);
            return "heating.jsf?faces-redirect=true";
        } else {
            // A null client id makes this a global message; returning null keeps the current view
            // so the message can be shown.
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Denn\u00ed doba s id " + id + " neexistuje!"));
            return null;
        }
    }

    public DayPeriod getDp() {
        return dp;
    }

    public void setDp(DayPeriod dp) {
        this.dp = dp;
    }
}
