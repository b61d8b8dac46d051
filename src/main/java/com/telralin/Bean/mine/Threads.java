package com.telralin.Bean.mine;

import org.json.JSONObject;

/**
 * A post of the user: subject and post time (unix seconds).
 */
public class Threads {

	private String subject;
	private String postdate;

	public Threads(JSONObject json) {
		subject = json.optString("subject");
		// postdate is kept as text; a missing key gives an empty string, not 0.
		postdate = json.optString("postdate");
	}

	public String getSubject() {
		return subject;
	}

	public String getPostdate() {
		return postdate;
	}
}
