package it.quanolio.shopping.ui.qr.scanner.viper

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.TitleActivity

class QRActivity : TitleActivity(R.string.scan_qr_code)
