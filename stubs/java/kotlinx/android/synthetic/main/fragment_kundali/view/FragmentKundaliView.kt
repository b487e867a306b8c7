// Stand-in for kotlinx.android.synthetic.main.fragment_kundali.view (output of the removed
// kotlin-android-extensions plugin): the fragment_kundali views KundaliMoonFrag uses, found by id
// under a view.
package kotlinx.android.synthetic.main.fragment_kundali.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrinor.R

val View.constraintLayout10: ConstraintLayout get() = findViewById(R.id.constraintLayout10)
val View.centerTop: TextView get() = findViewById(R.id.centerTop)
val View.centerTop_txt: TextView get() = findViewById(R.id.centerTop_txt)
val View.topleftup: TextView get() = findViewById(R.id.topleftup)
val View.topleftup_txt: TextView get() = findViewById(R.id.topleftup_txt)
val View.topleftdown: TextView get() = findViewById(R.id.topleftdown)
val View.topleftdown_txt: TextView get() = findViewById(R.id.topleftdown_txt)
val View.centerleft: TextView get() = findViewById(R.id.centerleft)
val View.centerleft_txt: TextView get() = findViewById(R.id.centerleft_txt)
val View.bottomleftup: TextView get() = findViewById(R.id.bottomleftup)
val View.bottomleftup_txt: TextView get() = findViewById(R.id.bottomleftup_txt)
val View.bottomleftdown: TextView get() = findViewById(R.id.bottomleftdown)
val View.bottomleftdown_txt: TextView get() = findViewById(R.id.bottomleftdown_txt)
val View.centerBottom: TextView get() = findViewById(R.id.centerBottom)
val View.centerBottom_txt: TextView get() = findViewById(R.id.centerBottom_txt)
val View.bottomrightdown: TextView get() = findViewById(R.id.bottomrightdown)
val View.bottomrightdown_txt: TextView get() = findViewById(R.id.bottomrightdown_txt)
val View.bottomrightup: TextView get() = findViewById(R.id.bottomrightup)
val View.bottomrightup_txt: TextView get() = findViewById(R.id.bottomrightup_txt)
val View.centerRight: TextView get() = findViewById(R.id.centerRight)
val View.centerRight_txt: TextView get() = findViewById(R.id.centerRight_txt)
val View.toprightdown: TextView get() = findViewById(R.id.toprightdown)
val View.toprightdown_txt: TextView get() = findViewById(R.id.toprightdown_txt)
val View.toprightup: TextView get() = findViewById(R.id.toprightup)
val View.toprightup_txt: TextView get() = findViewById(R.id.toprightup_txt)
