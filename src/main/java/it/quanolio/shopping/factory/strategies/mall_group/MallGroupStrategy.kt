/*
 * Because the class is sealed, a when over it covers exactly SingleMall and MallGroup; each
 * subclass passes its key up to publicKey.
 */
package it.quanolio.shopping.factory.strategies.mall_group

/**
 * Whether the app serves one mall or a group of malls, with the platform's public key.
 */
sealed class MallGroupStrategy(val publicKey: String)

class SingleMall(publicKey: String) : MallGroupStrategy(publicKey)

class MallGroup(publicKey: String) : MallGroupStrategy(publicKey)
