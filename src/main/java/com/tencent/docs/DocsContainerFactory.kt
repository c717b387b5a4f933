/*
 * Creates a new container on each call: only the exact type local_edit gets the local-edit page,
 * and any other type, iframe included, is passed to DocWebPage.
 */
package com.tencent.docs

import app.container.OfflineWebContainer
import app.offline.ipc.DocWebPage
import localedit.LocalEditContainer

/**
 * The offline SDK's web container for a container type: the local-edit page, else a doc page.
 */
object DocsContainerFactory : (String) -> OfflineWebContainer {
    override fun invoke(type: String): OfflineWebContainer =
        if (type == "local_edit") LocalEditContainer() else DocWebPage(type)
}
