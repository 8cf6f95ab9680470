/* Stand-in for the host tool's IP: its parameters, kept sorted by name. */
package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import java.util.Map;
import java.util.TreeMap;

public class IP {
	private final String name;
	private final Map<String, Parameter> parameters = new TreeMap<>();

	/** Each default is "NAME=VALUE". */
	public IP(String name, String... defaults) {
		this.name = name;
		for (String nameValue : defaults) {
			String[] pair = nameValue.split("=", 2);
			parameters.put(pair[0], new Parameter(pair[0], pair[1]));
		}
	}

	public String getName() {
		return name;
	}

	public Parameter getParameter(String name) {
		return parameters.get(name);
	}

	public Map<String, Parameter> getParameters() {
		return parameters;
	}

	public String getParameterValue(String name, Object context) {
		Parameter parameter = parameters.get(name);
		return (parameter == null) ? null : parameter.getCurrentValue();
	}

	public Map<String, String> getCurrentParameterValues() {
		Map<String, String> values = new TreeMap<>();
		parameters.forEach((parameterName, parameter) -> values.put(parameterName, parameter.getCurrentValue()));
		return values;
	}

	/** Sets the value, creating the parameter when missing, then announces it as the host does. */
	public void setParameterValue(String name, String value) {
		parameters.computeIfAbsent(name, parameterName -> new Parameter(parameterName, value)).setCurrentValue(value);
		MxSystem.getMxSystem().firePropertyChange("EventMcuSetIPParameter", this.name, name);
	}
}
