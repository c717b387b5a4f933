/*
 * Holds one enum, Plan, whose only constant is DEFAULT.
 */
package plan

enum class Plan { DEFAULT }
