/*
 * Sends a voucher redemption to the consumer API and, on success, stores the guest returned by the
 * server as the local guest.
 */
package it.quanolio.shopping.domain.voucher

import io.reactivex.Completable
import io.reactivex.Scheduler

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.repository.IGuestRepository

class RedeemVoucherUseCase(
  private val mainScheduler: Scheduler,
  private val ioScheduler: Scheduler,
  private val consumerApi: ConsumerApi,
  private val guestRepository: IGuestRepository
) : IRedeemVoucherUseCase {
  /**
   * The request runs on the IO scheduler, and the local guest is stored on the main scheduler. The
   * returned guest is then dropped, so callers only see completion or an error. If the call fails,
   * the local guest is not touched.
   */
  override fun invoke(id: String): Completable = consumerApi.redeemVoucher(mapOf("id" to id))
    .subscribeOn(ioScheduler)
    .observeOn(mainScheduler)
    .doOnSuccess { guest -> guestRepository.setLocalGuest(guest) }
    .ignoreElement()
}
