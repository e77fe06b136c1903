// Stand-in for the app's REST backend and S3 (not reachable here): an in-process HTTP server over the in-memory Firebase tree.
package backend

import com.google.firebase.auth.LocalAuth
import com.google.firebase.database.LocalTree
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The server that answers the app's REST API (remote/ApiService.kt) and its S3 uploads on
 * 127.0.0.1. What the API writes goes to [LocalTree], where the app then reads it through Firebase.
 *
 * Tests and the start call [start] before the app first touches `ApiClient` (the client reads the
 * base URL once) and [stop] at the end; a later [start] in the same process binds the same port.
 */
object Backend {

    /** The system property `ApiClient` reads for its base URL. */
    const val API_URL_PROPERTY = "belteto.api.url"

    /** The system property the S3 clients read for their endpoint (path-style buckets). */
    const val S3_URL_PROPERTY = "belteto.s3.url"

    private var server: HttpServer? = null
    private var port = 0

    private val routes: List<Route> by lazy { authRoutes + storyRoutes + socialRoutes + blazeRoutes }

    /** Starts the server (once), sets both properties and returns the base URL, e.g. "http://127.0.0.1:40123/". */
    @Synchronized
    fun start(): String {
        if (server == null) {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
                executor = Executors.newCachedThreadPool { r -> Thread(r, "backend").apply { isDaemon = true } }
                start()
            }
            port = server!!.address.port
        }
        val url = "http://127.0.0.1:$port/"
        System.setProperty(API_URL_PROPERTY, url)
        System.setProperty(S3_URL_PROPERTY, url.removeSuffix("/"))
        return url
    }

    /** Stops the server; the stored S3 objects are dropped, the tree is left as it is. */
    @Synchronized
    fun stop() {
        server?.stop(0)
        (server?.executor as? ExecutorService)?.shutdown()
        server = null
        S3.clear()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        if (!path.startsWith("/app/") && !path.startsWith("/api/")) return S3.handle(exchange)
        val method = exchange.requestMethod
        val segments = path.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
        try {
            val (route, params) = routes.firstNotNullOfOrNull { r -> r.match(method, segments)?.let { r to it } }
                ?: throw ApiError(404, "NOT FOUND", "No endpoint $method $path")
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
            val call = Call(params + query(exchange), body, userOf(exchange, path))
            if (route.needsUser) call.uid()
            respond(exchange, 200, gson.toJson(arrays(route.handler(call).takeUnless { it == Unit } ?: emptyMap<String, Any>())))
        } catch (e: ApiError) {
            respond(exchange, e.status, gson.toJson(mapOf("status" to e.status, "code" to e.code, "message" to e.message, "error" to true) + e.extra))
        } catch (e: Exception) {
            respond(exchange, 500, gson.toJson(mapOf("status" to 500, "code" to "INTERNAL", "message" to e.toString(), "error" to true)))
        }
    }

    /** The uid of the id token TokenInterceptor sends: raw under /api, "Bearer <token>" elsewhere. */
    private fun userOf(exchange: HttpExchange, path: String): String? {
        val header = exchange.requestHeaders.getFirst("Authorization") ?: return null
        val token = if (path.startsWith("/api/")) header.takeUnless { it.startsWith("Bearer ") }
        else header.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")
        return token?.takeIf { it.isNotBlank() }?.let { LocalAuth.uidForIdToken(it) }
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery?.split('&')?.filter { '=' in it }?.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        } ?: emptyMap()

    internal fun respond(exchange: HttpExchange, status: Int, text: String, type: String = "application/json; charset=utf-8") {
        val bytes = text.toByteArray()
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }
}

internal val gson = Gson()

/** An error answer, in the shape ApiErrorResponseParser reads ({status, code, message}) plus [extra] fields. */
internal class ApiError(val status: Int, val code: String, message: String, val extra: Map<String, Any?> = emptyMap()) : Exception(message)

