/*
 * Stateless bean that stores module events and reads them back by module and by the leading text
 * of their value.
 */
package oblebex.services;

import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import oblebex.model.Module;
import oblebex.model.Record;

@Stateless
public class RecordService implements RecordServiceLocal {

	@PersistenceContext(unitName="oblebex.db")
	private EntityManager em;

	@Override
	public Record createRecord(Date recordtime, String value, boolean status, Module module) {
		Record record = new Record();
		record.setRecordtime(recordtime);
		record.setValue(value);
		record.setStatus(status);
		// Loads the module by id so the record links to a managed instance; an id that matches
		// nothing leaves the module null.
		record.setModule(em.find(Module.class, module.getId()));
		em.persist(record);
		return record;
	}

	@Override
	public List<Record> getLastNRecordsWithValue(Module module, String value, int n) {
		// Appending % makes a prefix match, e.g. "Heating" finds "Heating state changed at temp:
		// 21.5"; a % or _ inside value also acts as a wildcard. Equal times fall back to the
		// higher id first.
		return em.createQuery("SELECT r FROM Record r WHERE r.module.id = :module AND r.value LIKE :value "
				+ "ORDER BY r.recordtime DESC, r.id DESC", Record.class)
				.setParameter("module", module.getId()).setParameter("value", value + "%")
				.setMaxResults(n).getResultList();
	}

	@Override
	public List<Record> getRecordsWithValueInDateInterval(Module module, String value, Date from, Date to) {
		return em.createQuery("SELECT r FROM Record r WHERE r.module.id = :module AND r.value LIKE :value "
				+ "AND r.recordtime BETWEEN :from AND :to ORDER BY r.recordtime, r.id", Record.class)
				.setParameter("module", module.getId()).setParameter("value", value + "%")
				.setParameter("from", from).setParameter("to", to).getResultList();
	}
}
