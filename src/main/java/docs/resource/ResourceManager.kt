/*
 * Holds one ResourcePackage and passes each load, unload, availability check and path lookup for a
 * document type to it. Until setResourcePackage is called, or after destroy or release clears it,
 * loads do nothing, the checks return false and the lookups return null.
 */
package docs.resource

import com.tencent.localedit.fakenative.core.BaseManager
import docstype.DocsTypeRegistry
import org.json.JSONObject
import java.io.File

/**
 * 资源管理器, 负责文档类型到文件名称映射表的维护
 */
class ResourceManager : BaseManager() {

    private var resourcePackage: ResourcePackage? = null

    /**
     * 设置当前使用的资源包
     */
    fun setResourcePackage(resourcePackage: ResourcePackage) {
        this.resourcePackage = resourcePackage
    }

    /**
     * Loads every document type registered as a key in DocsTypeRegistry's map, one at a time.
     */
    fun loadAll(checkInnerZip: Boolean? = false) {
        DocsTypeRegistry.getDocsTypeMap().keys.forEach {
            resourcePackage?.load(it, checkInnerZip = checkInnerZip)
        }
    }

    fun isAvailable(docsType: String?): Boolean {
        return resourcePackage?.isAvailable(docsType) ?: false
    }

    fun isLoaded(docsType: String?): Boolean {
        return resourcePackage?.isLoaded(docsType) ?: false
    }

    fun resolveDocsDir(
        docsType: String?
    ): String? {
        return resourcePackage?.resolveDocsDir(docsType)
    }

    /**
     * Reads the info of the directory that resolveDocsDir finds for the type.
     */
    fun getDocsInfo(docsType: String?): JSONObject? {
        return resourcePackage?.readDocsInfo(resolveDocsDir(docsType))
    }

    /**
     * Gives the joined path only if that file exists. For example, directory "/d/sheet" and
     * "main.js" give "/d/sheet/main.js".
     */
    fun resolveFile(
        docsType: String?,
        relativeFilePath: String
    ): String? {
        val filePath = resolveDocsDir(docsType) + "/" + relativeFilePath
        return if (File(filePath).exists()) {
            filePath
        } else {
            null
        }
    }

    fun loadDocs(docsType: String?, callback: ((Boolean) -> Unit)? = null, checkInnerZip: Boolean? = false) {
        resourcePackage?.load(docsType, callback, checkInnerZip)
    }

    fun unloadDocs(docsType: String?) {
        resourcePackage?.unload(docsType)
    }

    /**
     * destroy and release both drop the package, so later calls behave as they do before one is
     * set.
     */
    override fun destroy() {
        resourcePackage = null
    }

    fun release() {
        resourcePackage = null
    }

    companion object {

    }
}
