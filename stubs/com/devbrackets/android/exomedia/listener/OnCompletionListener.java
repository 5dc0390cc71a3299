// Replacement for ExoMedia's completion listener (ExoMedia is not served at a support-library version).
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
