/*
 * Stores and queries DayPeriod entities through a container-managed JPA EntityManager, as a
 * stateless session bean behind the local interface. Both create methods persist and return the
 * same instance, updates merge, and getByTime scans every period loaded by the named query.
 */
package oblebex.modules.heating.services;

import java.time.LocalTime;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import oblebex.modules.heating.model.DayPeriod;

@Stateless
public class DayPeriodService implements DayPeriodServiceLocal {

	@PersistenceContext(unitName="oblebex.db")
	private EntityManager em;
	
	@Override
	public DayPeriod createDayPeriod(DayPeriod dayPeriod) {
		em.persist(dayPeriod);
		return dayPeriod;
	}


	@Override
	public DayPeriod createDayPeriod(LocalTime start, LocalTime end,
			float temp) {
		
		
		DayPeriod dayPeriod = new DayPeriod(start,end,temp);
		em.persist(dayPeriod);
		
		return dayPeriod;
	}

	@Override
	public DayPeriod updateDayPeriod(DayPeriod dayPeriod) {
		
		// Returns the managed copy that merge produces; the passed object stays detached, so
		// callers should keep using the returned instance.
		return em.merge(dayPeriod);
	}	

	@Override
	public DayPeriod removeDayPeriod(DayPeriod dayPeriod) {
		// Looks the entity up by id first because remove only accepts a managed instance, and the
		// caller's object may be detached.
		DayPeriod dp = em.find(DayPeriod.class, dayPeriod.getId());
		em.remove(dp);
		return dp;
	}

	@Override
	public List<DayPeriod> getAll() {
		TypedQuery<DayPeriod> query = em.createNamedQuery("findAllDayPeriods", DayPeriod.class);
		return query.getResultList();
	}

	@Override
	public DayPeriod getById(int id) {
		return em.find(DayPeriod.class, id);
	}

	@Override
	public DayPeriod getByTime(LocalTime time) {
		List<DayPeriod> dayPeriods = getAll();
		for(DayPeriod dp : dayPeriods)
		{
			// Both bounds are exclusive: for a period 08:00 to 12:00, exactly 08:00 and 12:00 do
			// not match but 08:01 does. The first match in query order wins, and null means no
			// period covers the time.
			if(time.isAfter(dp.getStartTime()) && time.isBefore(dp.getEndTime()))
			{
				return dp;
			}
		}
		return null;
	}

	
}
