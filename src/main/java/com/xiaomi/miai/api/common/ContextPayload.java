/*
 * Declares no methods, so implementing it adds no behaviour to a class.
 */
package com.xiaomi.miai.api.common;

public interface ContextPayload {

}
