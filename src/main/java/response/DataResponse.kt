package response

/**
 * The answer to a request, as data (app.localserver.RequestHandler); no caller reads a member of it.
 */
class DataResponse
