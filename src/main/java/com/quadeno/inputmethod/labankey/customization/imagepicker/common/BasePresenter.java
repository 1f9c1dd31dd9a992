/*
 * Holds at most one view for a presenter: attachView stores it, detachView sets it back to null,
 * and isViewAttached reports whether one is held.
 */
package com.quadeno.inputmethod.labankey.customization.imagepicker.common;

public class BasePresenter<T extends PickerView> {
    private T view;

    public final void attachView(T view) {
        this.view = view;
    }

    public final T getView() {
        return view;
    }

    public final void detachView() {
        this.view = null;
    }

    public final boolean isViewAttached() {
        return view != null;
    }
}
