/*
 * Release channels a parsed user agent can report, else Unknown.
 */
package com.xiaomi.utils.ua;

public enum BuildLevel {
    Unknown,
    Alpha,
    Beta,
    Stable,
}
