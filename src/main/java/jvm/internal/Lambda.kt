package jvm.internal

import java.io.Serializable
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

/**
 * Any generic function with the arity of [arity].
 *
 * @param R return type
 * @param arity number of arguments
 */
public abstract class Lambda<out R>(override val arity: Int) : FunctionBase<R>, Serializable {
    override fun toString(): String = Reflection.renderLambdaToString(this)
}
