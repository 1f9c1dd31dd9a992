/*
 * Receives slider updates: onValueChanged on each press or drag, and onTouchReleased when the
 * finger lifts.
 */
package com.quadeno.labankey.themestore.customization.colorpicker.slider;

/**
 * 监听色值变化 & Slider结束拖动
 */
public interface OnValueChangedListener
{
    void onValueChanged(AbsHsvCustomSlider source);

    void onTouchReleased(AbsHsvCustomSlider source);
}
