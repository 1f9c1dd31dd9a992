package com.quadeno.inputmethod.labankey.customization.colorpicker.slider;

/**
 * Indicates objects that listen to slider change.
 */
public interface OnValueChangedListener
{
	/**
	 * Triggered when the slider value is changing.
	 * @param customSlider The custom slider.
	 * @param value The custom slider's new value.
	 */
	void onSliderDragged(AbsHsvCustomSlider customSlider, float value);

	/**
	 * Triggered when the slider is not being touched anymore.
	 * @param customSlider The custom slider.
	 */
	void onSliderReleased(AbsHsvCustomSlider customSlider);
}
