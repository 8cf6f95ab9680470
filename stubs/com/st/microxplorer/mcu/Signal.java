/* Stand-in for the host tool's pin signal. */
package com.st.microxplorer.mcu;

public class Signal {
	private final String name;

	public Signal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
