/* Stand-in for the host tool's base class of an IP plugin. */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Component;

public abstract class IPUIPlugin {
	protected IP ip;
	protected Mcu mcu = MxSystem.getMxMcu();
	protected String mState;

	public abstract Component getUI();

	public abstract void onEnable();

	public abstract void setConfigurationState();

	public void onDisable() {
		// the host's own work on a disabled plugin, which this stand-in has not
	}

	public void updateDiagram() {
		// the host redraws its pinout diagram, which this stand-in has not
	}

	public String getState() {
		return mState;
	}
}
