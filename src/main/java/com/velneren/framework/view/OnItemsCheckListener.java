/*
 * Callback that receives one chosen first-level label and its chosen second-level label.
 */
package com.velneren.framework.view;

public interface OnItemsCheckListener {

	public void onCheck(String first, String second);

}
