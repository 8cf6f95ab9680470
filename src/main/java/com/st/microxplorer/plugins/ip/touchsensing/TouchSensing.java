package com.st.microxplorer.plugins.ip.touchsensing;

import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.touchsensing.gui.TouchSensingConstants;
import com.st.microxplorer.plugins.ip.touchsensing.gui.TouchSensingManager;
import com.st.microxplorer.plugins.ip.touchsensing.gui.TouchSensingPanel;
import com.st.microxplorer.plugins.ip.touchsensing.gui.TouchSensingParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TouchSensing extends IPUIPlugin implements PropertyChangeListener {
	static final Logger LOGGER = Logger.getLogger(TouchSensing.class.getName());
	private TouchSensingPanel touchSensingPanel = null;
	private TouchSensingManager touchSensingManager = null;
	private TouchSensingParametersView touchSensingParametersView = null;
	protected List<Parameter> parameters;

	/**
	 * The first call builds the view from the touchSensingManager field as it stands, so onEnable
	 * must already have created the manager. Later calls save the parameters before rebuilding so
	 * they can be restored afterwards.
	 */
	private TouchSensingParametersView getTouchSensingParametersView() {
		if (touchSensingParametersView == null) {
			touchSensingParametersView = new TouchSensingParametersView(touchSensingManager);
		} else {
			touchSensingManager.saveParameterToBeThenRestored();
			touchSensingParametersView.rebuild();
		}
		return touchSensingParametersView;
	}

	private TouchSensingManager getTouchSensingManager() {
		if (touchSensingManager == null) {
			touchSensingManager = new TouchSensingManager(ip);
		}
		return touchSensingManager;
	}

	private TouchSensingPanel getTouchSensingPanel() {
		if (touchSensingPanel == null) {
			touchSensingPanel = new TouchSensingPanel(this, getTouchSensingManager(),
					getTouchSensingParametersView());
		} else {
			touchSensingPanel.update();
		}
		return touchSensingPanel;
	}

	public Component getUI() {
		// Creates or rebuilds the view before the panel is built or updated. When the panel is
		// first created, the view is requested again and rebuilt.
		getTouchSensingParametersView();

		return getTouchSensingPanel();
	}

	@Override
	public void onDisable() {
		// onEnable adds this listener back, so events reach this plugin only while it is enabled.
		MxSystem.getMxSystem().removePropertyChangeListener(this);
		if (touchSensingManager != null) {
			// The list is cleared here because onEnable appends to it from the mapped pins;
			// otherwise channels would be duplicated after re-enabling.
			touchSensingManager.getChannelsList().clear();
			getTouchSensingManager().restoreDefault();

		}

		super.onDisable();

	}

	public void onEnable() {
		MxSystem.getMxSystem().addPropertyChangeListener(this);

		getTouchSensingManager();

		// initialise the channels belonging to mcu
		for (Pin mappedPin : MxSystem.getMxMcu().getMappedPins()) {
			// Only modes whose internal name contains "-Channel" count as channels. The mode's
			// display name is what goes into the list.
			if ((mappedPin.getMappedMode() != null) && (mappedPin.getMappedMode().getInternalName().contains("-Channel"))) {
				this.touchSensingManager.getChannelsList().add(mappedPin.getMappedMode().getName());
			}
		}

		if (!this.touchSensingManager.getChannelsList().isEmpty()) {
			// sorting the channels list according the channel instances number
			this.touchSensingManager.channelsListSort();

			// make unavailable the removal of unused channels
			this.touchSensingManager.channelsUnused();
		}

		// collect the sensorstype refparameters values in order to initialize existing Sensors and IOs
		if (!this.touchSensingManager.getChannelsList().isEmpty()
				&& (TouchSensingConstants.getSensorstypenbrrefparam() != null)) {
			// Sensor counts above 1 need their extra IOs created first, with j passed as both the
			// old and the new count. A count of 0 is skipped.
			for (int i = 0; i < TouchSensingConstants.getSensorstypenbrrefparamsize(); i++) {
				int j = Integer.parseInt(ip.getParameterValue(TouchSensingConstants.getSensorstypenbrrefparam()[i], null));
				if (j != 0) {
					if (j > 1) {
						this.touchSensingManager.increaseNbIO(TouchSensingConstants.getSensorstypenbrrefparam()[i],
								TouchSensingConstants.getSensortypeiorefparam()[i], j, j, true);
					}

					this.touchSensingManager.refIoSensorUpdate(TouchSensingConstants.getSensorstypenbrrefparam()[i],
							TouchSensingConstants.getSensortypeiorefparam()[i]);
				}
			}
		}
		// update the list of Capsensor,IOs
		Map<String, String> currentParameterValuesMap = ip.getCurrentParameterValues();
		this.touchSensingManager.mapUpdates(currentParameterValuesMap);
	}

	/**
	 * Reacts to MCU events: disables the plugin when touch sensing is turned off, keeps the IOs in sync with mode and
	 * pin changes, copies TSC acquisition settings and keeps the sensor IO counts up to date.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// An IP parameter update on touch sensing that leaves the enabled mode unset turns the
		// plugin off.
		if (evt.getSource().equals(mcu) && evt.getOldValue().equals(TouchSensingConstants.getTouchsensing())
				&& evt.getPropertyName().equals("EventMcuUpdateIPParameters")
				&& (!mcu.isModeCurrentlySet(TouchSensingConstants.getTouchSensingEnabled()))) {

			onDisable();
		}
		// if signal IO mode changed, update the list of modified IO and the related mode ( TS or TSC) actual title
		if (evt.getPropertyName().equals("EventMcuChangeMode")
				&& ((evt.getOldValue().equals("TS"))
						|| (evt.getOldValue().equals("TSC")))) {

			String io = ((Mode) evt.getNewValue()).getInternalName();
			// True when the new mode's internal name appears anywhere in the current pinout
			// description.
			boolean iotest = (((Mcu) evt.getSource()).getCurrentPinoutDescription().contains(io));
			if (io.contains("IO")) {
				// activate the concerned sensor in concerned reference
				touchSensingManager.ioActivateDeActivate(io, iotest);
			}
			setConfigurationState();

			super.updateDiagram();

		}
		// if signal IO pin changed, update the list of modified IO and the related mode ( TS or TSC) ancient
		// title
		if (evt.getPropertyName().equals("EventMcuChangePin")
				&& ((evt.getOldValue().equals("TS"))
						|| (evt.getOldValue().equals("TSC")))) {
			// This stays false when no pinout item mentions the signal.
			boolean iotest = false;
			String io = ((Signal) evt.getNewValue()).getName();

			// The pinout description is a comma-separated list of "pin:signal" items. The first
			// item containing the signal decides, and the pin name is the text before ":".
			List<String> items = Arrays.asList(((Mcu) evt.getSource()).getCurrentPinoutDescription().split(","));
			for (String item : items) {
				if (item.contains(io)) {
					String pinName = item.split(":")[0];
					Pin pin = ((Mcu) evt.getSource()).getPin(pinName);
					// True when the pin has no signal, is free, or is not single-mapped.
					iotest = (pin.getMappedSignal().isEmpty() || pin.isFree() || !pin.isSingleMapped());
					break;
				}
			}
			if (io.contains("IO")) {
				// Strips the "TS_" or "TSC_" prefix, e.g. "TSC_G1_IO2" becomes "G1_IO2".
				io = io.replace(evt.getOldValue() + "_", "");
				// activate the concerned sensor in concerned reference
				touchSensingManager.ioActivateDeActivate(io, iotest);
			}
			setConfigurationState();
			super.updateDiagram();
		}

		if (evt.getPropertyName().equals("EventMcuChangeMode")
				&& (evt.getOldValue().equals("TOUCHSENSING,TS"))) {

			onDisable();
		}
		/*
		 * Copy the acquisition max count and IO default mode from the first TSC IP into the touch sensing
		 * parameters, then refresh the parameters view.
		 */

		if (evt.getPropertyName().equals("EventMcuSetIPParameter")
				&& (evt.getOldValue().equals("TSC"))) {

			// Only the first IP named "TSC" is copied from.
			for (IP ipItem : ((Mcu) evt.getSource()).getListOfIP()) {
				if ("TSC".equals(ipItem.getName())) {

					if (ipItem.getCurrentParameterValues().containsKey("MaxCountValue")) {
						ip.setParameterValue("TSLPRM_ACQ_MAX",
								ipItem.getCurrentParameterValues().get("MaxCountValue"));
					}
					if (ipItem.getCurrentParameterValues().containsKey("IODefaultMode")) {
						ip.setParameterValue("TSLPRM_IODEF", ipItem.getCurrentParameterValues().get("IODefaultMode"));
					}
					// update the parameters view
					getTouchSensingParametersView();
					break;
				}
			}
		}

		// update the list of Capsensor,IOs
		if (evt.getPropertyName().equals("EventMcuSetIPParameter")
				&& (evt.getOldValue().equals(TouchSensingConstants.getTouchsensing()))) {
			int oldValue = 0;
			int nextValue = 0;
			String sensorName = null;
			String sensorType = null;
			String oldValueString = touchSensingManager.getOldValueString();
			String nextValueString = touchSensingManager.getNextValueString();
			String updatedItem = touchSensingManager.getUpdatedItem();
			String tabName = touchSensingManager.getTabName();

			// Switching TOUCHSENSING_MODE to "hardware" reworks the IO names, then fires a mode
			// change carrying the hardware/software channel list.
			if (nextValueString.equals("hardware") && updatedItem.equals("TOUCHSENSING_MODE")) {

				// update UI, signal IO name and signal parameter for HW touching mode
				touchSensingManager.ioSwHwAcquisitionModeManagement();

				MxSystem.getMxSystem().firePropertyChange("EventMcuChangeMode", TouchSensingConstants.getTouchsensing(),
						touchSensingManager.getChannelsHwSwList());

				setConfigurationState();

				super.updateDiagram();

			}
			// Keep the ref nb IO parameters values up to date by increasing or decreasing the nb IO in the UI parameters
			if ((!(oldValueString.equals("")) && !(nextValueString.equals("")) && !(updatedItem.equals("")))
					&& (updatedItem.contains("TSLPRM")) && (tabName.equals("Sensors selection"))) {
				// A non-numeric old or new value counts as 0.
				try {
					oldValue = Integer.parseInt(oldValueString);
				} catch (final NumberFormatException e) {
					// not a number, keep 0
				}
				try {
					nextValue = Integer.parseInt(nextValueString);
				} catch (final NumberFormatException e) {
					// not a number, keep 0
				}
				if (!(oldValueString.equals(nextValueString))) {

					// updatedItem must be one of the sensor-type count parameters. Both constant
					// arrays share the same index.
					int index = Arrays.asList(TouchSensingConstants.getSensorstypenbrrefparam()).indexOf(updatedItem);
					sensorName = TouchSensingConstants.getSensorstypenbrrefparam()[index];
					sensorType = TouchSensingConstants.getSensortypeiorefparam()[index];

					// IOs are added only when the count grows beyond 1 and removed only when it
					// shrinks from above 1. For example, 1→3 adds IOs and 3→1 removes them, while
					// 0→1 or 1→0 only refreshes the references.
					if ((nextValue > 1) && (oldValue < nextValue)) {
						touchSensingManager.increaseNbIO(sensorName, sensorType, oldValue, nextValue, false);
					} else if (oldValue > nextValue && oldValue > 1) {
						touchSensingManager.decreaseNbIO(sensorName, sensorType, oldValue, nextValue);
					}
					touchSensingManager.refIoSensorUpdate(sensorName, sensorType, oldValue, nextValue);
					// Records the new value as the last one applied to this item.
					touchSensingManager.getOldParameterValue().put(updatedItem, nextValueString);

					setConfigurationState();
					super.updateDiagram();
				}
			}
			// The pending change is cleared after every touch-sensing parameter event, so a later
			// event does not reapply it.
			getTouchSensingPanel().rebuild();
			touchSensingManager.setOldValueString("");
			touchSensingManager.setNextValueString("");
			touchSensingManager.setUpdatedItem("");
		}

	}

	/**
	 * Starts from the manager's state and forces "Error" when there are no sensor objects or more
	 * objects than active channels. For example, 5 objects on 4 active channels gives "Error".
	 */
	public void setConfigurationState() {
		touchSensingManager.setConfigurationState();
		String state = touchSensingManager.getConfigurationState();

		String totalObjectParamValue = touchSensingManager
				.getParam(touchSensingManager.getIp().getParameter("TSLPRM_TOTAL_OBJECTS")).getCurrentValue();
		String activeChannelsParamValue = touchSensingManager
				.getParam(touchSensingManager.getIp().getParameter("TSC_ACTIVE_CHANNELS")).getCurrentValue();

		// Non-numeric parameter values are treated as 0.
		int totalObjectParamValueInt = 0, activeChannelsParamValueInt = 0;
		try {
			totalObjectParamValueInt = Integer.parseInt(totalObjectParamValue);
		} catch (final NumberFormatException e) {
			// not a number, keep 0
		}
		try {
			activeChannelsParamValueInt = Integer.parseInt(activeChannelsParamValue);
		} catch (final NumberFormatException e) {
			// not a number, keep 0
		}
		// no sensor objects, or more objects than active channels, is an error unless the IP is unused
		if ((totalObjectParamValue.equals("0")) || (totalObjectParamValueInt > activeChannelsParamValueInt)) {
			if (!"NOT_USED".equals(state)) {
				state = "Error";
			}
		}

		mState = state;

	}

	/**
	 * Registers this plugin for IPs matching "TOUCHSENSING.*", then starts the main application.
	 */
	public static void main(String[] args) {

		IpPluginManagement.registerViewForDebug(TouchSensing.class, "TOUCHSENSING.*");

		STM32CubeMX.main(args);
	}

}
