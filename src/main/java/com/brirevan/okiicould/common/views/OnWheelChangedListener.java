/*
 * Callback for a WheelView whose value changed, with the old and new values.
 */
package com.brirevan.okiicould.common.views;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
