/*
 * Empty marker type that bounds which views a BasePresenter may hold.
 */
package com.quadeno.inputmethod.labankey.customization.imagepicker.common;

public interface PickerView {
}
