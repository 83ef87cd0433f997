package com.fenvolin.widget;

/**
 * Declares no methods; implementing it adds no callbacks.
 */
public interface StateCallback {
}
