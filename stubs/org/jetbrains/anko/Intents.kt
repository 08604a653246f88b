// Stand-in for anko-commons' intentFor (anko is not served by any registry): an explicit Intent for
// activity T carrying the given pairs as extras.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    Intent(this, T::class.java).putExtras(bundleOf(*params))
