package com.miui.handwriting.common.view.check;

/**
 * A check the host hands to the tool box and the writing view (the PC host passes its own); they
 * keep it for the host.
 */
public interface ICheck {
}
