/*
 * Callback that receives the new count, as ShoppingCarEditView sends it after each plus or minus
 * click.
 */
package com.norbemex.app.widget;

public interface OnNumberChangeListener {
	public void onChanged(int num);
}
