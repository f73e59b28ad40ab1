/*
 * Entity for one timed event of a module: free-text value, a boolean status and the time it
 * happened. RecordService matches records by how their value begins and orders them by recordtime
 * and then id, so the leading text of value acts as the kind of event.
 */
package oblebex.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An event of a module, e.g. "Heating state changed at temp: 21.5" with status true for on.
 */
@Entity
public class Record implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Temporal(TemporalType.TIMESTAMP)
	private Date recordtime;

	private String value;
	private boolean status;

	/**
	 * Not cascaded, so the module must already be stored; RecordService.createRecord loads it by
	 * id before linking.
	 */
	@ManyToOne
	private Module module;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Date getRecordtime() {
		return recordtime;
	}
	public void setRecordtime(Date recordtime) {
		this.recordtime = recordtime;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public Module getModule() {
		return module;
	}
	public void setModule(Module module) {
		this.module = module;
	}
}
