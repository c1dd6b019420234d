// Stand-in for the app's own backend, which can't be had here, and plain stand-ins for the outside
// services the app calls (its CMS under /cms/, Google geocoding and distance matrix under /maps/):
// an HTTP server on a free localhost port, with in-memory state seeded from seed.json beside this
// file. Every answer is computed from the request and that state. Built for the tests and the start
// command only, never into the app.
package standin.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The server. [start] binds a free port on the loopback address and returns it; [address]
 * ("localhost:port") is what the app's `brivolio.server` setting takes (start sets that system
 * property). [state] is open to tests: users, purchases, loans, favourites, documents.
 */
class StandInServer(seed: File = defaultSeedFile()) {
    val state = State.load(seed)
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    var port = 0
        private set
    val address: String get() = "localhost:$port"

    /** Seconds an access token lives; set it low to see a 401 and the token refresh. */
    var accessTokenLifetimeSeconds: Long
        get() = state.accessTokenLifetimeSeconds
        set(value) { state.accessTokenLifetimeSeconds = value }

    fun start(): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        executor = Executors.newCachedThreadPool { Thread(it, "stand-in-server").apply { isDaemon = true } }.also { http.executor = it }
        http.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        http.start()
        server = http
        port = http.address.port
        state.baseUrl = "http://$address/"
        System.setProperty("brivolio.server", address)
        return port
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    /** Makes every access token handed out so far expire now (the next call gets a 401). */
    fun expireAccessTokens() = synchronized(state) { state.tokens.values.forEach { it.expiresAt = 0L } }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val method = exchange.requestMethod
        val (status, body) = try {
            val matches = routes.mapNotNull { route -> route.match(path)?.let { route to it } }
            val (route, params) = matches.firstOrNull { it.first.method == method }
                ?: throw HttpError(if (matches.isEmpty()) 404 else 405, "No $method endpoint at /${path.joinToString("/")}", "NotFound")
            val call = Call(state, params, query(exchange.requestURI.rawQuery), exchange, exchange.requestBody.readBytes())
            200 to synchronized(state) { route.handler(call) }
        } catch (e: Exception) {
            // a body of the wrong shape (a field that isn't a number, an object where a string goes) is the caller's error
            val error = e as? HttpError ?: if (e is JsonParseException || e is IllegalStateException || e is NumberFormatException ||
                e is UnsupportedOperationException) HttpError(400, e.toString(), "BadRequest") else HttpError(500, e.toString(), "ServerError")
            error.status to (error.body ?: mapOf("requestId" to UUID.randomUUID().toString(), "hasErrors" to true,
                "message" to error.message, "errorCode" to error.errorCode))
        }
        val bytes = (body as? Page)?.html?.toByteArray() ?: gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", if (body is Page) "text/html; charset=utf-8" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        val gson = GsonBuilder().create()!!

        fun defaultSeedFile(): File = File(System.getProperty("brivolio.server.seed") ?: "stubs/server/standin/server/seed.json")

        fun query(raw: String?): Map<String, String> = (raw ?: "").split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }
}

/** An answer other than 200: an error body the app reads into ApiBaseModel, or [body] as given. */
class HttpError(val status: Int, message: String, val errorCode: String = "$status", val body: Any? = null) : Exception(message)

/** An answer that is a web page rather than JSON. */
class Page(val html: String)

/** One endpoint: the method, the path with {params} (no leading '/'), the handler. */
class Route(val method: String, pattern: String, val handler: (Call) -> Any?) {
    private val segments = pattern.split('/')

    fun match(path: List<String>): Map<String, String>? {
        if (path.size != segments.size) return null
        val params = mutableMapOf<String, String>()
        segments.zip(path).forEach { (segment, value) ->
            if (segment.startsWith("{")) params[segment.trim('{', '}')] = value
            else if (segment != value) return null
        }
        return params
    }
}

/** A request as the handlers see it. */
class Call(val state: State, val params: Map<String, String>, val query: Map<String, String>, private val exchange: HttpExchange, val bytes: ByteArray) {
    val text: String get() = String(bytes)
    val json: JsonElement by lazy { if (text.isBlank()) JsonObject() else JsonParser.parseString(text) }
    val body: JsonObject get() = json as? JsonObject ?: throw HttpError(400, "A JSON object body is expected", "BadRequest")
    val form: Map<String, String> by lazy {
        if (exchange.requestHeaders.getFirst("Content-Type")?.contains("json") == true) body.entrySet().associate { it.key to it.value.asString }
        else StandInServer.query(text)
    }
    val deviceId: String get() = header("X-CVNA-DeviceId") ?: exchange.remoteAddress.address.hostAddress
    val remoteAddress: String get() = exchange.remoteAddress.address.hostAddress

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
    fun param(name: String): String = params.getValue(name)
    fun intParam(name: String): Int = param(name).toIntOrNull() ?: throw HttpError(400, "$name must be a number", "BadRequest")

    /** The signed-in user, or null for a guest; a bearer token that is unknown or expired is a 401. */
    val user: User? by lazy { state.userFor(header("Authorization")) }
    fun requireUser(): User = user ?: throw HttpError(401, "Sign in first", "Unauthorized")
}

// Reading a JSON body: null where a field is missing or null.
fun JsonObject.value(name: String): JsonElement? = get(name)?.takeUnless { it.isJsonNull }
fun JsonObject.str(name: String): String? = value(name)?.asString
fun JsonObject.int(name: String): Int? = value(name)?.asInt
fun JsonObject.dbl(name: String): Double? = value(name)?.asDouble
fun JsonObject.bool(name: String): Boolean? = value(name)?.asBoolean
fun JsonObject.obj(name: String): JsonObject? = value(name) as? JsonObject
fun JsonObject.arr(name: String): JsonArray? = value(name) as? JsonArray
fun JsonObject.strings(name: String): List<String>? = arr(name)?.map { it.asString }

fun expect(ok: Boolean, message: String, errorCode: String = "BadRequest") {
    if (!ok) throw HttpError(400, message, errorCode)
}

fun notFound(message: String, errorCode: String = "NotFound"): Nothing = throw HttpError(404, message, errorCode)

/** The envelope most answers share: ApiBaseModel's fields and the payload under "data". */
fun ok(data: Any?, key: String = "data"): Map<String, Any?> = mapOf("requestId" to UUID.randomUUID().toString(), "hasErrors" to false, key to data)

/** One page of [items] (pages count from 1) and its pagination block. */
fun <T> page(items: List<T>, page: Int, pageSize: Int): Pair<List<T>, Map<String, Int>> {
    expect(page >= 1 && pageSize >= 1, "page and pageSize must be at least 1")
    val pages = (items.size + pageSize - 1) / pageSize
    return items.drop((page - 1) * pageSize).take(pageSize) to
        mapOf("totalMatchedInventory" to items.size, "currentPage" to page, "totalPages" to pages, "pageSize" to pageSize)
}
