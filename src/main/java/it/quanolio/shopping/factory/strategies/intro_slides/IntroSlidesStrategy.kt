/*
 * A marker type for intro slides; ShoppingAppFactory holds it as nullable.
 */
package it.quanolio.shopping.factory.strategies.intro_slides

interface IntroSlidesStrategy
