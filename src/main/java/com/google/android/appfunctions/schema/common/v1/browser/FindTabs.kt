package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext

/**
 * Finds tabs based on the search criteria.
 *
 * Inputs:
 * @param appFunctionContext The context in which the function is running.
 * @param findTabsParams The parameters for finding tabs.
 *
 * Outputs:
 * @return a list of tabs matching the search criteria in findTabsParams.
 */
public interface FindTabs {

  /**
   * Finds tabs based on the search criteria.
   *
   * @param appFunctionContext The context in which the function is running.
   * @param findTabsParams The parameters for finding tabs.
   * @return a list of tabs matching the search criteria in findTabsParams.
   */
  public suspend fun findTabs(
    appFunctionContext: AppFunctionContext,
    findTabsParams: FindTabsParams,
  ): List<Tab>
}
