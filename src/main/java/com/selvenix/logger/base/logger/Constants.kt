/*
 * Holds a shared tag string for the logger module.
 */
package com.selvenix.logger.base.logger

object Constants {
    const val MODULE_TAG = "LOGGER"
}
