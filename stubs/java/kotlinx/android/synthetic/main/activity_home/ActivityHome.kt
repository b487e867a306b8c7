// Stand-in for kotlinx.android.synthetic.main.activity_home (output of the removed
// kotlin-android-extensions plugin): the activity_home views HomeActivity uses, found by id.
package kotlinx.android.synthetic.main.activity_home

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.fenrinor.R

/**
 * Each access calls findViewById again; the plugin's Activity properties cache a view after the
 * first lookup.
 */
val Activity.drawer_layout: DrawerLayout get() = findViewById(R.id.drawer_layout)
val Activity.ic_menu: ImageView get() = findViewById(R.id.ic_menu)
val Activity.rlHome: RelativeLayout get() = findViewById(R.id.rlHome)
val Activity.rl_kundali: RelativeLayout get() = findViewById(R.id.rl_kundali)
val Activity.rl_matchmaking: RelativeLayout get() = findViewById(R.id.rl_matchmaking)
val Activity.rl_numerology: RelativeLayout get() = findViewById(R.id.rl_numerology)
val Activity.rl_savedKundali: RelativeLayout get() = findViewById(R.id.rl_savedKundali)
val Activity.rl_settings: RelativeLayout get() = findViewById(R.id.rl_settings)
val Activity.rl_logout: RelativeLayout get() = findViewById(R.id.rl_logout)
