/*
 * Declares an empty public class with no fields or methods.
 */
package com.miui.notes.widget;

public class WidgetSenderUtils {
}
