/* Stand-in for the host tool's plugin registry. */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;

import java.util.LinkedHashMap;
import java.util.Map;

public class IpPluginManagement {
	private static final Map<Class, String> VIEWS = new LinkedHashMap<>();

	public static void registerViewForDebug(Class pluginClass, String ipMatch) {
		VIEWS.put(pluginClass, ipMatch);
	}

	/** Creates and enables the plugin registered for the IP's name; null if none is. */
	public static IPUIPlugin enablePlugin(IP ip) {
		for (Map.Entry<Class, String> view : VIEWS.entrySet()) {
			if (ip.getName().matches(view.getValue())) {
				IPUIPlugin plugin;
				try {
					plugin = (IPUIPlugin) view.getKey().getDeclaredConstructor().newInstance();
				} catch (final ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				plugin.ip = ip;
				plugin.onEnable();
				plugin.setConfigurationState();
				return plugin;
			}
		}
		return null;
	}
}
