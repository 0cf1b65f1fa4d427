/*
 * Top-level log tag for the base package, reachable from Java through BaseMenuViewKt.
 */
@file:JvmName("BaseMenuViewKt")

package com.miui.handwriting.common.view.quickMenu.base

const val TAG = "BaseMenuView"
