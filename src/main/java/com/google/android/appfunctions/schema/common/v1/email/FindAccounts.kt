/*
 * Declares a suspending search that maps a call context and FindAccountsParams to a list of
 * Account values.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext

public interface FindAccounts {
  /** Finds email accounts. */
  public suspend fun findAccounts(
    appFunctionContext: AppFunctionContext,
    findAccountsParams: FindAccountsParams,
  ): List<Account>
}
