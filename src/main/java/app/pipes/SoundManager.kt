/*
 * Loads every SoundEffect through the shared AssetManager and plays them on request, subject to
 * the sound setting in GamePrefs. The constructor only queues the loads; loadSounds must run after
 * the asset manager finishes, and it stores the sounds in enum order.
 */
package app.pipes

import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager

class SoundManager(private val prefs: GamePrefs, private val assetManager: AssetManager) {
    private val sounds: MutableList<Sound> = ArrayList()
    private val loadingSounds: MutableList<AssetDescriptor<Sound>> = ArrayList()

    private val soundFileExtension: String
        get() {
            // For example, BUTTON_COMMON resolves to sounds/click.m4a on iOS and sounds/click.ogg
            // elsewhere.
            return if (Gdx.app.type == Application.ApplicationType.iOS) {
                ".m4a"
            } else {
                ".ogg"
            }
        }

    init {
        for (sound in SoundEffect.values()) {
            val path: String = "sounds/" + sound.soundName + soundFileExtension
            val assetDescriptor = AssetDescriptor(Gdx.files.internal(path), Sound::class.java)
            assetManager.load(assetDescriptor)
            loadingSounds.add(assetDescriptor)
        }
    }

    fun loadSounds() {
        for (descriptor in loadingSounds) {
            val sound = assetManager.get(descriptor)
            sounds.add(sound)
        }
    }

    fun playSound(mySound: SoundEffect, override: Boolean = false) {
        if (!prefs.isSoundEnabled && !override) {
            return
        }
        // Indexing by ordinal works because loadSounds appends in enum order; override plays even
        // when sound is disabled.
        sounds[mySound.ordinal].play()
    }
}
