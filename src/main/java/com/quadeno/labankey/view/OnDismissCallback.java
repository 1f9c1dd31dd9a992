/*
 * Hook that SpellCheckPopup calls just before its window closes.
 */
package com.quadeno.labankey.view;

public interface OnDismissCallback {
	void onDismiss();
}
