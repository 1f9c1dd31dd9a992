/*
 * Sets the look and touch state of keyboard selection buttons for a selector chosen at
 * construction, and also implements a billing acknowledge callback. updateSelection reads the
 * selection mode's ordinal, or whether the clipboard has content, from the
 * KeyboardSelectionInvoker and then sets alpha, selected state, background resource and touch
 * enablement on the given view. Instances hold only the immutable selector, so one instance can be
 * shared across views.
 */
package androidx.constraintlayout.core.state;

import android.view.View;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionIconButton;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionImageButton;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionTextButton;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.UpdateStrategy;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionLeftContainer;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionRightContainer;
import com.quadeno.labankey.billing.BillingHelper;

// Stateless shared callback implementation; the selector decides which behaviour a multi-purpose callback runs.
// Only the app's own callbacks are kept here: the libraries' (Material, Firebase, WorkManager, data transport)
// belong to those libraries.
public final class SelectionStyleDispatcher implements UpdateStrategy, AcknowledgePurchaseResponseListener {

	/**
	 * Selectors 22 to 25 each pick their own branch in updateSelection; any other value, including
	 * zero or negatives, falls through to the icon-button branch.
	 */
	public final int selector;

	public SelectionStyleDispatcher(int selector) {
		this.selector = selector;
	}

	@Override
	public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		BillingClientStateListener listener = BillingHelper.noOpListener;
	}

	@Override
	public final void updateSelection(View view, KeyboardSelectionInvoker keyboardSelectionInvoker) {
		int modeOrdinal;
		switch(selector) {
			case 22:
				int defaultIndex = KeyboardSelectionLeftContainer.DEFAULT_INDEX;

				modeOrdinal = keyboardSelectionInvoker.getSelectionMode().ordinal();
				// Ordinal 1 casts the view to SelectionImageButton without a type check, so any
				// other view type throws here. Ordinals 0 and 2 give full opacity and unselected.
				// Any ordinal above 2 selects the view. Touch is enabled first so that only
				// ordinal 1 ends up disabled.
				if(view instanceof SelectionImageButton) {
					((SelectionImageButton) view).setTouchEnabled(true);
				}
				if(modeOrdinal == 0) {
					view.setAlpha(1.0f);
					view.setSelected(false);
				} else if(modeOrdinal == 1) {
					((SelectionImageButton) view).setTouchEnabled(false);
					view.setAlpha(0.5f);
				} else if(modeOrdinal == 2) {
					view.setAlpha(1.0f);
					view.setSelected(false);
				} else {
					view.setAlpha(1.0f);
					view.setSelected(true);
				}
				break;
			case 23:
				int imageDefaultIndex = KeyboardSelectionLeftContainer.DEFAULT_INDEX;

				KeyboardSelectionInvoker.KeyboardSelectionMode keyboardSelectionMode = keyboardSelectionInvoker.getSelectionMode();
				// Unlike selector 22, views that are not SelectionImageButton are left entirely
				// untouched here.
				if(view instanceof SelectionImageButton) {
					SelectionImageButton selectionImageButton = (SelectionImageButton) view;
					selectionImageButton.setTouchEnabled(true);
					int imageModeOrdinal = keyboardSelectionMode.ordinal();
					// Ordinals 0 and 1 disable touch and dim to half alpha; ordinal 2 gives full
					// alpha and unselected; anything higher is selected. Example: ordinal 3 fails
					// all three comparisons, so it ends at alpha 1.0 and selected.
					if(imageModeOrdinal != 0 && imageModeOrdinal != 1) {
						if(imageModeOrdinal != 2) {
							view.setAlpha(1.0f);
							view.setSelected(true);
						} else {
							view.setAlpha(1.0f);
							view.setSelected(false);
						}
					} else {
						selectionImageButton.setTouchEnabled(false);
						view.setAlpha(0.5f);
					}
				}
				break;
			case 24:
				int textDefaultValue = KeyboardSelectionRightContainer.DEFAULT_VALUE;

				KeyboardSelectionInvoker.KeyboardSelectionMode textMode = keyboardSelectionInvoker.getSelectionMode();
				if(view instanceof SelectionTextButton) {
					SelectionTextButton selectionTextButton = (SelectionTextButton) view;
					// Touch is re-enabled on every call so that a view disabled by an earlier mode
					// recovers when the mode changes.
					selectionTextButton.setTouchEnabled(true);
					selectionTextButton.setGravity(17);
					int id = textMode.ordinal();
					// Only ordinals above 3 get the 2131231093 background and the selected state;
					// ordinals 0 to 3 disable touch and use 2131231091. The selected flag is never
					// cleared in this branch.
					if(id != 0 && id != 1 && id != 2 && id != 3) {
						view.setBackgroundResource(2131231093);
						view.setSelected(true);
					} else {
						selectionTextButton.setTouchEnabled(false);
						view.setBackgroundResource(2131231091);
					}
				}
				break;
			case 25:
				int clipboardDefaultValue = KeyboardSelectionRightContainer.DEFAULT_VALUE;

				// This branch depends only on whether the clipboard has content and ignores the
				// selection mode.
				boolean hasClipboard = keyboardSelectionInvoker.hasClipboardContent();
				if(view instanceof SelectionTextButton) {
					SelectionTextButton clipboardButton = (SelectionTextButton) view;
					clipboardButton.setTouchEnabled(true);
					// With content, the button stays enabled with the 2131231093 background;
					// without it, touch is disabled and 2131231091 is used. Selected state is not
					// changed either way.
					if(hasClipboard) {
						view.setBackgroundResource(2131231093);
					} else {
						clipboardButton.setTouchEnabled(false);
						view.setBackgroundResource(2131231091);
					}
				}
				break;
			default:
				int iconDefaultValue = KeyboardSelectionRightContainer.DEFAULT_VALUE;

				KeyboardSelectionInvoker.KeyboardSelectionMode iconMode = keyboardSelectionInvoker.getSelectionMode();
				if(view instanceof SelectionIconButton) {
					SelectionIconButton selectionIconButton = (SelectionIconButton) view;
					selectionIconButton.setTouchEnabled(true);
					int ordinal = iconMode.ordinal();
					// Ordinals 0 and 1 disable the icon button and use 2131231091; every other
					// ordinal keeps it enabled with 2131231093, and selected state is never set.
					if(ordinal == 0 || ordinal == 1) {
						selectionIconButton.setTouchEnabled(false);
						view.setBackgroundResource(2131231091);
					} else {
						view.setBackgroundResource(2131231093);
					}
				}
				break;
		}
	}

}
