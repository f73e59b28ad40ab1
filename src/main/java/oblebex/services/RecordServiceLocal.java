package oblebex.services;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

import oblebex.model.Module;
import oblebex.model.Record;

@Local
public interface RecordServiceLocal {

	public Record createRecord(Date recordtime, String value, boolean status, Module module);
	/**
	 * The module's records whose value starts with the given text, newest first, at most n.
	 */
	public List<Record> getLastNRecordsWithValue(Module module, String value, int n);
	/**
	 * The module's records whose value starts with the given text and whose time lies in the
	 * interval, oldest first.
	 */
	public List<Record> getRecordsWithValueInDateInterval(Module module, String value, Date from, Date to);
}
