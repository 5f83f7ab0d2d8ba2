// Stand-in for the GPU (compiled with the tests): one object that is both libGDX's GL20 and
// Android's GL10. Creates and gens give 1, shader compile and link report success, the rest 0.
package host

import com.badlogic.gdx.graphics.GL20
import java.lang.reflect.Proxy
import java.nio.IntBuffer
import javax.microedition.khronos.opengles.GL10

object FakeGl {
    fun create(): Any = Proxy.newProxyInstance(
        FakeGl::class.java.classLoader, arrayOf(GL20::class.java, GL10::class.java)
    ) { proxy, m, args ->
        when {
            m.declaringClass == Any::class.java -> when (m.name) {
                "equals" -> proxy === args[0]
                "hashCode" -> System.identityHashCode(proxy)
                else -> "FakeGl"
            }
            m.name == "glGetString" -> "OpenGL ES 2.0"
            (m.name == "glGetShaderiv" || m.name == "glGetProgramiv") &&
                (args[1] == GL20.GL_COMPILE_STATUS || args[1] == GL20.GL_LINK_STATUS) -> {
                (args[2] as IntBuffer).put(0, 1); null
            }
            m.returnType == Int::class.javaPrimitiveType ->
                if (m.name == "glCreateShader" || m.name == "glCreateProgram" || m.name.startsWith("glGen")) 1 else 0
            m.returnType == Boolean::class.javaPrimitiveType -> false
            m.returnType == String::class.java -> ""
            else -> null
        }
    }
}
