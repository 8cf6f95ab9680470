/* Stand-in for the host tool's MCU: its pins, its IPs and the modes currently set, filled by the host. */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class Mcu {
	public final List<Pin> pins = new ArrayList<>();
	public final Set<String> modes = new HashSet<>();
	private final List<IP> listOfIP = new ArrayList<>();

	public List<Pin> getMappedPins() {
		return pins.stream().filter(pin -> !pin.isFree()).collect(Collectors.toList());
	}

	public Pin getPin(String name) {
		return pins.stream().filter(pin -> pin.getName().equals(name)).findFirst().orElse(null);
	}

	public List<IP> getListOfIP() {
		return listOfIP;
	}

	public boolean isModeCurrentlySet(String mode) {
		return modes.contains(mode);
	}

	/** The mapped pins as "PIN:SIGNAL" items joined by ",". */
	public String getCurrentPinoutDescription() {
		return getMappedPins().stream().map(pin -> pin.getName() + ":" + pin.getMappedSignal())
				.collect(Collectors.joining(","));
	}
}
