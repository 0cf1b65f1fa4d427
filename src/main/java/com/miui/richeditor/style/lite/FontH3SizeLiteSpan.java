/*
 * Has no fields or behavior beyond a public no-argument constructor.
 */
package com.miui.richeditor.style.lite;

public class FontH3SizeLiteSpan {

    public FontH3SizeLiteSpan() {
    }
}
