package it.selvitia.util;

/**
 * Network usage the app may make of the active connection.
 */
public final class Network {

	/**
	 * FREE: not metered; METERED: metered, background data allowed; RESTRICTED: metered with data
	 * saver on.
	 */
	public enum NetworkAllowedUsage {
		FREE,
		METERED,
		RESTRICTED
	}

	/**
	 * Not instantiable. The class only holds the enum.
	 */
	private Network() {
	}
}
