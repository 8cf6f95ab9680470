/*
 * Tracks which touch sensing channels are active and hands them to the sensors' IO reference
 * parameters on the IP. Activating a channel adds it to channelsList, which is kept in numeric
 * order. channelsUnused derives the free channels from that list, and refIoSensorUpdate assigns
 * them. increaseNbIO and decreaseNbIO add or remove the sensor references that a count change
 * implies, so a raised count needs increaseNbIO before refIoSensorUpdate reads the new references.
 * setConfigurationState writes the derived totals back to the IP, and restoreDefault removes the
 * added references and resets the values. The four string fields carry the view's last edit to
 * whoever reads them.
 */
package com.st.microxplorer.plugins.ip.touchsensing.gui;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Keeps the IP's channels and sensor IO references in step, and holds the view's pending change. */
public class TouchSensingManager {
	private final IP ip;
	/**
	 * Active channels without a signal prefix, such as "G2_IO1". ioActivateDeActivate never adds
	 * one twice and re-sorts the list after each addition.
	 */
	private final List<String> channelsList = new ArrayList<>();
	/**
	 * Null until ioSwHwAcquisitionModeManagement first runs. It is a snapshot, so later channel
	 * changes show only after that method runs again.
	 */
	private List<String> channelsHwSwList;
	/**
	 * Filled by mapUpdates. The view reads each name's old value here when a cell is edited, and
	 * "" stands for a name that was never saved.
	 */
	private final Map<String, String> oldParameterValue = new HashMap<>();
	/**
	 * Only "NOT_USED" or "OK" is ever set in this class.
	 */
	private String configurationState = "NOT_USED";
	private String oldValueString = "";
	private String nextValueString = "";
	private String updatedItem = "";
	private String tabName = "";

	public TouchSensingManager(IP ip) {
		this.ip = ip;
	}

	public IP getIp() {
		return ip;
	}

	/** The IP's parameter of the given parameter's name. */
	public Parameter getParam(Parameter parameter) {
		return ip.getParameter(parameter.getName());
	}

	public List<String> getChannelsList() {
		return channelsList;
	}

	public List<String> getChannelsHwSwList() {
		return channelsHwSwList;
	}

	/** The last value applied to each parameter. */
	public Map<String, String> getOldParameterValue() {
		return oldParameterValue;
	}

	/** Sorts the channels, named like G2_IO1, by group number, then IO number (G2 before G10). */
	public void channelsListSort() {
		// Splitting on runs of non-digits leaves an empty first item, because each name starts
		// with a letter. "G10_IO1" gives ["", "10", "1"], so index 1 is the group and index 2 is
		// the IO, both compared as numbers.
		channelsList.sort(Comparator.comparingInt((String channel) -> Integer.parseInt(channel.split("\\D+")[1]))
				.thenComparingInt(channel -> Integer.parseInt(channel.split("\\D+")[2])));
	}

	/** The channels that no IO reference holds, in channel order. */
	public List<String> channelsUnused() {
		List<String> unused = new ArrayList<>(channelsList);
		// Every value held by an "_IO" parameter is taken out of the copy. remove drops one
		// occurrence, which is enough because channelsList holds no duplicates. Values that are
		// not channels, such as "", remove nothing.
		ip.getParameters().values().stream().filter(parameter -> parameter.getName().endsWith("_IO"))
				.forEach(parameter -> unused.remove(parameter.getCurrentValue()));
		return unused;
	}

	/** Adds the empty IO references of the sensors past the old count (past 1 on init) up to the next one. */
	public void increaseNbIO(String sensorName, String sensorType, int oldValue, int nextValue, boolean init) {
		// With old 2 and next 3, only k = 3 runs and adds TOUCHKEY3_IO with an empty value. Sensor
		// 1's reference is never added here, so it has to exist already.
		for (int k = init ? 2 : Math.max(oldValue, 1) + 1; k <= nextValue; k++) {
			// putIfAbsent keeps a reference that already exists, together with its channel.
			ip.getParameters().putIfAbsent(sensorType + k + "_IO", new Parameter(sensorType + k + "_IO", ""));
		}
	}

	/** Removes the IO references of the sensors past the next count, keeping sensor 1's. */
	public void decreaseNbIO(String sensorName, String sensorType, int oldValue, int nextValue) {
		// With old 3 and next 1, k runs from 2 to 3 and removes TOUCHKEY2_IO and TOUCHKEY3_IO.
		// With next 0 the start is still 2, so sensor 1's reference survives.
		for (int k = Math.max(nextValue, 1) + 1; k <= oldValue; k++) {
			ip.getParameters().remove(sensorType + k + "_IO");
		}
	}

	/**
	 * Gives each of the first nextValue sensors that has no channel the first unused one, if one is left.
	 * A next count of 0 clears sensor 1's.
	 */
	public void refIoSensorUpdate(String sensorName, String sensorType, int oldValue, int nextValue) {
		// With a next count of 0 the loop below does not run, so sensor 1 is cleared here. This
		// line needs sensorType + "1_IO" to exist.
		if (nextValue == 0) {
			ip.getParameter(sensorType + "1_IO").setCurrentValue("");
		}
		for (int k = 1; k <= nextValue; k++) {
			// Each reference up to nextValue must exist, or the next check fails on null.
			// increaseNbIO provides the references from 2 upward.
			Parameter io = ip.getParameter(sensorType + k + "_IO");
			// The list is recomputed on every pass, so a channel handed out on an earlier pass is
			// not given out again. Take channels G2_IO1, G2_IO2 and G10_IO1, with keys 1 and 2
			// already holding the G2 channels. Raising the count to 3 leaves [G10_IO1] unused, and
			// key 3 takes it.
			List<String> unused = channelsUnused();
			// A reference counts as assigned only while it holds an active channel. An empty value
			// or a deactivated channel gets replaced, and it stays unchanged when no channel is
			// left.
			if (!channelsList.contains(io.getCurrentValue()) && !unused.isEmpty()) {
				io.setCurrentValue(unused.get(0));
			}
		}
	}

