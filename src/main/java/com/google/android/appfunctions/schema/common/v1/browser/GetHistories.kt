package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.v1.types.Uri

/**
 * Retrieves a list of browsing history entries up to a certain maximum number and limited to a
 * time range.
 *
 * Inputs:
 * @param appFunctionContext The context in which the function is running.
 * @param getHistoriesParams The parameters for getting history.
 *
 * Outputs:
 * @return a list of browsing history items.
 */
public interface GetHistories {

  /**
   * Retrieves a list of browsing history entries up to a certain maximum number and limited to a
   * time range.
   *
   * @param appFunctionContext The context in which the function is running.
   * @param getHistoriesParams The parameters for getting history.
   * @return a list of browsing history items.
   */
  public suspend fun getHistories(
    appFunctionContext: AppFunctionContext,
    getHistoriesParams: GetHistoriesParams,
  ): List<Uri>
}
