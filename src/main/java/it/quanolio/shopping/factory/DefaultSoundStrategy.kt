/*
 * Sound setup that plays the earn_points raw resource when points are earned.
 */
package it.quanolio.shopping.factory

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.SoundStrategy

class DefaultSoundStrategy : SoundStrategy {
    override val earnPoints: Int = R.raw.earn_points
}
