// Stand-in for the neumorphism library's NeumorphCardView (soup.neumorphism): a plain FrameLayout
// that holds its children, without the raised-shadow drawing.
package soup.neumorphism

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Neumorph shape and shadow attributes are ignored here; the library's card draws from them.
 */
class NeumorphCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
