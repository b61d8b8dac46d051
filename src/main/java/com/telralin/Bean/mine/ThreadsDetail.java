/*
 * Copies a collected post's subject, author and creation time out of a JSON object in the
 * constructor; the values are only read afterwards.
 */
package com.telralin.Bean.mine;

import org.json.JSONObject;

/**
 * A collected post: subject, author and creation time (unix seconds).
 */
public class ThreadsDetail {

	private String subject;
	private String author;
	private String create_time;

	public ThreadsDetail(JSONObject json) {
		subject = json.optString("subject");
		author = json.optString("author");
		// The time is kept as the raw string; nothing here turns it into a date.
		create_time = json.optString("create_time");
	}

	public String getSubject() {
		return subject;
	}

	public String getAuthor() {
		return author;
	}

	public String getCreate_time() {
		return create_time;
	}
}
