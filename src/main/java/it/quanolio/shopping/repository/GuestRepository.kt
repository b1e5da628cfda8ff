/*
 * An observer that subscribes before any guest is set receives nothing until setLocalGuest runs.
 * Nothing is persisted, so the guest is lost with the process.
 */
package it.quanolio.shopping.repository

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import it.quanolio.shopping.api.model.guest.Guest

/**
 * Keeps the signed-in guest; new subscribers get the latest one.
 */
class GuestRepository : IGuestRepository {
    private val guest = BehaviorSubject.create<Guest>()

    override fun observeGuest(): Observable<Guest> = guest

    override fun setLocalGuest(guest: Guest) = this.guest.onNext(guest)
}
