/*
 * Holds the watched region's UUID; createWithUUID throws IllegalArgumentException on a malformed
 * string.
 */
package it.quanolio.shopping.factory.strategies

import java.util.UUID

/**
 * The beacon region the app watches.
 */
data class TrackingRegion(val uuid: UUID) {
    companion object {
        fun createWithUUID(uuid: String) = TrackingRegion(UUID.fromString(uuid))
    }
}
