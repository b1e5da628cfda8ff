/*
 * A marker type for push notification services, with QuanolioPush as one choice.
 */
package it.quanolio.shopping.factory.strategies.push

interface NotificationStrategy

class QuanolioPush : NotificationStrategy
