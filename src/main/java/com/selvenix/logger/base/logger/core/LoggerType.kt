/*
 * Names the backends that LoggerUtils can switch between.
 */
package com.selvenix.logger.base.logger.core

enum class LoggerType { ALOG, PHOENIX_LOG }
