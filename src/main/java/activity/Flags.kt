/*
 * A single compile-time constant; being const, its value is inlined into every caller.
 */
package activity

/**
 * Build flags: a published (release) build talks to the production environment.
 */
object Flags {
    const val isPublish: Boolean = true
}
