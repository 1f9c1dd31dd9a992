package androidx.constraintlayout.core.state;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import androidx.arch.core.util.Function;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.PreferenceUtils;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel.CornerSizeUnaryOperator;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textfield.TextInputLayout.LengthCounter;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionIconButton;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionImageButton;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.SelectionTextButton;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.buttons.UpdateStrategy;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionLeftContainer;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.KeyboardSelectionRightContainer;
import com.quadeno.labankey.billing.BillingHelper;

import java.util.List;

// Stateless shared callback implementation; the selector decides which behaviour a multi-purpose callback runs.
public final class SelectionStyleDispatcher implements Interpolator, Function, CornerSizeUnaryOperator, LengthCounter, VersionExtractor, Transformer, Continuation, SuccessContinuation, UpdateStrategy, AcknowledgePurchaseResponseListener {

	/**
	 * There is no target object. Each callback depends only on its arguments and this value, so
	 * one instance per selector can be shared.
	 */
	public final int selector;

	public SelectionStyleDispatcher(int selector) {
		this.selector = selector;
	}

	/**
	 * This callback ignores the selector.
	 */
	@Override
	public final CornerSize apply(CornerSize cornerSize) {
		return MaskableFrameLayout.b(cornerSize);
	}

	@Override
	public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		BillingClientStateListener listener = BillingHelper.noOpListener;
	}

	@Override
	public final int countLength(Editable editable) {
		return TextInputLayout.a(editable);
	}

	@Override
	public final void updateSelection(View view, KeyboardSelectionInvoker keyboardSelectionInvoker) {
		int modeOrdinal;
		// Mode checks compare enum ordinals, so reordering the KeyboardSelectionMode constants
		// changes which branch each mode takes.
		switch(selector) {
			case 22:
				int defaultIndex = KeyboardSelectionLeftContainer.DEFAULT_INDEX;

				modeOrdinal = keyboardSelectionInvoker.getSelectionMode().ordinal();
				// Ordinal 1 casts the view to SelectionImageButton without a type check, so any
				// other view type throws here. Ordinals 0 and 2 give full opacity and unselected.
				// Any ordinal above 2 selects the view. This case only ever disables touch, so a
				// view disabled under ordinal 1 stays disabled when the mode changes.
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
				if(view instanceof SelectionImageButton) {
					SelectionImageButton selectionImageButton = (SelectionImageButton) view;
					// Touch is enabled first so that only ordinals 0 and 1 end up disabled. Views
					// that are not SelectionImageButton are left unchanged.
					selectionImageButton.setTouchEnabled(true);
					int imageModeOrdinal = keyboardSelectionMode.ordinal();
					// Ordinals 0 and 1 keep whatever selected state the view already had. Only
					// ordinal 2 and above set it.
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
					selectionTextButton.setTouchEnabled(true);
					selectionTextButton.setGravity(17);
					int id = textMode.ordinal();
					// Ordinals 0 to 3 disable the button. Only ordinal 4 and above leave it
					// touchable and selected.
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

				boolean hasClipboard = keyboardSelectionInvoker.hasClipboardContent();
				// The button stays touchable only when the invoker reports clipboard content.
				// Selected state is never changed in this case.
				if(view instanceof SelectionTextButton) {
					SelectionTextButton clipboardButton = (SelectionTextButton) view;
					clipboardButton.setTouchEnabled(true);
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
					// Ordinals 0 and 1 disable the icon. Every other ordinal keeps it touchable
					// with the other background.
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

	@Override
	public final String extract(Object obj) {
		// obj must be a Context. Selectors 11, 12 and 13 pick distinct extractors, and every other
		// value picks the fourth.
		switch(selector) {
			case 11:
				return FirebaseCommonRegistrar.b((Context) obj);
			case 12:
				return FirebaseCommonRegistrar.c((Context) obj);
			case 13:
				return FirebaseCommonRegistrar.d((Context) obj);
			default:
				return FirebaseCommonRegistrar.a((Context) obj);
		}
	}

	@Override
	public final float getInterpolation(float f) {
		float value;
		// Selectors 0 to 5 map to distinct curves. Any other value, including negatives, uses
		// Transition.e.
		switch(selector) {
			case 0:
				value = Transition.c(f);
				break;
			case 1:
				value = Transition.d(f);
				break;
			case 2:
				value = Transition.a(f);
				break;
			case 3:
				value = Transition.b(f);
				break;
			case 4:
				value = Transition.g(f);
				break;
			case 5:
				value = Transition.h(f);
				break;
			default:
				value = Transition.e(f);
		}
		return value;
	}

	@Override
	public final Task then(Object obj) {
		Task result;
		// The argument type depends on the selector. Selector 19 expects a ConfigContainer, and
		// every other value expects a FetchResponse.
		switch(selector) {
			case 19:
				result = FirebaseRemoteConfig.e((ConfigContainer) obj);
				break;
			case 20:
				result = FirebaseRemoteConfig.a((ConfigFetchHandler.FetchResponse) obj);
				break;
			default:
				result = FirebaseRemoteConfig.c((ConfigFetchHandler.FetchResponse) obj);
		}
		return result;
	}

	@Override
	public final Object apply(Object obj) {
		// The argument type must match the selector: a List for 7, a Long for 8, a
		// CrashlyticsReport for 15. Otherwise it must be a MessagingClientEventExtension, which is
		// serialised to bytes.
		switch(selector) {
			case 7:
				return WorkSpec.a((List) obj);
			case 8:
				return PreferenceUtils.a((Long) obj);
			case 15:
				return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) obj);
			default:
				return ((MessagingClientEventExtension) obj).toByteArray();
		}
	}

	@Override
	public final Object then(Task task) {
		// Both routes hand the completed Task to FcmBroadcastProcessor, through different methods.
		// Selector 16 picks one, and every other value picks the other.
		switch(selector) {
			case 16:
				return FcmBroadcastProcessor.d(task);
			default:
				return FcmBroadcastProcessor.c(task);
		}
	}
}
