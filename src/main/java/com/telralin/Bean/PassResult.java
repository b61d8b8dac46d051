package com.telralin.Bean;

import com.telralin.exception.ForumException;

import org.json.JSONObject;

/**
 * Reply of a passport (account) request; read like Result.
 */
public class PassResult extends Result {

	PassResult(JSONObject json) {
		super(json);
	}

	/**
	 * tp is not read. The reply is parsed exactly as Result parses it.
	 */
	public static PassResult constructResult(JSONObject json, int tp) throws ForumException {
		return new PassResult(json);
	}
}
