package com.telralin.Payutil;

/**
 * Alipay's pay result text, "resultStatus={9000};memo={...};result={...}"; resultStatus is the
 * code between the braces of its part (9000 paid, 8000 in process, 6001 cancelled).
 */
public class Result {

	public String resultStatus;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// Parts without the resultStatus prefix are skipped; with no match, or no braces,
		// resultStatus stays null.
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				int start = part.indexOf('{');
				// lastIndexOf takes the last brace of the part: "resultStatus={9000}" gives 9000.
				int end = part.lastIndexOf('}');
				if (start >= 0 && end > start) {
					resultStatus = part.substring(start + 1, end);
				}
			}
		}
	}
}
