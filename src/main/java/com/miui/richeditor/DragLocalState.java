/*
 * Declares an empty class with no fields or methods.
 */
package com.miui.richeditor;

public class DragLocalState {}
