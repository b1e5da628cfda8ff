/*
 * The contract for sharing the current guest: one side sets it, and others observe it.
 */
package it.quanolio.shopping.repository

import io.reactivex.Observable
import it.quanolio.shopping.api.model.guest.Guest

interface IGuestRepository {
    fun observeGuest(): Observable<Guest>

    fun setLocalGuest(guest: Guest)
}
