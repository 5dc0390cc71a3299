/*
 * Picks the window theme FancyAlertDialog uses; null falls back to the default.
 */
package com.jaltenor.earnmoney.dialog;

public enum DialogStyle {
    POP, SIDE, SLIDE

}
