/*
 * Maps a container type string to a new commands object on each call. Types are matched exactly,
 * so any other spelling, different case included, returns null.
 */
package com.tencent.docs

import app.container.ContainerCommands
import localedit.LocalEditContainerAction
import localedit.TdocUrlRuleContainer

/**
 * The commands a container type answers: the iframe container takes the documents its ready rules
 * match, the local-edit container the local-edit pages; other types get no container.
 */
object ContainerActionRegistry : (String) -> ContainerCommands<*>? {
    override fun invoke(type: String): ContainerCommands<*>? = when (type) {
        "iframe" -> TdocUrlRuleContainer()
        "local_edit" -> LocalEditContainerAction()
        else -> null
    }
}
