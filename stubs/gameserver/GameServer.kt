// Stand-in for the game's login server and its order and product-list server, which can't be
// reached here: one HTTP server on 127.0.0.1 with a free port, answering the three paths that the
// app calls from what each request carries. Products come from stubs/products.json by channel.
package gameserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class GameServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl = "http://127.0.0.1:${server.address.port}"

    init {
        answer("/game-xiaomi-mobile/api/login") { query ->
            val token = UUID.nameUUIDFromBytes("${query["uid"]}:${query["session"]}".toByteArray())
            JSONObject().put("token", token.toString()).put("baseUrl", "$baseUrl/game/")
        }
        answer("/mgr/tank-mobile/get-product-list") { query ->
            JSONObject(File("stubs/products.json").readText()).optJSONArray(query["channel"]) ?: JSONArray()
        }
        answer("/tank-xiaomi-mobile/api/generate-order") { _ ->
            JSONObject().put("cpOrderId", UUID.randomUUID().toString())
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(path: String, data: (Map<String, String>) -> Any) {
        server.createContext(path) { exchange: HttpExchange ->
            val query = (exchange.requestURI.rawQuery ?: "").split("&").associate {
                it.substringBefore("=") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }
            val body = JSONObject().put("code", 0).put("data", data(query)).toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }
}
