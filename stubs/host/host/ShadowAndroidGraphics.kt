// Stand-in for the GPU check (compiled with the tests): AndroidGraphics.checkGL20() asks EGL,
// whose natives Robolectric does not have, for an ES 2.0 config. FakeGl plays the GPU instead.
package host

import com.badlogic.gdx.backends.android.AndroidGraphics
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(AndroidGraphics::class)
class ShadowAndroidGraphics {
    @Implementation
    fun checkGL20(): Boolean = true
}
