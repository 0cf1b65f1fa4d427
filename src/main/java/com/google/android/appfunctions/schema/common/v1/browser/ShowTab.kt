package com.google.android.appfunctions.schema.common.v1.browser

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

/**
 * Creates an intent to show the linked TabObject corresponding to the tabId.
 *
 * Inputs:
 * @param appFunctionContext The context in which the function is running.
 * @param tabId the tabId corresponding to the tab
 *
 * Outputs:
 * @return A [PendingIntent] to launch the Activity that displays the requested TabObject.
 */
public interface ShowTab {

  /**
   * Creates an intent to show the linked TabObject corresponding to the tabId.
   *
   * @param appFunctionContext The context in which the function is running.
   * @param tabId the tabId corresponding to the tab
   * @return A [PendingIntent] to launch the Activity that displays the requested TabObject.
   */
  public suspend fun showTab(appFunctionContext: AppFunctionContext, tabId: String): PendingIntent
}
