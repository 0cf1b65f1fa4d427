/*
 * A panel view with no body; BasePanelView gets both constructor arguments unchanged.
 */
package com.miui.handwriting.common.view

import android.content.Context
import android.util.AttributeSet

import panel.BasePanelView

class RecordingPanelView(context: Context, attrs: AttributeSet?) : BasePanelView(context, attrs)
