// Stand-in for the neumorphism library's NeumorphButton (soup.neumorphism): a plain AppCompat
// button, without the raised-shadow drawing.
package soup.neumorphism

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * Neumorph shape and shadow attributes are ignored here; the library's button draws from them.
 */
class NeumorphButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs)
