/*
 * A marker type for onboarding; OnboardingFollowCategories is its one shared instance.
 */
package it.quanolio.shopping.factory.strategies.onboarding

interface OnboardingStrategy

object OnboardingFollowCategories : OnboardingStrategy
