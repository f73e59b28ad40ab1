package oblebex.modules.heating.model;

import java.io.Serializable;
import java.time.LocalTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQuery;

/**
 * A part of the day with its requested temperature. It is Serializable, as it travels to
 * clients.
 */
@Entity
@NamedQuery(name = "findAllDayPeriods", query = "SELECT dp FROM DayPeriod dp ORDER BY dp.startTime")
public class DayPeriod implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	// H2 1.4.200 fails to read a TIME column through getTimestamp, which EclipseLink uses for LocalTime.
	@Column(columnDefinition = "TIMESTAMP(9)")
	private LocalTime startTime;
	@Column(columnDefinition = "TIMESTAMP(9)")
	private LocalTime endTime;
	private float temperature;

	public DayPeriod() {}

	public DayPeriod(LocalTime start, LocalTime end, float temp) {
		this.startTime = start;
		this.endTime = end;
		this.temperature = temp;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public LocalTime getStartTime() {
		return startTime;
	}
	public void setStartTime(LocalTime startTime) {
		this.startTime = startTime;
	}
	public LocalTime getEndTime() {
		return endTime;
	}
	public void setEndTime(LocalTime endTime) {
		this.endTime = endTime;
	}
	public float getTemperature() {
		return temperature;
	}
	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}
}
