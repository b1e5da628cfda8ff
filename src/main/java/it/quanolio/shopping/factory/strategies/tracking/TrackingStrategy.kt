/*
 * A build lists any number of these in ShoppingAppFactory.trackingStrategy.
 */
package it.quanolio.shopping.factory.strategies.tracking

/**
 * Analytics services are not part of this build: the trackers only name which one is configured.
 */
interface TrackingStrategy

class FacebookTracking : TrackingStrategy

class FirebaseTracking : TrackingStrategy
