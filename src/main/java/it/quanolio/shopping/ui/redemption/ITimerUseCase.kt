/*
 * Turns an optional timer value into a flow of redemption timer states.
 */
package it.quanolio.shopping.ui.redemption

import kotlinx.coroutines.flow.Flow

interface ITimerUseCase {
    operator fun invoke(timer: Int?): Flow<RedemptionTimerState>
}
