/*
 * A dialog fragment that shows a run of status panels (title, message, optional Lottie animation
 * and action buttons) sliding up from the bottom over an optional dimming overlay. show() displays
 * a status at once, or appends it to a FIFO queue while a run is active. When a status's show
 * animation ends, a delayed callback waits for its minimum display time and then hides it if more
 * statuses are queued. When the hide animation ends, the next queued status is polled and shown,
 * or the run closes. queueIsActive, which both animation listeners update, decides between
 * displaying and queuing, and a BehaviorSubject publishes whether any panel is showing.
 */
package it.quanolio.shopping.util.status

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.play
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.dpToPx
import it.quanolio.shopping.util.widgets.DimmingView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.UIUtils

import java.util.LinkedList

class ProcessStatusFragment: DialogFragment(R.layout.fragment_process_status) {

    /**
     * Views are resolved lazily through requireView, so touching any of them before onViewCreated,
     * or after the view is destroyed, throws.
     */
    private val dimmingOverlay: DimmingView by lazy {
        requireView().findViewById(R.id.dimming_overlay)
    }
    private val lottieView: LottieAnimationView by lazy {requireView().findViewById(R.id.animations_holder)}
    private val contentHolder: LinearLayout by lazy {requireView().findViewById(R.id.content_holder)}
    private val statusHolder: View by lazy {requireView().findViewById(R.id.status_holder)}
    private val root: View by lazy {requireView().findViewById(R.id.root)}
    private val statusTitle: TextView by lazy {requireView().findViewById(R.id.status_title)}
    private val statusDescription: TextView by lazy {requireView().findViewById(R.id.status_description)}
    /**
     * Buttons built for the current status; they are removed from contentHolder before the next
     * status adds its own.
     */
    private val actionButtons : MutableList<TextView> = mutableListOf()
    /**
     * Statuses waiting behind the visible one; the hide animation's end polls the head, so they
     * appear in arrival order.
     */
    private val statesQueue : LinkedList<ProcessStatusModel> = LinkedList()
    /**
     * Starts false, turns true when the first status of a run starts showing and false once the
     * last one has hidden.
     */
    private val showingStatusSubject = BehaviorSubject.createDefault(false)
    val showingStatusObservable: Observable<Boolean> = showingStatusSubject
    private var isDimmingOverlayEnabled = true
    private var isDisableOnClickEnabled = false

    /**
     * True from the first show animation's start until a status's display time runs out with
     * nothing queued; while true, show() only enqueues.
     */
    private var queueIsActive = false

    /**
     * hideStatus sets this to null, so the listeners read no sound, vibration or timer flags for a
     * panel that is leaving.
     */
    private var currentlyShownStatus : ProcessStatusModel? = null

