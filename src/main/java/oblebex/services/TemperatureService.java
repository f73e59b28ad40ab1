/*
 * Stateless bean answering temperature questions for one sensor at a time, each query matching on
 * the sensor's id and reading time through the temperature's gather. The day, week, month and year
 * lists all go through getCustomIntervalTemperatures over a window that ends now. The max and min
 * share one ordered query and take its first row, or null when the window is empty.
 */
package oblebex.services;

import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import oblebex.model.Sensor;
import oblebex.model.Temperature;

@Stateless
public class TemperatureService implements TemperatureServiceLocal {

	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000.
	 */
	private static final long DAY = 86400000L;

	@PersistenceContext(unitName="oblebex.db")
	private EntityManager em;

	@Override
	public Temperature getCurrentTemperature(Sensor sensor) {
		return first(em.createQuery("SELECT t FROM Temperature t WHERE t.sensor.id = :sensor "
				+ "ORDER BY t.gather.gatherTime DESC", Temperature.class)
				.setParameter("sensor", sensor.getId()).setMaxResults(1).getResultList());
	}

	@Override
	public List<Temperature> getDayTemperatures(Sensor sensor) {
		return getLastDaysTemperatures(sensor, 1);
	}

	@Override
	public List<Temperature> getWeekTemperatures(Sensor sensor) {
		return getLastDaysTemperatures(sensor, 7);
	}

	@Override
	public List<Temperature> getMonthTemperatures(Sensor sensor) {
		return getLastDaysTemperatures(sensor, 30);
	}

	@Override
	public List<Temperature> getYearTemperatures(Sensor sensor) {
		return getLastDaysTemperatures(sensor, 365);
	}

	private List<Temperature> getLastDaysTemperatures(Sensor sensor, int days) {
		Date now = new Date();
		// Multiplying by the long DAY widens days to long, so 365 days gives 31,536,000,000 ms
		// with no int overflow; the window runs from that far back up to the same now.
		return getCustomIntervalTemperatures(sensor, new Date(now.getTime() - days * DAY), now);
	}

	@Override
	public List<Temperature> getCustomIntervalTemperatures(Sensor sensor, Date from, Date to) {
		// BETWEEN includes both ends, so a gather exactly at from or to is returned.
		return em.createQuery("SELECT t FROM Temperature t WHERE t.sensor.id = :sensor "
				+ "AND t.gather.gatherTime BETWEEN :from AND :to ORDER BY t.gather.gatherTime", Temperature.class)
				.setParameter("sensor", sensor.getId()).setParameter("from", from).setParameter("to", to)
				.getResultList();
	}

	@Override
	public float getAverageTemperature(Sensor sensor, Date from, Date to) {
		Double avg = em.createQuery("SELECT AVG(t.temp) FROM Temperature t WHERE t.sensor.id = :sensor "
				+ "AND t.gather.gatherTime BETWEEN :from AND :to", Double.class)
				.setParameter("sensor", sensor.getId()).setParameter("from", from).setParameter("to", to)
				.getSingleResult();
		// AVG over no rows yields null rather than zero, which becomes NaN here.
		return avg == null ? Float.NaN : avg.floatValue();
	}

	@Override
	public Temperature getMaxTemperature(Sensor sensor, Date from, Date to) {
		return getOrderedFirst(sensor, from, to, "DESC");
	}

	@Override
	public Temperature getMinTemperature(Sensor sensor, Date from, Date to) {
		return getOrderedFirst(sensor, from, to, "ASC");
	}

	/**
	 * order is pasted into the query text, so it must be ASC or DESC; equal temperatures come back
	 * in no set order.
	 */
	private Temperature getOrderedFirst(Sensor sensor, Date from, Date to, String order) {
		return first(em.createQuery("SELECT t FROM Temperature t WHERE t.sensor.id = :sensor "
				+ "AND t.gather.gatherTime BETWEEN :from AND :to ORDER BY t.temp " + order, Temperature.class)
				.setParameter("sensor", sensor.getId()).setParameter("from", from).setParameter("to", to)
				.setMaxResults(1).getResultList());
	}

	private static Temperature first(List<Temperature> temperatures) {
		return temperatures.isEmpty() ? null : temperatures.get(0);
	}
}
