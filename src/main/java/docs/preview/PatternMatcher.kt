/*
 * Returns null when neither matches; rules are tried in list order, so an earlier rule wins.
 */
package docs.preview

/**
 * Looks a value up by exact key first, then by the first rule whose pattern matches the whole
 * input.
 */
class PatternMatcher(
    private val exact: Map<String, String>,
    private val rules: List<PatternResult<String>>,
) {
    fun match(input: String): String? =
        exact[input] ?: rules.firstOrNull { it.pattern.matches(input) }?.result
}
