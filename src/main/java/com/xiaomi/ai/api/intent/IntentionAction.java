package com.xiaomi.ai.api.intent;

/**
 * An action with its entities, the slots of an intention; its name gives the intent name.
 */
public interface IntentionAction {
    action.ActionName actionName();
}
