package app.localserver

/**
 * The result may be null. Callers must handle both a null result and an empty list.
 */
interface ParamsProvider {

    /**
     * find 参数提供者
     * @return 返回一组 Params
     */
    suspend fun fetchParams(params: Map<String, String>): List<Map<String, String>>?
}
