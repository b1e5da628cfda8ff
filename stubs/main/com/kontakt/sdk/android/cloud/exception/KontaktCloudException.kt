// Stand-in for part of the beacon-cloud SDK (not served by any registry): the error of a failed cloud request.
package com.kontakt.sdk.android.cloud.exception

/**
 * errorCode is the HTTP status of the failed response, -1 when no response came.
 */
class KontaktCloudException(message: String?, val errorCode: Int = -1, cause: Throwable? = null) : Exception(message, cause)
