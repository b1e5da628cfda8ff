/*
 * These say which dialog and which of its buttons a click came from, as reported by
 * observeErrorDialogEvents.
 */
package it.quanolio.shopping.domain.common.model

enum class DialogButtonType { Positive, Negative }

enum class DialogType { Error }
