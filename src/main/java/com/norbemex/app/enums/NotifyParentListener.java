package com.norbemex.app.enums;

/**
 * Package-private; RedType holds one as a field.
 */
interface NotifyParentListener {
	void notifyParent();
}
