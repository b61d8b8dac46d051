package com.telralin.util;

/**
 * Told which page a paging layout has moved to.
 */
public interface OnViewChangeListener {
	/**
	 * Implementers must override this exact capitalized name.
	 */
	void OnViewChange(int view);
}
