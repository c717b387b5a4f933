/*
 * Builds a new OfflineWebContainer for any requested type and passes the type string to its
 * constructor.
 */
package com.tencent.tdocsdk.container

import app.container.OfflineWebContainer

internal object ContainerFactory : (String) -> OfflineWebContainer {
    override fun invoke(type: String): OfflineWebContainer {
        return OfflineWebContainer(type)
    }

}
