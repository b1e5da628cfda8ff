/*
 * Voucher use cases called like functions through invoke: one streams a voucher count, the other
 * redeems a voucher by id.
 */
package it.quanolio.shopping.domain.voucher

import io.reactivex.Completable
import io.reactivex.Observable

interface IObserveVouchersCountUseCase {
    operator fun invoke(): Observable<Int>
}

interface IRedeemVoucherUseCase {
    operator fun invoke(id: String): Completable
}
