// Stand-in for the base presenter of the moviper library (not served by any registry): the members the
// sign-in presenter calls. It creates the interactor and routing, keeps the attached view, hands an
// activity view to the routing, and disposes the subscriptions on detach.
package com.mateuszkoslacz.moviper.base.presenter

import android.app.Activity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

interface ViperRouting {
    fun attach(activity: Activity?)
}

@Suppress("LeakingThis")
abstract class BaseRxPresenter<V : Any, I : Any, R : ViperRouting> {
    private val subscriptions = CompositeDisposable()

    var view: V? = null
        private set

    val interactor: I = createInteractor()

    val routing: R = createRouting()

    open fun attachView(view: V?) {
        this.view = view
        routing.attach(view as? Activity)
    }

    open fun detachView() {
        subscriptions.clear()
        routing.attach(null)
        view = null
    }

    fun addSubscription(subscription: Disposable?) {
        subscription?.let { subscriptions.add(it) }
    }

    abstract fun createInteractor(): I

    abstract fun createRouting(): R
}
