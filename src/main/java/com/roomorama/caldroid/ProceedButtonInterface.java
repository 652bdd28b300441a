/*
 * Callback type with a single no-argument onProceed method for implementers.
 */
package com.roomorama.caldroid;

public interface ProceedButtonInterface {
    void onProceed();
}
