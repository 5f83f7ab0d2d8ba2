package bd

class m_2(jClass: Class<*>, moduleName: String) : d_2 {
    private val a: Class<*> = jClass
    private val b: String = moduleName

    override fun a(): Class<*> = a

    /**
     * Equality and hash use only the class; the module name is ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is m_2 && a() == other.a()
    }

    override fun hashCode(): Int {
        return a().hashCode()
    }

    override fun toString() = "${a()} (Kotlin reflection is not available)"
}