    /**
     * fillAfter keeps contentHolder at the animation's end position; the animation is loaded from
     * the current context, so it needs the fragment attached.
     */
    private val showAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom).apply {
            fillAfter = true
            interpolator = DecelerateInterpolator()
            duration = SHOW_DURATION_MS
        }
    }

    private val hideAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom).apply {
            fillAfter = true
            interpolator = AnticipateInterpolator()
            duration = HIDE_DURATION_MS
        }
    }

    companion object {
        const val VIBRATION_DURATION = 200L
        const val SHOW_DURATION_MS = 300L
        const val HIDE_DURATION_MS = 300L
        const val DIMMED_OVERLAY_ANIM_MS = 200L
        const val DIMMED_OVERLAY_ALPHA = 0.7f
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDimmedOverlay()
        setupAnimationsListeners()
    }

    /**
     * The flags are read only here, so setDisableOnClick has no effect unless it is called before
     * the view is created.
     */
    private fun initDimmedOverlay() {
        if(!isDimmingOverlayEnabled) {
            dimmingOverlay.visibility = View.GONE
        }
        if(isDisableOnClickEnabled) {
            dimmingOverlay.setOnClickListener {
                hideStatus()
            }
        }
    }

    private fun setupAnimationsListeners() {
        setShowAnimationListener()
        setHideAnimationListener()
    }

    /**
     * Example: with A showing, show(B) and show(C) give the queue [B, C]. After A's minimum time A
     * hides, B is polled and shown, and later C. If A's timer already found the queue empty, a new
     * call replaces A's content directly, with no hide.
     */
    fun show(statusModel : ProcessStatusModel) {
        if(queueIsActive) {
            statesQueue.add(statusModel)
        } else {
            showStatus(statusModel)
        }
    }

    private fun showStatus(statusModel: ProcessStatusModel) {
        currentlyShownStatus = statusModel
        fillStatusView(statusModel)
        contentHolder.startAnimation(showAnimation)
    }

    private fun fillStatusView(statusModel: ProcessStatusModel) {
        setupContent(statusModel.statusPanelModel)
        setupActionButton(statusModel.buttons)
    }

    private fun setupContent(statusPanelData: StatusPanelData) {
        setTextAndShowIfNotBlank(statusTitle, statusPanelData.title)
        setTextAndShowIfNotBlank(statusDescription, statusPanelData.message)
        if(statusPanelData.lottieAnimation != null) {
            lottieView.show()
            playLottieAnimation(statusPanelData.lottieAnimation)
        } else {
            lottieView.gone()
            lottieView.cancelAnimation()
        }
    }

    private fun playLottieAnimation(data: LottieAnimationData) {
        lottieView.apply {
            setAnimation(data.animationRes)
            // A repeat count of 0 plays the animation once.
            repeatCount = if(data.repeatAnimation){ValueAnimator.INFINITE} else {0}
            // The animation is tinted only when a color resource is given.
            data.colorRes?.let { UIUtils.tintLottieAnimation(this, it) }
            playAnimation()
        }
    }

    /**
     * Builds one button per entry in list order, after removing the previous status's buttons. The
     * second map only adds each button to the list and to the layout; its result is discarded.
     */
    private fun setupActionButton(buttonsData: List<StatusButtonData>) {
        clearActionButtons()
        buttonsData.map { actionButtonData ->
            val creatingActionButton = createActionButton(actionButtonData.buttonTitle)
            creatingActionButton.setOnClickListener {
                // The click turns off this button only, empties the queue so nothing follows,
                // hides the panel, then runs the optional callback.
                disableActionButton(creatingActionButton)
                clearQueueAndHideStatus()
                actionButtonData.buttonClick?.let { it() }
            }
            creatingActionButton
        }.map {actionButton ->
            actionButtons.add(actionButton)
            contentHolder.addView(actionButton)
        }
    }

    private fun clearActionButtons() {
        actionButtons.forEach {
            contentHolder.removeView(it)
        }
        actionButtons.clear()
    }

    private fun clearQueueAndHideStatus() {
        statesQueue.clear()
        hideStatus()
    }

    private fun disableActionButton(creatingActionButton: TextView) {
       creatingActionButton.isClickable = false
       creatingActionButton.isFocusable = false
    }

    private fun enableActionButton() {
        actionButtons.map {
            it.isClickable = true
            it.isFocusable = true
        }
    }

    private fun createActionButton(actionLabel: String) : TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
                // This margin is in raw pixels, while the padding below is converted from dp.
                setMargins(0,8,0,0)
            }
            gravity = Gravity.CENTER
            background = ContextCompat.getDrawable(this.context, R.drawable.modal_check_in_state_shape)
            DrawableCompat.setTint(background, resources.getColor(R.color.light20))
            setPadding(0, dpToPx(this.context, 16).toInt(),0, dpToPx(this.context, 16).toInt())
            setTextColor(resources.getColor(R.color.action))
            textSize = 16F
            setTypeface(typeface, Typeface.BOLD)
            text = actionLabel
        }
    }

    private fun setShowAnimationListener() {
        showAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // Only the first status of a run publishes true, shows the content and dims the
                // background; queued follow-ups just replace the content.
                if(!queueIsActive) {
                    showingStatusSubject.onNext(true)
                    contentHolder.visibility = View.VISIBLE
                    queueIsActive = true
                    showDimmedOverlay()
                }
                // Sound is decided per status, so it plays for queued statuses too.
                if(currentlyShownStatus?.playSound == true) {
                    playSound()
                }
            }
            override fun onAnimationEnd(animation: Animation?) {
                // Buttons are re-enabled only once the panel has finished sliding in.
                enableActionButton()
                if(currentlyShownStatus?.shakeAndVibrateOnShow == true) {
                    vibratePhone()
                    statusHolder.startAnimation(AnimationUtils.loadAnimation(context,R.anim.shake))
                }
                // With no status set (already hidden), the delay is 0 ms.
                val visibilityTimer = currentlyShownStatus?.minimumTimeToDisplay ?: 0L
                view?.postDelayed({
                    // Example: minimumTimeToDisplay 2000 means that 2 s after the slide-in, a
                    // queued status forces a hide; otherwise the run is marked inactive and the
                    // panel stays until hideStatus or a button click.
                    if(statesQueue.size > 0) {
                        hideStatus()
                    } else {
                        queueIsActive = false
                    }
                }, visibilityTimer)
            }
            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    private fun playSound() {
        AppStrategiesFactory.getInstance().soundStrategy.earnPoints?.play(context)
    }

    private fun showDimmedOverlay() {
        if(isDimmingOverlayEnabled) {
            dimmingOverlay.showDimming(DIMMED_OVERLAY_ANIM_MS, DIMMED_OVERLAY_ALPHA)
        }
    }

    private fun setHideAnimationListener() {
        hideAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }
            override fun onAnimationEnd(animation: Animation?) {
                // poll returns null on an empty queue, which closes the run: publish false, undim,
                // hide the content.
                statesQueue.poll()
                    ?.apply { showStatus(this) }
                    ?: run {
                        handleLastStateHidden()
                    }
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    private fun handleLastStateHidden() {
        showingStatusSubject.onNext(false)
        hideDimmedOverlay()
        // INVISIBLE rather than GONE keeps the content's layout space.
        contentHolder.visibility = View.INVISIBLE
    }

    private fun hideDimmedOverlay() {
        if(isDimmingOverlayEnabled) {
            dimmingOverlay.hideDimming(DIMMED_OVERLAY_ANIM_MS, View.INVISIBLE)
        }
    }

    private fun vibratePhone() {
        // The safe cast yields null when there is no context or the service is not a Vibrator, and
        // then nothing vibrates.
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        // VibrationEffect needs API 26; older devices use the deprecated duration overload.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(
                VibrationEffect.createOneShot(
                    VIBRATION_DURATION,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            @Suppress("DEPRECATION")
            vibrator?.vibrate(VIBRATION_DURATION)
        }
    }

    /**
     * What follows the slide-out (next status or end of run) is driven by the hide animation's
     * listener.
     */
    fun hideStatus() {
        currentlyShownStatus = null
        contentHolder.startAnimation(hideAnimation)
    }

    fun disableDimmedOverlay() {
        isDimmingOverlayEnabled = false
    }

    /**
     * An Animation keeps a single listener, so this replaces the one set in onViewCreated. After
     * it, hiding runs only the callback, with no queued statuses, subject update or undimming. If
     * this is called before onViewCreated, the listener set there replaces this one instead.
     */
    fun doAfterExitAnimation(afterAnimation: () -> Unit) {
        hideAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                afterAnimation.invoke()
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    override fun getTheme(): Int = R.style.DialogTheme

    /**
     * Makes a tap on the dimming overlay hide the status, read once in initDimmedOverlay.
     */
    fun setDisableOnClick() {
        isDisableOnClickEnabled = true
    }
}
