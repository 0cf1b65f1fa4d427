package com.google.android.appfunctions.internal

import com.google.android.appfunctions.internal.utils.KClassUtil

/**
 * A Singleton class that provides the required dependencies to create the components to power the
 * AppFunctions AppSearch indexer and support AppFunctions invocation.
 */
internal class Dependencies {

    private val appFunctionInventoryRegistry: ClassRegistry<AppFunctionInventory> by lazy {
        // The cast's type argument is only right because the suffix selects the inventory
        // registry.
        @Suppress("UNCHECKED_CAST")
        KClassUtil.findImpl(ClassRegistry::class.java, "_AppFunctionInventory")
            as ClassRegistry<AppFunctionInventory>
    }

    private val appFunctionInvokerRegistry: ClassRegistry<AppFunctionInvoker> by lazy {
        @Suppress("UNCHECKED_CAST")
        KClassUtil.findImpl(ClassRegistry::class.java, "_AppFunctionInvoker")
            as ClassRegistry<AppFunctionInvoker>
    }

    /**
     * Lazy, so registry lookup happens only when an aggregate is first used.
     */
    internal val aggregateAppFunctionInventory: AggregateAppFunctionInventory by lazy {
        AggregateAppFunctionInventory(appFunctionInventoryRegistry)
    }

    internal val aggregateAppFunctionInvoker: AggregateAppFunctionInvoker by lazy {
        AggregateAppFunctionInvoker(appFunctionInvokerRegistry)
    }

    companion object {
        /**
         * Volatile makes the published instance visible across threads; the second check inside
         * synchronized stops racing callers each creating one.
         */
        @Volatile private var instance: Dependencies? = null

        /** Returns an instance of [Dependencies]. */
        fun getInstance(): Dependencies =
            instance
                ?: synchronized(this) { instance ?: Dependencies().also { instance = it } }
    }
}
