/*
 * Persists the game's settings in a libGDX Preferences store, mirroring each one in a property
 * whose setter writes and flushes at once. The init block reads each stored value, or a default,
 * and assigns it back through those setters, so constructing the class rewrites the stored
 * settings. Unlocked levels live in an array that is loaded without setters.
 */
package app.pipes

import app.puzzle.Difficulty
import com.badlogic.gdx.Gdx
import com.calrator.piponnectpuzzle.PuzzleConfig
import java.util.UUID

class GamePrefs {
    /**
     * The store name includes the flavor's package name, so each flavor keeps its own separate
     * settings.
     */
    private val store = Gdx.app.getPreferences("com." + PuzzleConfig.flavor.packageName + ".piponnectpuzzle")

    /**
     * The setter saves and flushes before updating the field; every setter below does the same
     * under its own key, and several keys differ from the property names.
     */
    var identifier: String = ""
        set(value) {
            store.putString("identifier", value)
            store.flush()
            field = value
        }

    var age: Int = 0
        set(value) {
            store.putInteger("age", value)
            store.flush()
            field = value
        }

    var isNoAdsEnabled: Boolean = false
        set(value) {
            store.putBoolean("noAdsEnabled", value)
            store.flush()
            field = value
        }

    var isATTPopupRequested: Boolean = false
        set(value) {
            store.putBoolean("isATTPopupRequested", value)
            store.flush()
            field = value
        }

    var consent: Boolean = true
        set(value) {
            store.putBoolean("consent", value)
            store.flush()
            field = value
        }

    var isSoundEnabled: Boolean = true
        set(value) {
            store.putBoolean( "sound", value)
            store.flush()
            field = value
        }

    private var language: Int = 0
        set(value) {
            store.putInteger("lang", value)
            store.flush()
            field = value
        }

    private var timerEnabled: Boolean = false
        set(value) {
            store.putBoolean("timer", value)
            store.flush()
            field = value
        }

    var theme: Int = 1
        set(value) {
            store.putInteger( "theme", value)
            store.flush()
            field = value
        }

    var ambience: Int = 0
        set(value) {
            store.putInteger( "ambience", value)
            store.flush()
            field = value
        }

    var isGradient: Boolean = true
        set(value) {
            store.putBoolean( "gradient", value)
            store.flush()
            field = value
        }

    var isRestored: Boolean = false
        set(value) {
            store.putBoolean("restored", value)
            store.flush()
            field = value
        }

    /**
     * Holds one slot per Difficulty constant, indexed by position, and is read back from the keys
     * "level0", "level1" and so on.
     */
    private val unlockedLevels: IntArray = IntArray(Difficulty.values().size)

    private var highScore: Int = 0
        set(value) {
            store.putInteger("highScore", value)
            store.flush()
            field = value
        }

    /**
     * difficulty is the slot index and level is what gets stored. For example, difficulty 2 is saved
     * under "level2".
     */
    fun setUnlockedLevel(level: Int, difficulty: Int) {
        // A difficulty outside 0 until the array size throws here, before anything is stored.
        unlockedLevels[difficulty] = level
        store.putInteger("level$difficulty", level)
        store.flush()
    }

    /**
     * Returns the cached value without reading the store.
     */
    fun getUnlockedLevel(difficulty: Int): Int {
        return unlockedLevels[difficulty]
    }

    init {
        // On first launch no identifier is stored, so a random UUID is generated and saved through
        // the setter; later launches read the same value back.
        identifier = store.getString("identifier", UUID.randomUUID().toString())
        age = store.getInteger("age", 0)
        consent = store.getBoolean("consent", true)
        isNoAdsEnabled = store.getBoolean("noAdsEnabled", false)
        isATTPopupRequested = store.getBoolean("isATTPopupRequested", false)
        language = store.getInteger("lang", 0)
        isSoundEnabled = store.getBoolean("sound", true)
        timerEnabled = store.getBoolean("timer", false)
        // With no stored value, theme loads as 0 and gradient as false, not the initializers' 1
        // and true.
        theme = store.getInteger("theme", 0)
        ambience = store.getInteger("ambience", 0)
        isGradient = store.getBoolean("gradient", false)
        isRestored = store.getBoolean("restored", false)
        (0 until unlockedLevels.size).forEach {
            unlockedLevels[it] = store.getInteger("level$it", 0)
        }
        highScore = store.getInteger("highScore", 0)
    }
}
