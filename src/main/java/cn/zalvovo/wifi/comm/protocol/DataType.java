/*
 * Maps each wire data type to the Java type name it stands for; getType returns that name through
 * a switch, and a null argument makes the switch throw NullPointerException.
 */
package cn.zalvovo.wifi.comm.protocol;

public enum DataType {
	BYTE("byte"), INT("int"), STRING("String"), BYTES("bytes"), SHORT("short");

	private String type;

	DataType(String type) {
		this.type = type;
	}

	public static String getType(DataType dataType) {
		String type = "";
		switch (dataType) {
		case BYTE:
			type = DataType.BYTE.type;
			break;
		case INT:
			type = DataType.INT.type;
			break;
		case STRING:
			type = DataType.STRING.type;
			break;
		case BYTES:
			type = DataType.BYTES.type;
			break;
		case SHORT:
			type = DataType.SHORT.type;
			break;
		}
		return type;
	}
}
