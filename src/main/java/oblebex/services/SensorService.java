/*
 * Stateless bean that lists sensors in id order, finds one by id or by serial code, and saves
 * changes to one.
 */
package oblebex.services;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import oblebex.model.Sensor;

@Stateless
public class SensorService implements SensorServiceLocal {

	@PersistenceContext(unitName="oblebex.db")
	private EntityManager em;

	@Override
	public List<Sensor> getAll() {
		return em.createQuery("SELECT s FROM Sensor s ORDER BY s.id", Sensor.class).getResultList();
	}

	@Override
	public Sensor getById(int id) {
		return em.find(Sensor.class, id);
	}

	@Override
	public Sensor getByUsc(String usc) {
		List<Sensor> sensors = em.createQuery("SELECT s FROM Sensor s WHERE s.usc = :usc", Sensor.class)
				.setParameter("usc", usc).getResultList();
		// The code is unique, so the list holds zero or one row; an empty list gives null instead
		// of the exception getSingleResult would throw.
		return sensors.isEmpty() ? null : sensors.get(0);
	}

	@Override
	public Sensor updateSensor(Sensor sensor) {
		return em.merge(sensor);
	}
}
