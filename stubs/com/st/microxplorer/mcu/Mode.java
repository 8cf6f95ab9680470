/* Stand-in for the host tool's pin mode. */
package com.st.microxplorer.mcu;

public class Mode {
	private final String internalName;
	private final String name;

	public Mode(String internalName, String name) {
		this.internalName = internalName;
		this.name = name;
	}

	public String getInternalName() {
		return internalName;
	}

	public String getName() {
		return name;
	}
}
