package androidx.constraintlayout.core.state;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView.OnCloseListener;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat.CanvasOperation;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEventContent;
import com.quadeno.inputmethod.labankey.addon.note.event.NoteEventAdapter.NoteEventOnclickListener;
import com.quadeno.inputmethod.labankey.addon.note.event.NoteEventView;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.UpdateStrategy;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionLeftContainer;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionRightContainer;
import com.quadeno.inputmethod.labankey.ads.controller.AdsController;
import com.quadeno.inputmethod.labankey.ads.controller.AdsWordBuffer.AdsWordBufferListener;
import com.quadeno.labankey.themestore.activity.SearchThemeActivity;

import java.util.concurrent.CountDownLatch;

// Shared callback implementation; the selector decides which target a multi-purpose callback forwards to.
public final class CallbackDispatcher implements Interpolator, OnCommitContentListener, CriticalSection, AccessibilityViewCommand, CanvasOperation, Deferred.DeferredHandler, Continuation, SuccessContinuation, Transformer, NoteEventOnclickListener, UpdateStrategy, AdsWordBufferListener, OnCloseListener {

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
	public final Object apply(Object obj) {
		return EventGDTLogger.a((EventGDTLogger) delegate, (SessionEvent) obj);
	}

	@Override
	public final void onNoteEventClicked(NoteEventContent noteEventContent) {
		NoteEventView.dispatchContentClick((NoteEventView) delegate, noteEventContent);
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
	public final Object execute() {
		// Values 2, 3 and 4 pick the metrics store, event store or uploader. Every other value
		// falls through to the work initializer, so a mistyped selector does not fail loudly.
		switch(selector) {
			case 2:
				return ((ClientHealthMetricsStore) delegate).loadClientMetrics();
			case 3:
				return ((EventStore) delegate).cleanUp();
			case 4:
				return Uploader.i((Uploader) delegate);
			default:
				return WorkInitializer.a((WorkInitializer) delegate);
		}
	}

	@Override
	public final float getInterpolation(float f) {
		// Here the delegate is a String rather than an object to call on. It is passed along with
		// the input fraction.
		return Transition.f((String) delegate, f);
	}

	@Override
	public final void handle(Provider provider) {
		switch(selector) {
			case 9:
				CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy) delegate, provider);
				break;
			default:
				// In this branch the delegate must be a CrashlyticsRemoteConfigListener, not a
				// RemoteConfigDeferredProxy.
				RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) delegate, provider);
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

	@Override
	public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
		return InputConnectionCompat.a((View) delegate, inputContentInfoCompat, i, bundle);
	}

	@Override
	public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
		return BottomSheetDragHandleView.a((BottomSheetDragHandleView) delegate, view, commandArguments);
	}

	@Override
	public final void run(Canvas canvas) {
		switch(selector) {
			case 7:
				MaskableFrameLayout.a((MaskableFrameLayout) delegate, canvas);
				break;
			default:
				NavigationView.a((NavigationView) delegate, canvas);
		}
	}

	/**
	 * This is the SuccessContinuation entry. It receives the previous task's result and returns
	 * the next Task. The delegate must be the fetch response and obj the container.
	 */
	@Override
	public final Task then(Object obj) {
		return ConfigFetchHandler.b((ConfigFetchHandler.FetchResponse) delegate, (ConfigContainer) obj);
	}

	/**
	 * This is the Continuation entry. It receives the completed Task itself, whether it succeeded
	 * or failed.
	 */
	@Override
	public final Object then(Task task) {
		Object res;
		switch(selector) {
			case 11:
				res = SessionReportingCoordinator.a((SessionReportingCoordinator) delegate, task);
				break;
			default:
				// In the default branch the delegate is a CountDownLatch. Selector 11 is the only
				// other route.
				res = Utils.c((CountDownLatch) delegate, task);
		}
		return res;
	}
}
