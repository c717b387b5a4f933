/*
 * Exception with a message that defaults to empty and an optional cause.
 */
package app.webdb

class UpgradeException : Exception {
    constructor(message: String? = "", throwable: Throwable? = null) : super(message, throwable)
}
