/*
 * Extracts a file name from a Content-Disposition header value, trying a quoted filename="..."
 * first and then an unquoted filename= form. Either match is reduced to its last path element.
 * fileName stays null when neither pattern matches.
 */
package net.jalvovia;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpContentDisposition {
	public static final Pattern quotedFileNamePattern;
	public static final Pattern fileNamePattern;
	public final String fileName;

	static {
		quotedFileNamePattern = Pattern.compile("(?i)^.*filename=\"([^\"]+)\".*$");
		// The unquoted form takes everything after filename=, including later parameters; for
		// example, filename=a.txt; size=3 yields "a.txt; size=3".
		fileNamePattern = Pattern.compile("(?i)^.*filename=(.+)$");
	}

	public HttpContentDisposition(String headerValue) {
		String tempName = null;
		Matcher fileNameMatch = quotedFileNamePattern.matcher(headerValue);
		if (fileNameMatch.find()) {
			// File.getName keeps only the text after the last separator, so "../x/report.pdf"
			// becomes "report.pdf".
			tempName = (new File(fileNameMatch.group(1))).getName();
		} else {
			fileNameMatch = fileNamePattern.matcher(headerValue);
			if (fileNameMatch.find()) {
				tempName = (new File(fileNameMatch.group(1))).getName();
			}
		}
		fileName = tempName;
	}

	@Override
	public final String toString() {
		return "HttpContentDisposition{fileName=\'" + fileName + '\'' + '}';
	}

}
