/*
 * Holds pendant configuration: the context passed to the base config and a pixel height that
 * defaults to -1.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.content.Context

data class WalletPendantConfig(
    override val context: Context,
    val heightInPixel: Int = -1
) : PendantConfig(
    context = context
)
