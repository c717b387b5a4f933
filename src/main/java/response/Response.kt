package response

/**
 * The answer to a request (app.localserver.RequestHandler); no caller reads a member of it.
 */
class Response
