/*
 * Sets up the process once at start: it keeps the application context, plants a debug log tree,
 * starts Koin with both modules, then starts loading the organization.
 */
package it.quanolio.shopping

import android.app.Application
import android.content.Context
import it.quanolio.shopping.di.appModule
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.receipt.receiptScannerModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

class QuanolioApplication : Application() {
    companion object {
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        // This is set first because AuthFacade and DefaultSignInScreenConfig read appContext, and
        // reading it while unset throws.
        appContext = applicationContext
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        val koin = startKoin {
            androidContext(this@QuanolioApplication)
            modules(appModule, receiptScannerModule)
        }.koin
        koin.get<IOrganizationRepository>().load()
    }
}
