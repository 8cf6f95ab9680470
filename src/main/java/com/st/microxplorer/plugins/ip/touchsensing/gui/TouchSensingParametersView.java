/*
 * Shows the IP's parameters as name and value rows split over two tabs. Editing a value cell first
 * records the edit on the manager and then sets the value on the IP. rebuild empties both tables
 * and refills them from the IP's current parameters.
 */
package com.st.microxplorer.plugins.ip.touchsensing.gui;

import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The IP's parameters in two tabs of editable tables: the sensors', then the others. */
public class TouchSensingParametersView extends JTabbedPane {
	private final TouchSensingManager touchSensingManager;
	private final List<DefaultTableModel> tables = new ArrayList<>();

	public TouchSensingParametersView(TouchSensingManager touchSensingManager) {
		this.touchSensingManager = touchSensingManager;
		addTable("Sensors selection");
		addTable("Parameter Settings");
		rebuild();
	}

	/** Reloads both tables from the IP. */
	public void rebuild() {
		// The rows are removed first, so a rebuild never duplicates them.
		tables.forEach(table -> table.setRowCount(0));
		for (Parameter parameter : touchSensingManager.getIp().getParameters().values()) {
			// IO references and the sensor count parameters go to table 0, and everything else
			// goes to table 1. Index 0 is "Sensors selection" only because that tab is added
			// first.
			boolean sensor = parameter.getName().endsWith("_IO")
					|| Arrays.asList(TouchSensingConstants.getSensorstypenbrrefparam()).contains(parameter.getName());
			// Rows follow the iteration order of the IP's parameter map.
			tables.get(sensor ? 0 : 1).addRow(new Object[] { parameter.getName(), parameter.getCurrentValue() });
		}
	}

	/** Adds a tab whose edits become the manager's pending change, then are set on the IP. */
	private void addTable(String tabName) {
		DefaultTableModel table = new DefaultTableModel(new Object[] { "Parameter", "Value" }, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				// Only the value column can be edited; parameter names stay fixed.
				return column == 1;
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				String name = (String) getValueAt(row, 0);
				super.setValueAt(value, row, column);
				// The old value comes from the manager's saved map, so it is "" for a name that
				// was never saved.
				touchSensingManager.setOldValueString(touchSensingManager.getOldParameterValue().getOrDefault(name, ""));
				touchSensingManager.setNextValueString((String) value);
				touchSensingManager.setUpdatedItem(name);
				touchSensingManager.setTabName(tabName);
				// The manager's pending-change fields are filled before the IP's value is set, so
				// code that reacts to that update can read them.
				touchSensingManager.getIp().setParameterValue(name, (String) value);
			}
		};
		tables.add(table);
		addTab(tabName, new JScrollPane(new JTable(table)));
	}
}
