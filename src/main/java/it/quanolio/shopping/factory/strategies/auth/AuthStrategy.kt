/*
 * A marker type for the sign-in strategy, with a default that adds nothing.
 */
package it.quanolio.shopping.factory.strategies.auth

interface AuthStrategy

class DefaultAuthStrategy : AuthStrategy
