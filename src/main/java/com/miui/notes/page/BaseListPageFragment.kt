/*
 * Two distinct message codes, 0 and 1, for showing and hiding the create button.
 */
package com.miui.notes.page

const val MSG_SHOW_CREATE_BTN = 0
const val MSG_HIDE_CREATE_BTN = 1
