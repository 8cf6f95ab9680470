/* Stand-in for the host tool's event hub: the open MCU is the source of every event. */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.Mcu;

import java.beans.PropertyChangeSupport;

public class MxSystem extends PropertyChangeSupport {
	private static MxSystem mxSystem;
	private final Mcu mcu;

	/** Opens the MCU: this becomes the current system, and the listeners of the last one hear nothing more. */
	public MxSystem(Mcu mcu) {
		super(mcu);
		this.mcu = mcu;
		mxSystem = this;
	}

	public static MxSystem getMxSystem() {
		return mxSystem;
	}

	public static Mcu getMxMcu() {
		return mxSystem.mcu;
	}
}
