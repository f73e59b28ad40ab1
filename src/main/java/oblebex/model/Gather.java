/*
 * Entity marking one moment of gathering. Each Temperature points to one of these, and the
 * temperature queries filter and sort by its gatherTime, since Temperature holds no time of its
 * own.
 */
package oblebex.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One gathering of temperatures.
 */
@Entity
public class Gather implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	/**
	 * Kept as a full date-and-time timestamp.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date gatherTime;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Date getGatherTime() {
		return gatherTime;
	}
	public void setGatherTime(Date gatherTime) {
		this.gatherTime = gatherTime;
	}
}
