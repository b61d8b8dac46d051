/*
 * Receives NumberObserver posts on the main thread: a change type and optional data.
 */
package com.telralin.Bean;

public interface OnReceviceListener {
	void onRecevice(ShoppingCarDataType type,Object data);
}
