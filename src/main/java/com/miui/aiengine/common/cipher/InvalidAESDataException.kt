package com.miui.aiengine.common.cipher

/**
 * 无效AES数据异常封装
 */
class InvalidAESDataException(message: String) : Exception(message)
