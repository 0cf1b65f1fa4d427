package com.miui.doodle.utils;

/**
 * Declares no fields or methods, so it holds no state.
 */
public class MiStatHelper {
}
