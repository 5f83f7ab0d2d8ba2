package bd

object n_2 {
    /**
     * Renders a lambda as the function type it implements, e.g. "Function1<java.lang.String, kotlin.Unit>".
     */
    @JvmStatic
    fun d(lambda: l_2<*>): String =
        lambda.javaClass.genericInterfaces[0].toString().removePrefix("kotlin.jvm.functions.")
}
