/*
 * Shows the plugin's configuration state in a label above the parameters view. rebuild reloads the
 * view's tables before refreshing the label. The label text comes from the plugin's getState, read
 * again on every update.
 */
package com.st.microxplorer.plugins.ip.touchsensing.gui;

import com.st.microxplorer.plugins.ip.touchsensing.TouchSensing;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The plugin's configuration state above its parameters view. */
public class TouchSensingPanel extends JPanel {
	private final TouchSensing touchSensing;
	private final TouchSensingParametersView touchSensingParametersView;
	private final JLabel stateLabel = new JLabel();

	public TouchSensingPanel(TouchSensing touchSensing, TouchSensingManager touchSensingManager,
			TouchSensingParametersView touchSensingParametersView) {
		super(new BorderLayout());
		this.touchSensing = touchSensing;
		this.touchSensingParametersView = touchSensingParametersView;
		add(stateLabel, BorderLayout.NORTH);
		add(touchSensingParametersView, BorderLayout.CENTER);
		// Called here so the label shows a state as soon as the panel is built.
		update();
	}

	/** Shows the plugin's current state. */
	public void update() {
		stateLabel.setText("Configuration state: " + touchSensing.getState());
	}

	/**
	 * The tables are reloaded first, then the label text is refreshed.
	 */
	public void rebuild() {
		touchSensingParametersView.rebuild();
		update();
	}
}
