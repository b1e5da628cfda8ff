package it.quanolio.shopping.ui.rewards.viper

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.TitleFragment

class RewardsFragment : TitleFragment(R.string.rewards)
