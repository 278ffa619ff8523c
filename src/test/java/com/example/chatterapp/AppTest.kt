/*
 * Shared base for the UI tests. It starts one PHP built-in server per JVM and points MainActivity
 * at it through the chatter.api system property. It also supplies helpers that register users,
 * post API actions, look up ids and wait on Compose nodes. The server and its database live for
 * the whole run and are shared by every test, so newName gives each test its own usernames instead
 * of relying on a reset. The API helpers act as users other than the one logged into the activity,
 * which lets a test set up data and then watch the UI react.
 */
package com.example.chatterapp

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stub API (stubs/) on a free port of 127.0.0.1 with a fresh database; "admin" is its admin. */
object StubServer {
    /**
     * Lazy, so the first read starts the process and later reads reuse it. The default lazy mode
     * is synchronized, so concurrent first reads still start only one server.
     */
    val url: String by lazy {
        // Port 0 lets the OS pick a free port; the socket is closed at once so PHP can bind that
        // port.
        val port = ServerSocket(0).use { it.localPort }
        val builder = ProcessBuilder("php", "-S", "127.0.0.1:$port", "-t", "stubs")
            .redirectErrorStream(true).redirectOutput(File("target/stub-server.log"))
        // createTempFile yields a unique path, and deleting the file right away leaves a path that
        // no earlier run has filled.
        builder.environment()["CHATTER_DB"] = File.createTempFile("chatter", ".sqlite").also { it.delete() }.path
        builder.environment()["CHATTER_ADMINS"] = "admin"
        builder.environment()["PHP_CLI_SERVER_WORKERS"] = "4"
        val process = builder.start()
        // Stops the PHP process when the JVM exits, since nothing else ends it.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Polls up to 100 times, 100 ms apart (about 10 seconds), until a TCP connect succeeds.
        // The URL ends in a slash so that API paths can be appended directly.
        repeat(100) { if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return@lazy "http://127.0.0.1:$port/"; Thread.sleep(100) }
        error("stub server did not start")
    }
}

/** MainActivity against the stub server, with helpers that act as other users through the API. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    init {
        // The init block is declared above the rule, so the property is set before the rule and
        // its activity are created.
        System.setProperty("chatter.api", StubServer.url)
    }

    /**
     * createAndroidComposeRule launches MainActivity for each test and exposes it as
     * rule.activity.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    companion object {
        private val counter = AtomicInteger()
        // The counter keeps names distinct within the JVM, and the nanoTime remainder adds up to
        // five more digits. For example, the third call with "ua" and a nanoTime ending in 41217
        // gives "ua341217".
        fun newName(prefix: String) = prefix + counter.incrementAndGet() + (System.nanoTime() % 100000)
    }

    fun api(file: String, json: JSONObject): String = call(file, "POST", json.toString())

    fun apiGet(fileAndQuery: String): String = call(fileAndQuery, "GET", null)

    private fun call(path: String, method: String, body: String?): String {
        // Paths are appended to the base URL unchanged, so query values such as usernames are sent
        // without URL encoding.
        val conn = URL(StubServer.url + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            // Kotlin's toByteArray encodes as UTF-8, so names and messages with č or ć reach the
            // server intact.
            conn.outputStream.use { it.write(body.toByteArray()) }
        }
        // For an error status HttpURLConnection throws when inputStream is read, so a failing
        // server call fails the test instead of returning a body.
        return conn.inputStream.bufferedReader().use { it.readText() }
    }

    fun register(name: String, password: String = "pass") =
        JSONObject(api("api_auth.php", JSONObject().put("action", "register").put("username", name).put("password", password)))

    fun post(user: String, file: String, action: String, vararg fields: Pair<String, Any>) =
        JSONObject(api(file, JSONObject(mapOf("action" to action, "username" to user, *fields))))

    fun befriend(a: String, b: String) {
        // The request has to exist before b can accept it. The accept call uses the id that b's
        // own lists show for a, which the pending request provides.
        post(a, "api_friends.php", "add", "friend_username" to b)
        post(b, "api_friends.php", "accept", "friend_id" to apiUserId(b, a))
    }

    /** The id of user [name] as [asker]'s user search and friend lists give it. */
    fun apiUserId(asker: String, name: String): Int {
        // Looks in friends first, then in pending requests, and falls back to suggestions for
        // users with no link yet; if the name is in none of them, idIn throws.
        val list = JSONObject(apiGet("api_friends.php?action=list&username=$asker"))
        for (key in listOf("friends", "requests")) {
            val arr = list.getJSONArray(key)
            for (i in 0 until arr.length()) if (arr.getJSONObject(i).getString("username") == name) return arr.getJSONObject(i).getInt("id")
        }
        return idIn("api_friends.php?action=suggestions&username=$asker", name, "username")
    }

    /** The entry whose [key] is [name] in the JSON array that the API gives at [fileAndQuery]. */
    fun entryIn(fileAndQuery: String, name: String, key: String = "name"): JSONObject {
        val arr = org.json.JSONArray(apiGet(fileAndQuery))
        // first throws NoSuchElementException when no entry matches, which fails the calling test.
        return (0 until arr.length()).map { arr.getJSONObject(it) }.first { it.getString(key) == name }
    }

    fun idIn(fileAndQuery: String, name: String, key: String = "name") = entryIn(fileAndQuery, name, key).getInt("id")

    fun waitFor(matcher: SemanticsMatcher, present: Boolean = true, timeout: Long = 10_000) {
        // Polls until the presence of matching nodes equals present. On timeout it prints the
        // semantics tree before rethrowing, so the failure log shows what was on screen.
        try { rule.waitUntil(timeout) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() == present } }
        catch (e: Throwable) { println(rule.onRoot().printToString()); throw e }
    }

    fun waitText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

    /**
     * Exact text match, so a node that only contains the text as part of a longer line does not
     * count as still present.
     */
    fun waitGone(text: String) = waitFor(hasText(text), present = false)

    /**
     * Requiring the set-text action means a heading or button with the same words as the field
     * label is not matched.
     */
    fun field(label: String): SemanticsNodeInteraction = rule.onNode(hasSetTextAction() and hasText(label))

    /** Logs in through the login form; the user is registered first when asked. */
    fun login(name: String, password: String = "pass", registerFirst: Boolean = true) {
        // With registerFirst false, the account must already exist, or the greeting wait times
        // out.
        if (registerFirst) register(name, password)
        field("Korisničko ime").performTextInput(name)
        field("Lozinka").performTextInput(password)
        rule.onNodeWithText("Prijavi se").performClick()
        waitText("Ulogovan si kao: $name", substring = true)
    }

    fun openTab(title: String) {
        rule.onNodeWithText(title).performClick()
        // waitForIdle lets composition settle after the tab switch before the caller queries
        // nodes.
        rule.waitForIdle()
    }
}
