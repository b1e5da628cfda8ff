package it.quanolio.shopping.ui.home.check_in.info_list

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.TitleActivity

class PointsRewardsInfoActivity : TitleActivity(R.string.points_and_prizes)
