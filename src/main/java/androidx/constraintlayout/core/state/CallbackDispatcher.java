package androidx.constraintlayout.core.state;

import android.view.View;

import androidx.appcompat.widget.SearchView.OnCloseListener;

import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.UpdateStrategy;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionLeftContainer;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionRightContainer;
import com.quadeno.inputmethod.labankey.ads.controller.AdsController;
import com.quadeno.inputmethod.labankey.ads.controller.AdsWordBuffer$AdsWordBufferListener;
import com.quadeno.labankey.themestore.activity.SearchThemeActivity;

// Shared callback implementation; the selector decides which target a multi-purpose callback forwards to.
// Only the app's own callbacks are kept here: the libraries' (data transport, Crashlytics, Material, remote
// config) belong to those libraries, and the note list's click is now NoteEventView's own lambda.
public final class CallbackDispatcher implements UpdateStrategy, AdsWordBuffer$AdsWordBufferListener, OnCloseListener {

	/**
	 * Only the methods that switch on this value use it to pick a target. Every other callback
	 * ignores it, so give each instance one purpose only.
	 */
	public final int selector;
	/**
	 * The delegate is cast to the type that the invoked callback expects. A mismatch throws
	 * ClassCastException when the callback fires, not when the object is built.
	 */
	public final Object delegate;
	public CallbackDispatcher(Object delegate, int selector) {
		this.selector = selector;
		this.delegate = delegate;
	}

	@Override
	public final void onWordAdded(String s) {
		AdsController.preloadAd((AdsController) delegate);
	}

	@Override
	public final void updateSelection(View view, KeyboardSelectionInvoker keyboardSelectionInvoker) {
		// Selector 16 routes to the left container. Every other value, including unknown ones,
		// goes to the right container.
		switch(selector) {
			case 16:
				KeyboardSelectionLeftContainer.applyModeStyle((KeyboardSelectionLeftContainer) delegate, view, keyboardSelectionInvoker);
				break;
			default:
				KeyboardSelectionRightContainer.updateButtonState((KeyboardSelectionRightContainer) delegate, view, keyboardSelectionInvoker);
		}
	}

	@Override
	public final boolean onClose() {
		int i = SearchThemeActivity.NONE;
		((SearchThemeActivity) delegate).finish();
		// Returning false leaves the search view's default close handling in place after the
		// activity finishes.
		return false;
	}

}
