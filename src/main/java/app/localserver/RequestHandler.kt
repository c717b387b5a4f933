/*
 * Converts one request of type Req into a general, data or asset response.
 */
package app.localserver

import response.AssetResponse
import response.DataResponse
import response.Response

interface RequestHandler<Req> {

    fun toResponse(request: Req) : Response

    fun toDataResponse(request: Req): DataResponse

    fun toAssetResponse(request: Req) : AssetResponse
}
