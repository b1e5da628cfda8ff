package it.quanolio.shopping.ui.more

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import it.quanolio.shopping.factory.strategies.moretab.MoreMenuItemsFactory
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.more.settings.update.profile.ProfileSettingsFragment
import it.quanolio.shopping.ui.signup.holder.SignInSignUpRouting

/**
 * The More tab: the factory's items whose showIfTrue holds, built again after sign-in and sign-out; a
 * sign-in that found the profile's demographics missing opens the profile settings.
 */
class MoreFragment : Fragment() {
    private lateinit var itemsHolder: LinearLayout

    private val scannerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    private val signInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        showItems()
        if (result.data?.getBooleanExtra(SignInSignUpRouting.SHOW_PROFILE_SETTINGS, false) == true) {
            (activity as? MainActivity)?.addFragmentToBackStack(ProfileSettingsFragment())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ScrollView(requireContext()).apply {
            itemsHolder = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            addView(itemsHolder)
            showItems()
        }

    private fun showItems() {
        val factory = MoreMenuItemsFactory(requireActivity() as AppCompatActivity, scannerLauncher, signInLauncher) { showItems() }
        itemsHolder.removeAllViews()
        factory.getMoreTabItems().filter { it.showIfTrue() }.forEach { item ->
            itemsHolder.addView(TextView(requireContext()).apply {
                text = item.text
                textSize = 16f
                gravity = Gravity.CENTER_VERTICAL
                compoundDrawablePadding = 32
                setPadding(48, 36, 48, 36)
                setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0)
                setOnClickListener { item.onClick() }
            })
        }
    }
}
