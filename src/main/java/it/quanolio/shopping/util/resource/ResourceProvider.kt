/*
 * Lets code fetch strings through an interface backed by a Context.
 */
package it.quanolio.shopping.util.resource

import android.content.Context
import androidx.annotation.StringRes

interface IResourceProvider {
    fun getString(@StringRes id: Int): String

    fun getString(@StringRes id: Int, vararg args: Any): String
}

class ResourceProvider(private val context: Context) : IResourceProvider {
    override fun getString(id: Int): String = context.getString(id)

    /**
     * The spread operator passes the arguments one by one. So getString(id, 3, "x") fills two
     * placeholders instead of passing one array.
     */
    override fun getString(id: Int, vararg args: Any): String = context.getString(id, *args)
}
