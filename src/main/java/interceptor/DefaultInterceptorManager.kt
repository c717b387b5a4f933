/*
 * Builds the interceptor manager with media, offline and preload interceptors, which are consulted
 * in that listed order.
 */
package interceptor

import app.plugin.EditContext
import web.Request
import web.Response

class DefaultInterceptorManager(
    context: EditContext
) : InterceptorManager<Request, Response> (
    interceptorList = listOf(
        MediaResourceInterceptor(),
        OfflineResourceInterceptor(),
        PreloadResourceInterceptor()
    ),
    context = context
)
