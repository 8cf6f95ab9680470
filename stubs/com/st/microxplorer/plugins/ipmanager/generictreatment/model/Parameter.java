/* Stand-in for the host tool's IP parameter; its current value starts at the default. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

public class Parameter {
	private final String name;
	private final String defaultValue;
	private String currentValue;

	public Parameter(String name, String defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
		this.currentValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}
}
