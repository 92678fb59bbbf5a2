// Stand-in for ByteDance's Luckycat SDK: the base of the pendant configurations.
package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.content.Context

open class PendantConfig(open val context: Context)
