package analytics

/**
 * A flavour's link: its kind names the icon's region in the legal atlas, url is what opens.
 */
class PipeLevel(private val kind: Kind, val url: String) {
    enum class Kind { FACEBOOK, INSTAGRAM, YOUTUBE }

    fun type() = kind
}
