/*
 * A namespace for the light or dark choice of status bar icons.
 */
package it.quanolio.shopping.ui.base.topbar

class StatusbarConfig {
    enum class StatusIconsColor { LIGHT, DARK }
}