	/** Updates the sensors of the type's current count. */
	public void refIoSensorUpdate(String sensorName, String sensorType) {
		// The old and next counts are equal, so this only fills gaps in the existing references
		// and adds or removes none.
		refIoSensorUpdate(sensorName, sensorType, count(sensorName), count(sensorName));
	}

	public void mapUpdates(Map<String, String> values) {
		// Later values overwrite earlier ones of the same name.
		oldParameterValue.putAll(values);
	}

	public void saveParameterToBeThenRestored() {
		mapUpdates(ip.getCurrentParameterValues());
	}

	/**
	 * Activating adds the channel and gives it to a counted sensor that has none; deactivating removes it and
	 * clears every parameter that holds it.
	 */
	public void ioActivateDeActivate(String io, boolean active) {
		if (!active) {
			// The list stays in order after a removal, so no re-sort is needed.
			channelsList.remove(io);
			// Every parameter holding the channel is cleared, not only IO references.
			ip.getParameters().values().stream().filter(parameter -> io.equals(parameter.getCurrentValue()))
					.forEach(parameter -> parameter.setCurrentValue(""));
			return;
		}
		// This guard keeps the list free of duplicates, which channelsUnused relies on.
		if (!channelsList.contains(io)) {
			channelsList.add(io);
		}
		// Sorting before the hand-out makes the lowest free channel go first.
		channelsListSort();
		// Index i pairs a count parameter with its IO prefix, as the arrays in
		// TouchSensingConstants line up.
		for (int i = 0; i < TouchSensingConstants.getSensorstypenbrrefparamsize(); i++) {
			refIoSensorUpdate(TouchSensingConstants.getSensorstypenbrrefparam()[i],
					TouchSensingConstants.getSensortypeiorefparam()[i]);
		}
	}

	/** Names the channels' signals for the acquisition mode: "TSC_" in hardware mode, else "TS_". */
	public void ioSwHwAcquisitionModeManagement() {
		// Calling equals on the literal copes with a missing mode, which then gives "TS_".
		String prefix = "hardware".equals(ip.getParameterValue("TOUCHSENSING_MODE", null)) ? "TSC_" : "TS_";
		channelsHwSwList = channelsList.stream().map(channel -> prefix + channel).collect(Collectors.toList());
	}

	/** Removes the added IO references and sets every parameter back to its default. */
	public void restoreDefault() {
		for (int i = 0; i < TouchSensingConstants.getSensorstypenbrrefparamsize(); i++) {
			String sensorName = TouchSensingConstants.getSensorstypenbrrefparam()[i];
			// The count is read before the values are reset below. After the reset the count would
			// be the default, and the references added earlier would be left behind. A count of 3
			// removes references 2 and 3.
			decreaseNbIO(sensorName, TouchSensingConstants.getSensortypeiorefparam()[i], count(sensorName), 0);
		}
		// This applies only to the parameters left after the removals above.
		ip.getParameters().values().forEach(parameter -> parameter.setCurrentValue(parameter.getDefaultValue()));
		oldParameterValue.clear();
		configurationState = "NOT_USED";
	}

	/** Counts the sensor objects and the active channels; the state is "NOT_USED" without channels, else "OK". */
	public void setConfigurationState() {
		int objects = 0;
		for (String sensorName : TouchSensingConstants.getSensorstypenbrrefparam()) {
			objects += count(sensorName);
		}
		// Two touch keys and two linear or rotary sensors give 4. Both parameters written here
		// must exist on the IP.
		ip.getParameter("TSLPRM_TOTAL_OBJECTS").setCurrentValue(String.valueOf(objects));
		ip.getParameter("TSC_ACTIVE_CHANNELS").setCurrentValue(String.valueOf(channelsList.size()));
		configurationState = channelsList.isEmpty() ? "NOT_USED" : "OK";
	}

	public String getConfigurationState() {
		return configurationState;
	}

	/** The value of a sensor type's count parameter; a non-numeric one counts as 0. */
	private int count(String sensorName) {
		try {
			// Integer.parseInt also throws NumberFormatException on null, so a missing count
			// parameter counts as 0 too.
			return Integer.parseInt(ip.getParameterValue(sensorName, null));
		} catch (final NumberFormatException e) {
			// not a number, counts as 0
			return 0;
		}
	}

	public String getOldValueString() {
		return oldValueString;
	}

	public void setOldValueString(String oldValueString) {
		this.oldValueString = oldValueString;
	}

	public String getNextValueString() {
		return nextValueString;
	}

	public void setNextValueString(String nextValueString) {
		this.nextValueString = nextValueString;
	}

	public String getUpdatedItem() {
		return updatedItem;
	}

	public void setUpdatedItem(String updatedItem) {
		this.updatedItem = updatedItem;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}
}
