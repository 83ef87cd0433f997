/*
 * Declares an empty public final class with no fields or methods.
 */
package com.fenvolin.widget;

public final class Placeholder {
}
