package it.quanolio.shopping.util

import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import timber.log.Timber

fun String.capitalizeFor(language: String): String = replaceFirstChar { it.titlecase(Locale(language)) }

fun dpToPx(context: Context, dp: Int): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)

/**
 * Shows the text, or hides the view when the text is null or blank.
 */
fun setTextAndShowIfNotBlank(textView: TextView, text: String?) {
    textView.text = text
    textView.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
}

/**
 * Makes a `when` used as a statement exhaustive.
 */
val <T> T.exhaustive: T
    get() = this

fun <T : Any> Observable<T>.subscribeOnIo(): Observable<T> = subscribeOn(Schedulers.io())

fun <T : Any> Observable<T>.observeOnUi(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * Subscribes with an error handler that logs, so no error goes unhandled.
 */
fun <T : Any> Single<T>.subscribeSafe(onSuccess: (T) -> Unit = {}, onError: (Throwable) -> Unit = { Timber.e(it) }): Disposable =
    subscribe({ onSuccess(it) }, { onError(it) })

fun Completable.subscribeSafe(onComplete: () -> Unit = {}, onError: (Throwable) -> Unit = { Timber.e(it) }): Disposable =
    subscribe({ onComplete() }, { onError(it) })

fun Bitmap.getSafeConfig(): Bitmap.Config = config ?: Bitmap.Config.ARGB_8888
