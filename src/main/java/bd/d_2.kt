package bd

/**
 * Implemented by m_2, whose equality depends only on this class.
 */
interface d_2 : dd.c_2 {
    /** Returns the [Class] instance this container is based on. */
    fun a(): Class<*>
}
