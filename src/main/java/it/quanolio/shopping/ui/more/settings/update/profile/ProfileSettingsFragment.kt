package it.quanolio.shopping.ui.more.settings.update.profile

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.TitleFragment

class ProfileSettingsFragment : TitleFragment(R.string.profile_settings)
