/*
 * load fires one background request and stores the result. Readers see null until it arrives, and
 * still null if it fails, since errors are only logged.
 */
package it.quanolio.shopping.repository

import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.organization.Organization
import it.quanolio.shopping.api.quanolio.ConsumerApi
import timber.log.Timber

/**
 * Loads the organization from the app's server and keeps it for the session.
 */
class OrganizationRepository(private val consumerApi: ConsumerApi) : IOrganizationRepository {
    /**
     * The field is volatile because the value is written on an io thread and read from others.
     */
    @Volatile
    override var organization: Organization? = null
        private set

    override fun load() {
        consumerApi.organization()
            .subscribeOn(Schedulers.io())
            .subscribe({ organization = it }, { Timber.e(it, "Organization not loaded") })
    }
}
