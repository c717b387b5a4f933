/*
 * Returns the first parse that succeeds.
 */
package offline

/**
 * Turns a plain config string into the JSON value it spells: a boolean, a whole or decimal number,
 * or else the string itself.
 */
object ValueConverter {
    /**
     * E.g. true gives a Boolean, 42 a Long, 4.2 a Double, and True stays a String.
     */
    fun toJsonValue(value: String): Any =
        value.toBooleanStrictOrNull() ?: value.toLongOrNull() ?: value.toDoubleOrNull() ?: value
}
