/*
 * Result of hitTest: on an attached delegate, on another shadow, or on nothing.
 */
package candela

enum class HitResult {
    HOLLOW, SOLID, NONE,
}
