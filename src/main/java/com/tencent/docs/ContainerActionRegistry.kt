package com.tencent.docs

import app.container.ContainerCommands
import app.container.IframeActionProtocol
import localedit.LocalEditContainerAction

/**
 * The commands a container type answers: local-edit pages have their own, others the iframe ones.
 */
object ContainerActionRegistry : (String) -> ContainerCommands<*> {
    override fun invoke(type: String): ContainerCommands<*> =
        if (type == "local_edit") LocalEditContainerAction() else IframeActionProtocol()
}
