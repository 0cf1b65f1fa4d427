package com.google.android.appfunctions.schema.common.v1.navigation

/** One leg of a [Route]. */
public class Leg(
  public val namespace: String = "",
  public val id: String = "",
)
