package br.com.quadevo.mdm.libs.android.core;

/**
 * Callback invoked once an MDM module start check has finished.
 */
public interface OnStartListener {
    /**
     * Called on the start thread, not the main thread.
     */
    void onStart();
}
