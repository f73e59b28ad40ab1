/*
 * Serializable holder for one sensor reading: its placement type, measured value and an integer
 * priority.
 */
package oblebex.modules.heating.model;

import java.io.Serializable;

public class SensorData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public enum Type {
		INDOOR,
		OUTDOOR;
	}
	
	private Type sensorType;
	private float value;
	/**
	 * The regulator weights non-OUTDOOR values by this, e.g. priorities 2 and 1 on 20 and 23 give
	 * (40+23)/3 = 21. If priorities sum to zero, it falls back to a plain mean of INDOOR values.
	 */
	private int priority;
		
	public SensorData() {}

	public SensorData(Type type, int priority, float value) {
		this.sensorType = type;
		this.priority = priority;
		this.value = value;
	}

	public Type getSensorType() {
		return sensorType;
	}
	public void setSensorType(Type sensorType) {
		this.sensorType = sensorType;
	}
	public float getValue() {
		return value;
	}
	public void setValue(float value) {
		this.value = value;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public String toString() {
		return "SensorData [sensorType=" + sensorType + ", value=" + value + 
				", priority=" + priority + "]";
	}
}
