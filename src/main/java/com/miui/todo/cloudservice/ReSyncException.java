/*
 * Checked exception that carries only a reason message; its package-private constructor limits
 * creation to this package.
 */
package com.miui.todo.cloudservice;

public class ReSyncException extends Exception {

    ReSyncException(String reason) {
        super(reason);
    }
}
