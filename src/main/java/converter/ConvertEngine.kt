package converter

/**
 * The local-edit document converter a PluginBase holds; no conversion is set up in this app.
 */
interface ConvertEngine
