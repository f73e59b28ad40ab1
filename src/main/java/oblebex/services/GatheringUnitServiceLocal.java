package oblebex.services;

import java.util.List;

import javax.ejb.Local;

import oblebex.model.GatheringUnit;

@Local
public interface GatheringUnitServiceLocal {

	public List<GatheringUnit> getAll();
	public GatheringUnit getById(int id);
	public GatheringUnit createGatheringUnit(GatheringUnit gatheringUnit);
	public GatheringUnit updateGatheringUnit(GatheringUnit gatheringUnit);
	/**
	 * The argument only supplies the id of the unit to remove.
	 */
	public void removeGatheringUnit(GatheringUnit gatheringUnit);
}
