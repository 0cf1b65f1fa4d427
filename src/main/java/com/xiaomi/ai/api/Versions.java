/*
 * Exposes the API spec version as a single compile-time string constant.
 */
package com.xiaomi.ai.api;

public class Versions {
  public static final String SPEC_VERSION = "0.1.611";
}
