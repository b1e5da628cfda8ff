package it.quanolio.shopping.ui.home.holder

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.TitleFragment

class HomeFragment : TitleFragment(R.string.home)
