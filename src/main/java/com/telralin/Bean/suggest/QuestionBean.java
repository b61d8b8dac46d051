/*
 * Holds one question entry read from JSON, with numeric fields defaulting to 0 and strings to the
 * empty string when their keys are missing.
 */
package com.telralin.Bean.suggest;

import org.json.JSONObject;

public class QuestionBean {
	private int id, answer,thread_id;
	private long create_time;

	private String auto_name, subject;

	/**
	 * A null object leaves the ints and create_time at 0 and both strings null, unlike the empty
	 * strings a missing key gives.
	 */
	public QuestionBean(JSONObject obj) {
		if (obj != null) {
			setId(obj.optInt("id"));
			create_time = obj.optLong("create_time");
			setAnswer(obj.optInt("answer"));
			thread_id = obj.optInt("thread_id");
			setAuto_name(obj.optString("auto_name"));
			setSubject(obj.optString("subject"));
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public int getAnswer() {
		return answer;
	}

	public void setAnswer(int answer) {
		this.answer = answer;
	}

	public String getAuto_name() {
		return auto_name;
	}

	public void setAuto_name(String auto_name) {
		this.auto_name = auto_name;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * thread_id defaults to 0 when the key is absent, so such entries report false.
	 */
	public boolean isNewThread() {
		return thread_id == 6;
	}

}
