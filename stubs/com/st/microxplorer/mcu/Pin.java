/* Stand-in for the host tool's MCU pin, with the signal ("" when none) and mode mapped on it. */
package com.st.microxplorer.mcu;

public class Pin {
	private final String name;
	private final String mappedSignal;
	private final Mode mappedMode;

	public Pin(String name, String mappedSignal, Mode mappedMode) {
		this.name = name;
		this.mappedSignal = mappedSignal;
		this.mappedMode = mappedMode;
	}

	public String getName() {
		return name;
	}

	public String getMappedSignal() {
		return mappedSignal;
	}

	public Mode getMappedMode() {
		return mappedMode;
	}

	public boolean isFree() {
		return mappedSignal.isEmpty() && (mappedMode == null);
	}

	public boolean isSingleMapped() {
		return !mappedSignal.isEmpty();
	}
}
