/*
 * Drives the touch sensing plugin through the host classes under stubs. Each test opens a fresh
 * MCU with pins and values, then edits the view's tables or fires host events, and checks the IP's
 * parameters and the plugin's state. value gives null once a parameter has been removed.
 */
package com.st.microxplorer.plugins.ip.touchsensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;

/** Each feature of the plugin, from the start the program makes. */
public class TouchSensingTest {
	private TouchSensing plugin;
	private IP ip;

	private void open(String... args) {
		// The class is registered before opening, so enablePlugin finds it when the IPs are
		// enabled. The pattern matches "TOUCHSENSING" but not "TSC".
		IpPluginManagement.registerViewForDebug(TouchSensing.class, "TOUCHSENSING.*");
		plugin = (TouchSensing) STM32CubeMX.open(args).get(0);
		// Index 0 is the touch sensing IP, which open adds first.
		ip = MxSystem.getMxMcu().getListOfIP().get(0);
	}

	private void start() {
		// The pins are given out of order, with G10 last.
		open("PB5:TSC_G2_IO2", "PB4:TSC_G2_IO1", "PA9:TSC_G10_IO1", "TSLPRM_TOTAL_TOUCHKEYS=2");
	}

	private String value(String name) {
		return ip.getParameterValue(name, null);
	}

	/** Types the value in the row of the name, in the tab of the shown view. */
	private void edit(String tab, String name, String value) {
		// Index 1 assumes the UI holds the state label first and the parameters view second, as
		// TouchSensingPanel adds them.
		JTabbedPane view = (JTabbedPane) ((Container) plugin.getUI()).getComponent(1);
		JTable table = (JTable) ((JScrollPane) view.getComponentAt(view.indexOfTab(tab))).getViewport().getView();
		// A name missing from the tab leaves everything unchanged, with no failure.
		for (int row = 0; row < table.getRowCount(); row++) {
			if (table.getValueAt(row, 0).equals(name)) {
				table.setValueAt(value, row, 1);
				return;
			}
		}
	}

	@Test
	public void startGivesSensorsChannelsInNumericOrder() {
		start();
		// PB5 is listed before PB4, yet key 1 gets G2_IO1. The expected order is numeric, which
		// also puts G2 before G10.
		assertEquals("G2_IO1", value("TOUCHKEY1_IO"));
		assertEquals("G2_IO2", value("TOUCHKEY2_IO"));
		assertEquals("3", value("TSC_ACTIVE_CHANNELS"));
		assertEquals("OK", plugin.getState());
	}

	@Test
	public void sensorCountEditsAddAndRemoveIOs() {
		start();
		// Raising the count to 3 should hand the third key the only free channel, G10_IO1, and
		// make the object total 3.
		edit("Sensors selection", "TSLPRM_TOTAL_TOUCHKEYS", "3");
		assertEquals("G10_IO1", value("TOUCHKEY3_IO"));
		assertEquals("3", value("TSLPRM_TOTAL_OBJECTS"));
		edit("Sensors selection", "TSLPRM_TOTAL_TOUCHKEYS", "1");
		// After lowering the count, the references of keys 2 and 3 are removed, not just emptied,
		// so value gives null.
		assertNull(value("TOUCHKEY2_IO"));
		assertNull(value("TOUCHKEY3_IO"));
		// A non-numeric count counts as 0, which should clear key 1's channel.
		edit("Sensors selection", "TSLPRM_TOTAL_TOUCHKEYS", "none");
		assertEquals("", value("TOUCHKEY1_IO"));
		assertEquals("Error", plugin.getState());
	}

	@Test
	public void moreObjectsThanChannelsIsAnError() {
		start();
		// Only G10_IO1 is free, so LINROT1 gets it and LINROT2 stays empty. The object total is 2
		// touch keys plus 2 linrots, which is 4.
		edit("Sensors selection", "TSLPRM_TOTAL_LINROTS", "2");
		assertEquals("G10_IO1", value("LINROT1_IO"));
		assertEquals("", value("LINROT2_IO"));
		assertEquals("4", value("TSLPRM_TOTAL_OBJECTS"));
		assertEquals("Error", plugin.getState());
	}

	@Test
	public void modeChangeActivatesOnlyAChannelOfThePinout() {
		open("PB4:TSC_G2_IO1", "TSLPRM_TOTAL_TOUCHKEYS=1");
		// This takes out PB4, the only pin, so the mode change that follows has no pin carrying
		// G2_IO1.
		Pin pin = MxSystem.getMxMcu().pins.remove(0);
		MxSystem.getMxSystem().firePropertyChange("EventMcuChangeMode", "TSC", new Mode("G2_IO1", "G2_IO1"));
		assertEquals("", value("TOUCHKEY1_IO"));
		MxSystem.getMxMcu().pins.add(pin);
		MxSystem.getMxSystem().firePropertyChange("EventMcuChangeMode", "TSC", new Mode("G2_IO1", "G2_IO1"));
		assertEquals("G2_IO1", value("TOUCHKEY1_IO"));
	}

	@Test
	public void pinChangeDeactivatesTheChannel() {
		start();
		MxSystem.getMxSystem().firePropertyChange("EventMcuChangePin", "TSC", new Signal("TSC_G2_IO1"));
		// Dropping the pin's signal should free G2_IO1 from key 1 and leave 2 active channels.
		assertEquals("", value("TOUCHKEY1_IO"));
		assertEquals("2", value("TSC_ACTIVE_CHANNELS"));
	}

	@Test
	public void tscMaxCountIsCopied() {
		start();
		// Index 1 is the TSC IP. Its default of 8191 differs from the 255 of TSLPRM_ACQ_MAX, so
		// the copy is visible.
		MxSystem.getMxMcu().getListOfIP().get(1).setParameterValue("MaxCountValue", "511");
		assertEquals("511", value("TSLPRM_ACQ_MAX"));
	}

	@Test
	public void hardwareModeAnnouncesTscSignals() {
		start();
		List<Object> signals = new ArrayList<>();
		MxSystem.getMxSystem().addPropertyChangeListener("EventMcuChangeMode", evt -> signals.add(evt.getNewValue()));
		edit("Parameter Settings", "TOUCHSENSING_MODE", "hardware");
		// One mode event is expected, carrying all three channels with the "TSC_" prefix in
		// numeric channel order.
		assertEquals(Arrays.asList(Arrays.asList("TSC_G2_IO1", "TSC_G2_IO2", "TSC_G10_IO1")), signals);
	}

	@Test
	public void disablingRestoresDefaults() {
		start();
		// Removing the enabled mode before the update event makes the plugin see touch sensing as
		// disabled.
		MxSystem.getMxMcu().modes.remove("TOUCHSENSING_Enabled");
		MxSystem.getMxSystem().firePropertyChange("EventMcuUpdateIPParameters", "TOUCHSENSING", null);
		assertEquals("0", value("TSLPRM_TOTAL_TOUCHKEYS"));
		assertNull(value("TOUCHKEY2_IO"));
	}
}
