/*
 * Declares a single callback that receives an integer action id.
 */
package com.miui.hybirdeditor;

public interface EditorActionListener {
  void onAction(int actionId);
}
