package com.telralin.util;

import com.baidu.location.BDLocation;

/**
 * Result of a one-time location request. Callers implement onfail and one of onSuccess /
 * onsuscess (both names are in use); each of the two calls the other, so the location reaches
 * whichever one is implemented.
 */
public interface LocationResultCallBack {

	default void onSuccess(BDLocation location) {
		onsuscess(location);
	}

	default void onsuscess(BDLocation location) {
		onSuccess(location);
	}

	/**
	 * Every implementation must supply this; the two success calls have defaults.
	 */
	void onfail(String message);
}
