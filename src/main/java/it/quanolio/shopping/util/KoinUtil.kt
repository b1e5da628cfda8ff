/*
 * Resolves a Koin instance of T from outside any KoinComponent by way of a throwaway anonymous
 * component.
 */
package it.quanolio.shopping.util

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

inline fun <reified T : Any> getKoinInstance() =
        object : KoinComponent {
            val value: T by inject()
        }.value
