/*
 * Shows a 128-pixel-high strip with a stretched five-star outline image, plus five star images
 * laid on an arc that start invisible. A touch or drag hit-tests the point. When the point lands
 * on a star with index i, the rating becomes i+1 and stars 0..i become opaque, while the rest are
 * hidden. The result property turns the rating into a RatingResult: 0 gives NONE, 4 or 5 gives
 * POSITIVE and 1 to 3 gives NEGATIVE. The rating never goes back to 0 once a star is touched.
 */
package app.dialog

import app.pipes.PipesGame
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align

class StarRatingWidget(private val main: PipesGame, width: Float) : Group() {

    private val stars = ArrayList<StarImage>()
    /**
     * A value of 0 means nothing is chosen yet; otherwise the value is 1 to 5.
     */
    private var rating: Int = 0

    init {
        setSize(width, 128f)

        // Background star outline (5 stars)
        val bgRegion = main.assets.legalAtlas.findRegion("five_star")
        val background = Image(bgRegion)
        background.setSize(this.getWidth(), this.getHeight())
        this.addActor(background)

        // Create 5 clickable star images
        for (i in 0..4) {
            val starRegion = main.assets.legalAtlas.findRegion("star")
            val starImage = StarImage(starRegion, i)

            stars.add(starImage)
            // The star must already be in the list, because layoutStar reads it back by index.
            layoutStar(i)
            this.addActor(starImage)
        }

        // Listen for touch/drag events
        this.addListener(object : InputListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                handleTouch(x, y)
                // Returning true makes this listener receive the touchDragged events that follow,
                // so dragging across the stars updates the rating.
                return true
            }

            override fun touchDragged(event: InputEvent?, x: Float, y: Float, pointer: Int) {
                handleTouch(x, y)
                super.touchDragged(event, x, y, pointer)
            }
        })
    }

    // Stars are placed on an arc, centered on their positions
    private fun layoutStar(index: Int) {
        val star = stars[index]
        when (index) {
            0 -> {
                star.setScale(0.7f)
                // Outer stars sit lower and smaller. For example, with width 440 the first star is
                // centred at x = 220 - 180.4 = 39.6 and y = 128 * 0.33 = 42.24.
                star.setPosition(getWidth() * .5f - (getWidth() * .41f), getHeight() * .33f, Align.center)
            }
            1 -> {
                star.setScale(0.8f)
                star.setPosition(getWidth() * .5f - (getWidth() * .215f), getHeight() * .42f, Align.center)
            }
            2 -> {
                star.setScale(1f)
                star.setPosition(getWidth() * .5f, getHeight() * .57f, Align.center)
            }
            3 -> {
                star.setScale(0.8f)
                star.setPosition(getWidth() * .5f + (getWidth() * .2175f), getHeight() * .42f, Align.center)
            }
            4 -> {
                star.setScale(0.7f)
                star.setPosition(getWidth() * .5f + (getWidth() * .41f), getHeight() * .33f, Align.center)
            }
        }
        // Every star starts hidden and is revealed only by setRating.
        star.color.a = 0f
    }

    private fun setRating(index: Int) {
        val newRating = index + 1
        // Touching the star that is already the rating changes nothing.
        if (rating == newRating)
            return

        // Update visuals: Fill up to the touched star
        for ((i, star) in stars.withIndex()) {
            star.color.a = if (i <= index) 1f else 0f
        }
        rating = newRating
    }

    fun handleTouch(x: Float, y: Float) {
        // The stars were added after the background, so they are hit first. A point that only
        // covers the background returns the background Image, which is ignored here.
        val target = hit(x, y, true)
        if (target is StarImage) {
            setRating(target.index)
        }
    }

    val result: RatingResult
        get() = when {
        rating == 0 -> RatingResult.NONE
        // For example, a rating of 4 gives POSITIVE and a rating of 3 gives NEGATIVE.
        rating > 3 -> RatingResult.POSITIVE
        else -> RatingResult.NEGATIVE
    }
}
