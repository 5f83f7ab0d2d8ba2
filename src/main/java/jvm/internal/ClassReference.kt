/*
 * Wraps a Java class as a Kotlin declaration container that has no reflection support. Reading
 * members throws, and equality, hash and text all come from the wrapped class alone.
 */
package jvm.internal

import kotlin.jvm.KotlinReflectionNotSupportedError
import kotlin.reflect.KCallable

class ClassReference(override val jClass: Class<*>, private val moduleName: String) : ClassBasedDeclarationContainer {
    override val members: Collection<KCallable<*>>
        get() = throw KotlinReflectionNotSupportedError()

    /**
     * Equality and hash use only the class; the module name is ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is ClassReference && jClass == other.jClass
    }

    override fun hashCode(): Int {
        // Hashing the class alone keeps hash in step with equals, so equal references that differ
        // in module name hash alike.
        return jClass.hashCode()
    }

    override fun toString() = "$jClass (Kotlin reflection is not available)"
}
