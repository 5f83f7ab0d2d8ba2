// Stand-in for the device (compiled with the tests): runs AndroidLauncher under Robolectric, plays
// the render thread (each frame is 1/30 s on the Android clock) and the touch screen (a tap is a pair of
// MotionEvents on the game's view, then frames), and tells what the screen shows.
package host

import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import app.pipes.PipesGame
import app.screen.LoadingScreen
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.AndroidGraphics
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.calrator.piponnectpuzzle.AndroidLauncher
import com.calrator.piponnectpuzzle.PuzzleConfig
import java.time.Duration
import javax.microedition.khronos.opengles.GL10
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AppHost {
    val controller = Robolectric.buildActivity(AndroidLauncher::class.java).setup()
    val activity: AndroidLauncher = controller.get()
    private val graphics = activity.graphics as AndroidGraphics
    private val gl = FakeGl.create()
    val game get() = activity.applicationListener as PipesGame
    val stage get() = Gdx.input.inputProcessor as Stage

    init {
        graphics.setGL20(gl as GL20)
        graphics.onSurfaceChanged(gl as GL10, 480, 800)
    }

    fun frames(count: Int = 1) = repeat(count) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000L / 30))
        graphics.onDrawFrame(gl as GL10)
    }

    /** Runs frames until 1.5 s have passed with dialogs and moves done and loading, unless held, finished. */
    fun settle(): AppHost {
        var quiet = 0
        var waits = 0
        while (quiet < 45) {
            frames()
            if (game.screen is LoadingScreen && !PuzzleConfig.isConsentUndetermined() && waits++ < 2000) {
                Thread.sleep(5)
                quiet = 0
            } else quiet++
        }
        return this
    }

    /** Taps at x, y of the 480 x 800 stage. */
    fun tapAt(x: Float, y: Float): AppHost {
        val screen = stage.stageToScreenCoordinates(Vector2(x, y))
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            graphics.view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, screen.x, screen.y, 0))
        return settle()
    }

    /** Taps the middle of the topmost shown button or label with this text (or, failing that, text that starts so), or @x,y. */
    fun tap(target: String): AppHost {
        if (target.startsWith("@")) {
            val (x, y) = target.substring(1).split(",").map { it.trim().toFloat() }
            return tapAt(x, y)
        }
        val actors = shown(stage.root)
        return tap(actors.lastOrNull { text(it) == target } ?: actors.lastOrNull { text(it)?.startsWith(target) == true }
            ?: error("nothing shows \"$target\""))
    }

    /** Taps an actor, at x along it (its middle unless given). */
    fun tap(actor: Actor, x: Float = actor.width / 2): AppHost {
        val at = actor.localToStageCoordinates(Vector2(x, actor.height / 2))
        return tapAt(at.x, at.y)
    }

    /** Presses and releases Android's back key. */
    fun back(): AppHost {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP))
            graphics.view.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        return settle()
    }

    /** The screen's class, the texts that it shows, then each open dialog's. */
    fun describe(): String {
        val (dialogs, rest) = stage.actors.partition { it is Dialog }
        val lines = mutableListOf(game.screen.javaClass.simpleName + ": " + texts(rest))
        dialogs.filter { it.isVisible }.forEach { lines += "  dialog " + it.javaClass.simpleName + ": " + texts(listOf(it)) }
        return lines.joinToString("\n") { it.trimEnd() }
    }

    private fun texts(actors: List<Actor>) = actors.flatMap { shown(it) }.mapNotNull { actor ->
        if (actor is ImageButton) "[image]" else text(actor)?.let { if (actor is TextButton) "[$it]" else it }
    }.filter { it.isNotEmpty() }.joinToString(" | ")

    private fun text(actor: Actor) = when (actor) {
        is TextButton -> actor.text.toString()
        is Label -> if (actor.parent is TextButton) null else actor.text.toString()
        else -> null
    }

    /** The actor and all shown below it, in drawing order. */
    fun shown(actor: Actor = stage.root): List<Actor> = when {
        !actor.isVisible -> emptyList()
        actor is Group -> listOf(actor) + actor.children.flatMap { shown(it) }
        else -> listOf(actor)
    }
}
