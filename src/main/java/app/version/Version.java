/*
 * Holds a version made of numeric major and minor parts plus a free-form name and tag, ordered by
 * major first and then minor.
 */
package app.version;

public final class Version implements Comparable {
	public final int major;
	public final int minor;
	public final String name;
	public final String tag;

	/**
	 * Arguments come in the order major, name, minor, tag, which differs from the field order.
	 */
	public Version(int major, String name, int minor, String tag) {
		this.major = major;
		this.minor = minor;
		this.name = name;
		this.tag = tag;
	}

	@Override
	public final int compareTo(Object another) {
		Version anotherVersion = (Version) another;
		// Name and tag play no part in ordering; for example, 2.1 against 2.3 gives 0 on major,
		// then -2 from minor.
		int result = major - anotherVersion.major;
		if (result == 0) {
			result = minor - anotherVersion.minor;
		}
		return result;
	}

}
