/* Stand-in for the host tool's main class: opens an MCU from the arguments and shows each enabled plugin. */
package com.st.microxplorer.maingui;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

public class STM32CubeMX {
	public static void main(String[] args) {
		for (IPUIPlugin plugin : open(args)) {
			JFrame frame = new JFrame(plugin.getClass().getSimpleName());
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(plugin.getUI());
			frame.pack();
			frame.setVisible(true);
		}
	}

	/** Opens an MCU with "PIN:SIGNAL" pins and "NAME=VALUE" touch sensing values; returns its enabled plugins. */
	public static List<IPUIPlugin> open(String... args) {
		Mcu mcu = new Mcu();
		new MxSystem(mcu);
		IP touchSensing = new IP("TOUCHSENSING", "TOUCHSENSING_MODE=software", "TSLPRM_TOTAL_TOUCHKEYS=0",
				"TSLPRM_TOTAL_LINROTS=0", "TOUCHKEY1_IO=", "LINROT1_IO=", "TSLPRM_TOTAL_OBJECTS=0",
				"TSC_ACTIVE_CHANNELS=0", "TSLPRM_ACQ_MAX=255", "TSLPRM_IODEF=TSC_IODEF_OUT_PP_LOW");
		mcu.getListOfIP().add(touchSensing);
		mcu.getListOfIP().add(new IP("TSC", "MaxCountValue=8191", "IODefaultMode=TSC_IODEF_OUT_PP_LOW"));
		mcu.modes.add("TOUCHSENSING_Enabled");
		for (String arg : args) {
			String[] pair = arg.split("[:=]", 2);
			if (arg.contains(":")) {
				String io = pair[1].replaceFirst("^TSC?_", "");
				mcu.pins.add(new Pin(pair[0], pair[1], new Mode(io + "-Channel", io)));
			} else {
				touchSensing.getParameter(pair[0]).setCurrentValue(pair[1]);
			}
		}
		List<IPUIPlugin> plugins = new ArrayList<>();
		for (IP ip : mcu.getListOfIP()) {
			IPUIPlugin plugin = IpPluginManagement.enablePlugin(ip);
			if (plugin != null) {
				plugins.add(plugin);
			}
		}
		return plugins;
	}
}
