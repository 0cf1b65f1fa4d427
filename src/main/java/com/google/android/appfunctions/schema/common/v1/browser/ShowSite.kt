package com.google.android.appfunctions.schema.common.v1.browser

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

/**
 * Launches an Activity to open a URL in the current tab or a new tab.
 *
 * Inputs:
 * @param appFunctionContext The context in which the function is running.
 * @param showSiteParams The parameters for showing the site.
 *
 * Outputs:
 * @return The PendingIntent to launch the Activity that opens the given URL.
 */
public interface ShowSite {

  /**
   * Launches an Activity to open a URL in the current tab or a new tab.
   *
   * @param appFunctionContext The context in which the function is running.
   * @param showSiteParams The parameters for showing the site.
   * @return The [PendingIntent] to launch the Activity that opens the given URL.
   */
  public suspend fun showSite(
    appFunctionContext: AppFunctionContext,
    showSiteParams: ShowSiteParams,
  ): PendingIntent
}
