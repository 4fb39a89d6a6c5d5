package app.playcore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import teletext.render.StringHelper;

public abstract class PlayCoreInfo {

	public static final HashMap cache;

	// The set and the version string are built here but not kept.
	static {
		new HashSet<>(Arrays.asList(new String[]{"native", "unity"}));
		// Assigned once, when the class loads, and starts empty.
		cache = new HashMap<>();
		StringHelper.concatFive("UID: [", android.os.Process.myUid(), "]  PID: [", android.os.Process.myPid(), "] ")
				.concat("PlayCoreVersion");
	}
	
}
