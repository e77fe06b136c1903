// Stand-in for the app's REST backend and S3 (not reachable here): path-style S3 objects (/<bucket>/<key>) kept in memory.
package backend

import com.sun.net.httpserver.HttpExchange
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

/**
 * Takes what the S3 client sends: single PUTs (plain or aws-chunked bodies) and multipart uploads,
 * and answers GET / HEAD / DELETE of the stored objects.
 */
internal object S3 {

    private class Stored(val bytes: ByteArray, val type: String) {
        val etag = "\"${md5(bytes)}\""
    }

    private val objects = ConcurrentHashMap<String, Stored>()
    private val uploads = ConcurrentHashMap<String, ConcurrentSkipListMap<Int, Stored>>()

    fun clear() {
        objects.clear()
        uploads.clear()
    }

    /**
     * Neither the request signature nor the bucket is checked here, so any bucket name is
     * accepted; S3 checks both and answers 403 or NoSuchBucket.
     */
    fun handle(ex: HttpExchange) {
        val name = URLDecoder.decode(ex.requestURI.rawPath.trimStart('/'), "UTF-8")
        val query = ex.requestURI.rawQuery?.split('&')?.associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }.orEmpty()
        val (bucket, key) = name.substringBefore('/') to name.substringAfter('/', "")
        val uploadId = query["uploadId"]
        if (key.isEmpty()) return error(ex, 404, "NoSuchKey", "No key in $name")
        when (ex.requestMethod) {
            "PUT" -> {
                val stored = Stored(body(ex), ex.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream")
                val parts = uploadId?.let { uploads[it] ?: return error(ex, 404, "NoSuchUpload", "No upload $it") }
                if (parts != null) parts[query["partNumber"]?.toIntOrNull() ?: 1] = stored else objects[name] = stored
                ex.responseHeaders.set("ETag", stored.etag)
                Backend.respond(ex, 200, "")
            }
            "POST" -> when {
                "uploads" in query -> {
                    val id = UUID.randomUUID().toString()
                    uploads[id] = ConcurrentSkipListMap()
                    xml(ex, "InitiateMultipartUploadResult", "<Bucket>$bucket</Bucket><Key>$key</Key><UploadId>$id</UploadId>")
                }
                uploadId != null -> {
                    // The part list in the completion body is read and dropped: every uploaded
                    // part is joined in part-number order, while S3 joins only the listed parts
                    // and checks their ETags.
                    ex.requestBody.readBytes()
                    val parts = uploads.remove(uploadId) ?: return error(ex, 404, "NoSuchUpload", "No upload $uploadId")
                    val all = ByteArrayOutputStream().apply { parts.values.forEach { write(it.bytes) } }.toByteArray()
                    objects[name] = Stored(all, parts.values.firstOrNull()?.type ?: "application/octet-stream")
                    // The ETag here is the MD5 of the whole object; S3 gives a multipart object an
                    // ETag built from the MD5s of its parts, with a "-<part count>" suffix.
                    xml(ex, "CompleteMultipartUploadResult", "<Location>/$name</Location><Bucket>$bucket</Bucket><Key>$key</Key><ETag>${objects[name]!!.etag}</ETag>")
                }
                else -> error(ex, 400, "InvalidRequest", "Unsupported POST")
            }
            "GET", "HEAD" -> {
                val stored = objects[name] ?: return error(ex, 404, "NoSuchKey", "The specified key does not exist.")
                ex.responseHeaders.set("Content-Type", stored.type)
                ex.responseHeaders.set("ETag", stored.etag)
                if (ex.requestMethod == "HEAD") {
                    ex.responseHeaders.set("Content-Length", stored.bytes.size.toString())
                    ex.sendResponseHeaders(200, -1)
                } else {
                    ex.sendResponseHeaders(200, if (stored.bytes.isEmpty()) -1 else stored.bytes.size.toLong())
                    ex.responseBody.write(stored.bytes)
                }
            }
            "DELETE" -> {
                if (uploadId != null) uploads.remove(uploadId) else objects.remove(name)
                ex.sendResponseHeaders(204, -1)
            }
            else -> error(ex, 405, "MethodNotAllowed", ex.requestMethod)
        }
    }

    /** The request body; an aws-chunked one ("<hex size>;chunk-signature=...\r\n<data>\r\n" ... "0;...") is decoded. */
    private fun body(ex: HttpExchange): ByteArray {
        val raw = ex.requestBody.readBytes()
        val chunked = ex.requestHeaders.getFirst("x-amz-content-sha256")?.startsWith("STREAMING-") == true ||
            ex.requestHeaders.getFirst("Content-Encoding")?.contains("aws-chunked") == true
        if (!chunked) return raw
        val out = ByteArrayOutputStream()
        var i = 0
        while (i < raw.size) {
            val lineEnd = (i until raw.size - 1).firstOrNull { raw[it] == '\r'.code.toByte() && raw[it + 1] == '\n'.code.toByte() } ?: break
            val size = String(raw, i, lineEnd - i).substringBefore(';').trim().toInt(16)
            if (size == 0) break
            out.write(raw, lineEnd + 2, size)
            i = lineEnd + 2 + size + 2
        }
        return out.toByteArray()
    }

    private fun xml(ex: HttpExchange, root: String, content: String) = Backend.respond(ex, 200,
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?><$root xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">$content</$root>", "application/xml")

    private fun error(ex: HttpExchange, status: Int, code: String, message: String) {
        ex.requestBody.readBytes()
        Backend.respond(ex, status, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>$code</Code><Message>$message</Message></Error>", "application/xml")
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
