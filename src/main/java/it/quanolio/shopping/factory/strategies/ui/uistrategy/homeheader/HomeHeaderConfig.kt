/*
 * A sealed tree of home header options. One Light preset combines a background image, a button
 * style and an opening-hours logo choice. Each of these is sealed, so a when over them is
 * exhaustive.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader

import androidx.annotation.DrawableRes

sealed interface HomeHeaderConfig {
    sealed interface Presets : HomeHeaderConfig {
        data class Light(
            val background: Background,
            val buttonsConfig: ButtonsConfig,
            val openingHoursLogoType: OpeningHoursLogoType,
        ) : Presets
    }

    sealed interface Background {
        data class Image(@DrawableRes val drawable: Int) : Background
    }

    sealed interface ButtonsConfig {
        object ActionBackground : ButtonsConfig
    }
}

sealed interface OpeningHoursLogoType {
    object NoLogo : OpeningHoursLogoType
}
