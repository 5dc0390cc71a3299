/*
 * Callback that FancyAlertDialog runs on a button click, just before dismissing.
 */
package com.jaltenor.earnmoney.dialog;

public interface DialogClickListener {
    void onConfirm();
}
