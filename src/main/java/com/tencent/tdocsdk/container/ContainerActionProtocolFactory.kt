/*
 * Maps a container type name to its command protocol: "iframe" gets a new IframeActionProtocol,
 * and any other type gets null.
 */
package com.tencent.tdocsdk.container

import app.container.ContainerCommands
import app.container.IframeActionProtocol

internal object ContainerActionProtocolFactory : (String) -> ContainerCommands<*>? {


    override fun invoke(type: String): ContainerCommands<*>? {
        return when (type) {
            "iframe" -> IframeActionProtocol()
            else -> null
        }
    }
}
