/*
 * Local business interface of the day-period store: creation from an entity or from start, end and
 * temperature, merge-based update, removal by id, and lookups by id, by time or of all periods.
 */
package oblebex.modules.heating.services;

import java.time.LocalTime;
import java.util.List;

import javax.ejb.Local;

import oblebex.modules.heating.model.DayPeriod;

@Local
public interface DayPeriodServiceLocal {
	
	public DayPeriod createDayPeriod(DayPeriod dayPeriod);
	public DayPeriod createDayPeriod(LocalTime start, LocalTime end,
			float temp);
	public DayPeriod updateDayPeriod(DayPeriod dayPeriod);
	public DayPeriod removeDayPeriod(DayPeriod dayPeriod);
	public List<DayPeriod> getAll();
	public DayPeriod getById(int id);
	public DayPeriod getByTime(LocalTime time);
}
