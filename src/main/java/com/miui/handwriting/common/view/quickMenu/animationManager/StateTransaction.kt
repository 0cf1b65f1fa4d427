/*
 * Describes one transition rule for StateMachine: source state, triggering action, target state,
 * an optional event, and whether the state changes before the event. Each setter returns the same
 * instance, so a rule can be built in one chain after addStateTransaction. A rule whose source or
 * action stays null never matches, because the machine compares them with non-null values.
 */
package com.miui.handwriting.common.view.quickMenu.animationManager

class StateTransaction {
    fun getCurrentState(): StateEnum? {
        return currentState
    }

    fun getAction(): ActionEnum? {
        return action
    }

    fun getNextState(): StateEnum? {
        return nextState
    }

    fun  getEvent(): ActionEvent? {
        return event
    }

    fun isPreTransaction(): Boolean {
        return isStateTransactionFrontEvent
    }

    private var currentState: StateEnum? = null
    private var action: ActionEnum? = null
    private var nextState: StateEnum? = null
    private var event: ActionEvent? = null
    /**
     * False by default, so the state waits for the event's completion callback unless
     * preTransaction is called.
     */
    private var isStateTransactionFrontEvent: Boolean = false


    fun source(currentState: StateEnum): StateTransaction {
        this.currentState = currentState
        return this
    }

    fun trigger(action: ActionEnum): StateTransaction {
        this.action = action
        return this
    }

    fun to(nextState: StateEnum): StateTransaction {
        this.nextState = nextState
        return this
    }

    fun doAction(event: ActionEvent): StateTransaction {
        this.event = event
        return this
    }

    fun preTransaction(): StateTransaction {
        isStateTransactionFrontEvent = true
        return this
    }
}
