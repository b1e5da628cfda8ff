package it.quanolio.shopping.ui.redemption

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

/**
 * Counts the timer down once a second, on past zero; active while the count is not negative.
 * A null timer emits nothing.
 */
class TimerUseCase : ITimerUseCase {
    override fun invoke(timer: Int?): Flow<RedemptionTimerState> {
        timer ?: return emptyFlow()
        return flow {
            var seconds = timer
            while (true) {
                emit(RedemptionTimerState(isActive = seconds >= 0, timerSecondsCount = seconds))
                delay(1000)
                seconds--
            }
        }
    }
}
