/*
 * Keeps one nullable string in a ViewModel so it outlives configuration changes.
 */
package com.miui.notes.model

import androidx.lifecycle.ViewModel

class SharedViewModel : ViewModel() {
    var sharePicBase64: String? = null
}
