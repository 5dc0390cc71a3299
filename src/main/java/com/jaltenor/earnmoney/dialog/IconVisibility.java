/*
 * Controls whether FancyAlertDialog shows its icon; anything but Visible hides it.
 */
package com.jaltenor.earnmoney.dialog;

public enum IconVisibility {
    Visible, Gone

}
