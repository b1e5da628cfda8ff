package it.quanolio.shopping.ui.shops.viper.view

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.TitleFragment

class ShopFragment : TitleFragment(R.string.shops)
