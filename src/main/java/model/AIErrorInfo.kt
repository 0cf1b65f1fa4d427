package model

/** An error answer of the AI creation service: its code and message. */
class AIErrorInfo(val code: Int, val message: String?)
