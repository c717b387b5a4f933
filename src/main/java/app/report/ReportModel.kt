/*
 * Holds one report event made of three required names, optional ver5 to ver12 values and a string
 * map, and flattens it into an ordered map for the bridge call.
 */
package app.report

class ReportModel(
        public val operName: String,
        public val module: String,
        public val action: String,
        public var ver5: Any? = null,
        public var ver6: Any? = null,
        public var ver7: Any? = null,
        public var ver8: Any? = null,
        public var ver9: Any? = null,
        public var ver10: Any? = null,
        public var ver11: Any? = null,
        public var ver12: Any? = null,
        public var frontEndExt: Map<String, String>? = null
) {
    /**
     * The required keys always come first, followed only by the non-null optional fields in
     * declaration order. For example, with only ver7 and ver10 set, the map holds five entries:
     * operName, module, action, ver7, ver10.
     */
    fun toMap(): Map<String, Any> {
        val map = linkedMapOf<String, Any>()
        map["operName"] = operName
        map["module"] = module
        map["action"] = action
        if (ver5 != null) {
            map["ver5"] = ver5!!
        }

        if (ver6 != null) {
            map["ver6"] = ver6!!
        }

        if (ver7 != null) {
            map["ver7"] = ver7!!
        }

        if (ver8 != null) {
            map["ver8"] = ver8!!
        }

        if (ver9 != null) {
            map["ver9"] = ver9!!
        }

        if (ver10 != null) {
            map["ver10"] = ver10!!
        }

        if (ver11 != null) {
            map["ver11"] = ver11!!
        }

        if (ver12 != null) {
            map["ver12"] = ver12!!
        }
        // The map key is spelled "frontendExt", which differs in case from the property name.
        if (frontEndExt != null) {
            map["frontendExt"] = frontEndExt!!
        }
        return map
    }
}
