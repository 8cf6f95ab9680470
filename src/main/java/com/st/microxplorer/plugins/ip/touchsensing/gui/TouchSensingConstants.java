/*
 * Names the touch sensing parameters the plugin reads and writes. The two arrays run in parallel:
 * index 0 pairs the touch key count with the "TOUCHKEY" IO prefix, and index 1 pairs the linear
 * and rotary count with "LINROT".
 */
package com.st.microxplorer.plugins.ip.touchsensing.gui;

/** Sensor k of a type has the IO reference type + k + "_IO"; its count stands at the same index. */
public final class TouchSensingConstants {
	private static final String[] SENSORS_TYPE_NBR_REF_PARAM = { "TSLPRM_TOTAL_TOUCHKEYS", "TSLPRM_TOTAL_LINROTS" };
	private static final String[] SENSOR_TYPE_IO_REF_PARAM = { "TOUCHKEY", "LINROT" };

	public static String getTouchsensing() {
		return "TOUCHSENSING";
	}

	public static String getTouchSensingEnabled() {
		return "TOUCHSENSING_Enabled";
	}

	/**
	 * Callers get the array itself, not a copy, so writing to it changes it for every user.
	 */
	public static String[] getSensorstypenbrrefparam() {
		return SENSORS_TYPE_NBR_REF_PARAM;
	}

	public static String[] getSensortypeiorefparam() {
		return SENSOR_TYPE_IO_REF_PARAM;
	}

	public static int getSensorstypenbrrefparamsize() {
		return SENSORS_TYPE_NBR_REF_PARAM.length;
	}
}
