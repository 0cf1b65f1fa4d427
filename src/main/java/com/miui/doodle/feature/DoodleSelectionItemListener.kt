/*
 * Declares an IDoodleItemListener that is constructed around a DoodleSelectionListener.
 */
package com.miui.doodle.feature

import com.miui.doodle.base.core.IDoodleItemListener

class DoodleSelectionItemListener(selectionListener: DoodleSelectionListener) : IDoodleItemListener
