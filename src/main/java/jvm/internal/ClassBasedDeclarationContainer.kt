package jvm.internal

import kotlin.reflect.KDeclarationContainer

/**
 * Implemented by ClassReference, whose equality depends only on this class.
 */
interface ClassBasedDeclarationContainer : KDeclarationContainer {
    /** Returns the [Class] instance this container is based on. */
    val jClass: Class<*>
}
