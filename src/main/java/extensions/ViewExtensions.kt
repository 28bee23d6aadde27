package extensions

import android.view.View
import helpers.ImageUtils

/** Shrinks the view while it is touched (see [ImageUtils.setupButton]). */
fun View?.applyButtonEffect() = ImageUtils.setupButton(this)
