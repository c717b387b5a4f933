package response

/**
 * The answer to a request, from an asset (app.localserver.RequestHandler); no caller reads a member of it.
 */
class AssetResponse
