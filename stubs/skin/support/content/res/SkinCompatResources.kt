// Stand-in for skin-support's SkinCompatResources (not served by any registry). No skin packs are
// loaded here, so a colour always comes from the app's own resources.
package skin.support.content.res

import android.content.Context
import androidx.core.content.ContextCompat

object SkinCompatResources {
    @JvmStatic
    fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, resId)
}
