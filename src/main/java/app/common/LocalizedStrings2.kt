package app.common

object LocalizedStrings2 {
    @JvmStatic
    fun getMapByKey(key: String): Map<String, String> {
        // Returns an empty map for an unknown key so callers need no null check.
        return LocalizedStrings.localizedStrings[key] ?: emptyMap()
    }

    @JvmStatic
    fun localize(str: String): String {
        // Falls back to the string itself when the app language or the key has no entry.
        return LocalizedStrings.localizedStrings[LocaleHelper.appLanguage]?.get(str) ?: str
    }
}
