/*
 * Tracks the app's live activities in a stack that is fed by application lifecycle callbacks, and
 * runs an optional exit callback whenever that stack empties. init stores the Application and the
 * exit callback in companion state, then registers the callbacks on the lazily created singleton,
 * so tracking starts only after init. Activities are added on create or start and removed on stop
 * or destroy, each time under a lock on the stack.
 */
package com.miui.notes.base.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.Stack

class AppActivityManager private constructor() {

    /**
     * Activity管理栈
     */
    private val activeActivityStacks: Stack<Activity> by lazy { Stack<Activity>() }
    /**
     * The callbacks read this after each removal, and a count of zero triggers the exit callback.
     */
    val stackActivityCount: Int get() = activeActivityStacks.size
    /**
     * Gives the most recently added activity, or null when nothing is tracked, and reads without
     * taking the stack lock.
     */
    val stackTopActiveActivity: Activity?
        get() {
            return when {
                activeActivityStacks.isEmpty() -> null
                else -> activeActivityStacks.lastElement()
            }
        }

    private val myActivityLifecycleCallbacks: MyActivityLifecycleCallbacks by lazy {
        MyActivityLifecycleCallbacks()
    }

    private var isRegister = false

    private fun register() {
        if (!isRegister) {
            isRegister = true
            mApplication?.registerActivityLifecycleCallbacks(myActivityLifecycleCallbacks)
        }
    }

    private fun unregister() {
        if (isRegister) {
            isRegister = false
            mApplication?.unregisterActivityLifecycleCallbacks(myActivityLifecycleCallbacks)
        }
    }

    /**
     * Each finish() call leads to later stop and destroy callbacks, and those remove the activity,
     * so the stack is never changed inside this loop.
     */
    fun removeAllActivities() {
        synchronized(activeActivityStacks) {
            activeActivityStacks.forEach { it?.finish() }
        }
    }

    private inner class MyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            synchronized(activeActivityStacks) {
                // Both create and start add the activity, and this check keeps each one in the
                // stack once.
                if (!activeActivityStacks.contains(activity))
                    activeActivityStacks.add(activity)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            synchronized(activeActivityStacks) {
                activeActivityStacks.remove(activity)
                if (stackActivityCount <= 0) {
                    mAppExitWork?.invoke()
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {
            synchronized(activeActivityStacks) {
                if (!activeActivityStacks.contains(activity))
                    activeActivityStacks.add(activity)
            }
        }

        override fun onActivityStopped(activity: Activity) {
            synchronized(activeActivityStacks) {
                activeActivityStacks.remove(activity)
                // Stop also removes the activity, so the count reaches zero when the last started
                // activity stops, for example when the app goes to the background, and not only on
                // destroy.
                if (stackActivityCount <= 0) {
                    mAppExitWork?.invoke()
                }
            }
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }
    }

    companion object {
        private var activityManager: AppActivityManager? = null

        private var mApplication: Application? = null
        private var mAppExitWork: (() -> Unit)? = null

        val instance: AppActivityManager
            get() {
                if (activityManager == null) {
                    // The second null check inside the class lock means two threads racing here
                    // construct only one instance.
                    synchronized(AppActivityManager::class.java) {
                        if (activityManager == null) {
                            activityManager = AppActivityManager()
                        }
                    }
                }
                return activityManager!!
            }

        /**
         * A repeated call replaces the stored application and exit work, but register returns
         * early, so the callbacks stay on the first application.
         */
        fun init(application: Application, exitWork: (() -> Unit)? = null) {
            mApplication = application
            mAppExitWork = exitWork
            instance.register()
        }

    }
}
