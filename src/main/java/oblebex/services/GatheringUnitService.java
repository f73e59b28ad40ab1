/*
 * Stateless bean giving create, read, update and delete access to gathering units through the
 * oblebex.db persistence unit.
 */
package oblebex.services;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import oblebex.model.GatheringUnit;

@Stateless
public class GatheringUnitService implements GatheringUnitServiceLocal {

	@PersistenceContext(unitName="oblebex.db")
	private EntityManager em;

	@Override
	public List<GatheringUnit> getAll() {
		return em.createQuery("SELECT g FROM GatheringUnit g ORDER BY g.id", GatheringUnit.class).getResultList();
	}

	@Override
	public GatheringUnit getById(int id) {
		return em.find(GatheringUnit.class, id);
	}

	@Override
	public GatheringUnit createGatheringUnit(GatheringUnit gatheringUnit) {
		em.persist(gatheringUnit);
		return gatheringUnit;
	}

	@Override
	public GatheringUnit updateGatheringUnit(GatheringUnit gatheringUnit) {
		// Returns the managed copy; the passed object stays detached.
		return em.merge(gatheringUnit);
	}

	@Override
	public void removeGatheringUnit(GatheringUnit gatheringUnit) {
		// Reloads by id because remove needs a managed instance; if no unit has that id, find
		// gives null and remove throws IllegalArgumentException.
		GatheringUnit gu = em.find(GatheringUnit.class, gatheringUnit.getId());
		em.remove(gu);
	}
}
