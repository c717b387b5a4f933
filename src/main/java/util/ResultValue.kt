package util

/**
 * Wraps a value for a channel reply (method result or stream event).
 */
fun toResultValue(value: Any?): Any? = value
