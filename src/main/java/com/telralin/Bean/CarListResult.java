/*
 * Flattens the grouped brand list of a reply into one list of KeyValue, giving each brand its
 * group's key as its letter. A null reply, an errCode other than 1000 or a missing info.result
 * array leaves getKeyValues returning null. Otherwise it returns a list, which may be empty.
 */
package com.telralin.Bean;

import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Car brand list of a reply with errCode 1000: its info.result holds groups {"key": letter, "value": [brands]}; each
 * brand takes its group's letter.
 */
public class CarListResult {

	private List<KeyValue> keyValues;

	CarListResult(JSONObject json) {
		if (json == null) {
			return;
		}
		JSONObject info = json.optJSONObject("info");
		JSONArray groups = info == null ? null : info.optJSONArray("result");
		if (json.optInt("errCode") != 1000 || groups == null) {
			return;
		}
		keyValues = new ArrayList<KeyValue>();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.optJSONObject(i);
			JSONArray values = group == null ? null : group.optJSONArray("value");
			// Groups that are not objects, or have no value array, are skipped.
			if (values == null) {
				continue;
			}
			for (int j = 0; j < values.length(); j++) {
				KeyValue value = new KeyValue(values.optJSONObject(j));
				// optString gives an empty string when the group has no key; groups A with two
				// brands and B with one give three entries lettered A, A, B.
				value.setLetter(group.optString("key"));
				keyValues.add(value);
			}
		}
	}

	public static CarListResult constructCarListResult(JSONObject json) throws ForumException {
		return new CarListResult(json);
	}

	public List<KeyValue> getKeyValues() {
		return keyValues;
	}
}
