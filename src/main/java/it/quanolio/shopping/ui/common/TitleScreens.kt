/*
 * Simple screens that show only a centred title, as a fragment or an activity, both built by one
 * private helper.
 */
package it.quanolio.shopping.ui.common

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * textSize is in scaled pixels, so 22 grows with the user's font size setting.
 */
private fun titleView(context: Context, @StringRes title: Int) = TextView(context).apply {
    setText(title)
    gravity = Gravity.CENTER
    textSize = 22f
}

/**
 * A screen whose content is not part of this build: it shows its title.
 */
open class TitleFragment(@StringRes private val title: Int) : Fragment() {
    /**
     * Fragments are recreated through a no-argument constructor, so a subclass must fix its title
     * in one. requireContext works here because onCreateView runs while the fragment is attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        titleView(requireContext(), title)
}

/**
 * An activity whose content is not part of this build: it shows its title.
 */
open class TitleActivity(@StringRes private val title: Int) : AppCompatActivity() {
    /**
     * The system also creates activities through a no-argument constructor, so only a subclass
     * that passes a fixed title can be launched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(titleView(this, title))
    }
}
