package app.container

/**
 * T is the view type returned by getView and shared with ContainerCommands.
 */
interface ViewContainer<T>: OfflineContainer {
    val type: String

    val id: String

    val url: String

    /**
     * A view created for this container.
     */
    val view: T

    fun destroy()

    /**
     * 初始化 container 的后续操作，如添加配置和 path
     * @param url 容器加载的链接
     * @param containerCommands 用于加载配置和 path 的 Commands
     * @param timeout 超时时间
     */
    fun initContainer(
        url: String,
        timeout: Long,
        containerCommands: ContainerCommands<T>,
        resourceLoadConfig: Map<String, Any?>? = null,
    )

    /**
     * 检查容器是否可以处理切换到指定 URL 的请求
     * @param url 目标 URL
     * @param arg 资源加载配置
     */
    fun canHandleSwitchContent(url: String, arg: Map<String, Any?>? = null): String

    /**
     * 容器切换内容
     * @param url 目标 URL
     * @param timeout 超时时间
     * @param resourceLoadConfig 资源加载配置
     */
    fun switchContent(
        url: String,
        timeout: Long,
        resourceLoadConfig: Map<String, Any?>?,
    )
}
