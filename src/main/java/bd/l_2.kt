package bd

import java.io.Serializable

/**
 * Any generic function with the arity of [a].
 *
 * @param R return type
 * @param a number of arguments
 */
public abstract class l_2<out R>(private val a: Int) : h_2<R>, Serializable {
    override fun toString(): String = n_2.d(this)
}
