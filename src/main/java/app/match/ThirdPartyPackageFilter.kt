/*
 * Predicate that accepts package names not starting with android or com.android.
 */
package app.match

object ThirdPartyPackageFilter : (String) -> Boolean {
    override fun invoke(p: String): Boolean {
        return p.isThirdPartyPackage()
    }

    fun String.isThirdPartyPackage(): Boolean {
        // This is a plain prefix check, so androidx.core is rejected too.
        return !(this.startsWith("android") || this.startsWith("com.android"))
    }


}
