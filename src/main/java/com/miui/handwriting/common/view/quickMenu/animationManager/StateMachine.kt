/*
 * Runs a small state machine for the quick-menu animation. Callers register rules through
 * addStateTransaction, then call transaction with an action to leave the current state. A
 * pre-transaction rule switches state before running its event. Any other rule hands its event a
 * callback and changes state only when that callback runs.
 */
package com.miui.handwriting.common.view.quickMenu.animationManager

import android.util.Log

class StateMachine(currentState: StateEnum) {
    var currentState: StateEnum = currentState
        private set

    /**
     * Kept in registration order, which decides which rule wins when several match.
     */
    private val stateTransactionList: MutableList<StateTransaction> = ArrayList()

    companion object {
        const val TAG = "StateMachine"
    }

    fun addStateTransaction(): StateTransaction {
        val stateTransaction = StateTransaction()
        stateTransactionList.add(stateTransaction)
        return stateTransaction
    }

    /**
     * With no matching rule the call does nothing, so an action that is not valid in the current
     * state is ignored.
     */
    fun transaction(action: ActionEnum) {
        Log.d(TAG, "currentState: $currentState")
        // find returns the first match, so a later rule with the same source state and action
        // never fires.
        val transaction = stateTransactionList.find {
            it.getCurrentState() == currentState && it.getAction() == action
        }
        transaction?.let {
            // A rule built without a target state is skipped and the state stays unchanged.
            val nextState = it.getNextState() ?: return
            val event = it.getEvent()
            if (it.isPreTransaction()) {
                // State changes first, then the event runs
                Log.d(TAG, "transaction action: $action")
                currentState = nextState
                Log.d(TAG, "transaction state to: $currentState")
                event?.handle()
            } else {
                // State changes only once the event reports it has finished
                Log.d(TAG, "transaction action: $action")
                // Until the callback runs, currentState keeps its old value, so repeating the same
                // action can match this rule again; nextState is captured now.
                event?.handle(object : onEventFinished {
                    override fun run() {
                        currentState = nextState
                        Log.d(TAG, "transaction state to: $currentState")
                    }
                })
                    ?: run { currentState = nextState; Log.d(TAG, "transaction state to: $currentState") }
            }
        }
    }
}
