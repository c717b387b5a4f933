/*
 * Base for feature components that are given resource, local server, conversion and cache objects,
 * with optional init and dispose hooks; reading a lateinit field before it is assigned throws.
 */
package app.plugin

import converter.ConvertEngine
import app.localserver.LocalServerManager
import docs.resource.ResourceManager
import localedit.cache.DocVersionInfo

// 功能组件
abstract class PluginBase {
    // 资源管理
    lateinit var packageManager : ResourceManager
    // 本地服务
    lateinit var localServer: LocalServerManager
    // 转换引擎
    lateinit var convert: ConvertEngine
    // 缓存
    lateinit var cache: DocVersionInfo

    open fun init() {

    }

    open fun dispose() {

    }
}