/** One request: path and query parameters, the JSON body and the uid of a valid token, if any. */
internal class Call(val params: Map<String, String>, val body: JsonObject, private val user: String?) {
    fun uid(): String = user ?: throw ApiError(401, "UNAUTHORIZED", "A signed-in user is needed")
    fun uidOrNull(): String? = user
    fun param(name: String): String = params[name] ?: ""
    fun str(name: String, from: JsonObject = body): String = from.get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    fun required(name: String, from: JsonObject = body): String = str(name, from).ifBlank { throw ApiError(400, "BAD REQUEST", "$name is required") }
    fun obj(name: String): JsonObject = body.get(name)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
}

internal class Route(val method: String, pattern: String, val needsUser: Boolean, val handler: (Call) -> Any?) {
    private val parts = pattern.split('/').filter { it.isNotEmpty() }

    fun match(method: String, segments: List<String>): Map<String, String>? {
        if (method != this.method || segments.size != parts.size) return null
        val params = HashMap<String, String>()
        for ((part, segment) in parts.zip(segments)) {
            if (part.startsWith("{")) params[part.trim('{', '}')] = segment else if (part != segment) return null
        }
        return params
    }
}

// ── The tree ─────────────────────────────────────────────────────────

/** A JSON value as a plain tree value: objects to maps, arrays to lists, whole numbers to Long. */
internal fun plain(e: JsonElement?): Any? = when {
    e == null || e.isJsonNull -> null
    e.isJsonObject -> e.asJsonObject.entrySet().mapNotNull { (k, v) -> plain(v)?.let { k to it } }.toMap()
    e.isJsonArray -> e.asJsonArray.mapNotNull { plain(it) }
    e.asJsonPrimitive.isBoolean -> e.asBoolean
    e.asJsonPrimitive.isNumber -> e.asString.let { s -> s.toLongOrNull() ?: s.toDouble() }
    else -> e.asString
}

/** A tree value as the database's JSON gives it: maps keyed 0..n (at least half present) become arrays. */
internal fun arrays(v: Any?): Any? = when (v) {
    is Map<*, *> -> {
        val indexes = v.keys.map { it.toString().toIntOrNull() ?: -1 }
        // {"1": x} becomes [null, x] here, because exactly half present is enough. The Realtime
        // Database needs more than half and would keep it an object.
        if (v.isNotEmpty() && indexes.all { it >= 0 } && indexes.maxOrNull()!! < 2 * v.size) List(indexes.maxOrNull()!! + 1) { arrays(v[it.toString()]) }
        else v.mapValues { arrays(it.value) }
    }
    is List<*> -> v.map { arrays(it) }
    else -> v
}

@Suppress("UNCHECKED_CAST")
internal fun node(path: String): Map<String, Any?> = when (val v = LocalTree.get(path)) {
    is Map<*, *> -> v as Map<String, Any?>
    is List<*> -> v.withIndex().filter { it.value != null }.associate { it.index.toString() to it.value }
    else -> emptyMap()
}

/** The values of an array-like node (keys 0..n) in key order. */
internal fun listAt(path: String): List<Any?> = when (val v = LocalTree.get(path)) {
    is List<*> -> v
    is Map<*, *> -> v.entries.sortedBy { it.key.toString().toIntOrNull() ?: Int.MAX_VALUE }.map { it.value }
    else -> emptyList()
}

internal fun text(path: String): String = LocalTree.get(path) as? String ?: ""

internal fun number(path: String): Long = (LocalTree.get(path) as? Number)?.toLong() ?: 0L

/** Atomically adds [delta] to the number at [path] and returns the new value. */
internal fun add(path: String, delta: Long): Long =
    (LocalTree.transaction(path) { ((it as? Number)?.toLong() ?: 0L) + delta } as? Number)?.toLong() ?: 0L

internal fun now(): Long = System.currentTimeMillis()

/** The order value the app gives new stories (StoryHelper.generateStoryOrderValue): newer sorts first. */
internal fun storyOrder(): String = "0_${2001624158 - now() / 1000}"

internal fun notFound(what: String): Nothing = throw ApiError(404, "NOT FOUND", "$what not found")

internal fun forbidden(message: String): Nothing = throw ApiError(403, "FORBIDDEN", message)

internal fun isModerator(uid: String) = LocalTree.get("moderators/$uid") != null
