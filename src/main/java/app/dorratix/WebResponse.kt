/*
 * Turns a handler's reply into a response body for the page. fromMap reads a numeric dataType
 * code, keeps data only when that type is not NONE, and falls back to text/plain and utf-8 when
 * the map lacks a mime type or encoding. openStream then picks the stream source by type: string
 * bytes, a file on disk, an asset through the JsBridgeApi, or raw bytes.
 */
package app.dorratix

import web.controller.JsBridgeApi
import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.io.InputStream
import java.nio.charset.Charset

/**
 * Represents a response for the current page in the backing [Webutter].
 */
class WebResponse(
	private val dataType: ResponseDataType,
	private val data: Any? = null,
	private val statusCode: Int? = null,
	private val reasonPhrase: String? = null,
	val mimeType: String? = "text/plain",
	val encoding: String? = "utf-8",
) {

	companion object WebResponseFactory {

		/**
		 * Null or unknown codes map to NONE; for example 3 gives ASSETS and 7 gives NONE.
		 */
		fun dataTypeFromCode(value: Int?): ResponseDataType {
			val loaded = ResponseDataType.values()
			val indices = loaded.indices
			for (i in indices)  {
				val item = loaded[i]
				if (value != null && value == item.code) {
					return item
				}
			}
			return ResponseDataType.NONE
		}

		/**
		 * Creates an empty response instance with optional defaults.
		 */
		@JvmStatic
		fun empty(): WebResponse {
			return WebResponse(ResponseDataType.NONE, null, null, null, "text/plain", "utf-8")
		}

		/**
		 * Creates a new response instance from the given [result].
		 */
		@JvmStatic
		fun fromMap(result: Map<String, Any?>?): WebResponse {
			val data = result ?: mapOf<String, Any?>()
			// The safe cast yields null for a code stored as a non-Int number such as a Long, so
			// the type becomes NONE.
			val dataType = dataTypeFromCode(data.get("dataType") as? Int)
			// With NONE the payload is dropped, so openStream returns null for it.
			val resData = if (dataType != ResponseDataType.NONE) data.get("data") else null
			val statusCode = data.get("statusCode") as? Int
			val reasonPhrase = data.get("reasonPhrase") as? String
			val mimeType = data.get("mimeType") as? String ?: "text/plain"
			val encoding = data.get("encoding") as? String ?: "utf-8"
			return WebResponse(dataType, resData, statusCode, reasonPhrase, mimeType, encoding)
		}

	}

	/**
	 * Represents types of data values that can be returned in a response.
	 */
	enum class ResponseDataType(val code: Int) {

		NONE(0),
		STRING(1),
		FILE(2),
		ASSETS(3),
		BYTES(4);

	}

	/**
	 * Opens and returns an input stream containing data for this response.
	 */
	fun openStream(shell: JsBridgeApi): InputStream? {
		if (dataType === ResponseDataType.STRING) {
			val stringData = (data as? String) ?: ""
			// Charset.forName throws for an unknown encoding name.
			val charset = if (encoding != null) Charset.forName(encoding) else Charset.defaultCharset()
			val bytes = stringData.toByteArray(charset)
			return ByteArrayInputStream(bytes)
		} else if (dataType === ResponseDataType.FILE) {
			// Non-String data casts to null and leads to the exception below rather than a null
			// stream.
			val filePath = data as? String?
			if (filePath != null) {
				return FileInputStream(filePath)
			} else {
				throw IllegalArgumentException("WebResponse: invalid file path: $data")
			}
		} else if (dataType === ResponseDataType.ASSETS) {
			val resourcePath = data as? String?
			if (resourcePath != null) {
				return shell.openAsset(resourcePath)
			} else {
				throw IllegalArgumentException("WebResponse: invalid asset path: $data")
			}
		} else if (dataType === ResponseDataType.BYTES) {
			// Null or non-ByteArray data gives an empty stream.
			val byteData = data as? ByteArray?
			return ByteArrayInputStream(byteData ?: ByteArray(0))
		}
		// Only NONE reaches here.
		return null
	}

}
