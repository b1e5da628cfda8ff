package it.quanolio.shopping.ui.common.event

/**
 * An event a screen sends to its presenter or view model.
 */
interface UiEvent
