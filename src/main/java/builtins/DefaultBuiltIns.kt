/*
 * A ModuleBase named "DefaultBuiltIns", with one shared instance created when the companion is
 * first accessed.
 */
package builtins

import lock.ModuleName

class DefaultBuiltIns : ModuleBase {

    constructor(initialize: Boolean = true) : super(ModuleName("DefaultBuiltIns")) {
        // The default (true) calls setInitialized(false); passing false skips that call.
        if (initialize) {
            setInitialized(false)
        }
    }

    companion object {
        val defaultInstance: DefaultBuiltIns = DefaultBuiltIns()
    }

}
