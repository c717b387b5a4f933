/*
 * Pairs a regex with the value it yields, which may be null.
 */
package docs.preview

class PatternResult<T> (val pattern: Regex, val result:T?)
