/*
 * The contract for the organization: load starts fetching it, and organization reads the result.
 */
package it.quanolio.shopping.repository

import it.quanolio.shopping.api.model.organization.Organization

interface IOrganizationRepository {
    /**
     * The mall's organization, null until it has loaded.
     */
    val organization: Organization?

    fun load()
}
