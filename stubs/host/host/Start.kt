// The start command (see README): launches the app on the Robolectric host, prints each screen it
// shows, then taps what -Dtaps lists (separated by ;) and prints the screen after each tap.
package host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val host = AppHost()
        host.frames()
        println(host.describe())
        println(host.settle().describe())
        for (tap in System.getProperty("taps", "").split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            println("> tap $tap")
            println(host.tap(tap).describe())
        }
    }
}
