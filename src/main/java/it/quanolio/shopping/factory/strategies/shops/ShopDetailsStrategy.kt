/*
 * A marker type for extras on shop details; ShopDirections is one option.
 */
package it.quanolio.shopping.factory.strategies.shops

interface ShopDetailsStrategy

class ShopDirections : ShopDetailsStrategy
