package com.dormevan.base.networking

import androidx.annotation.Keep
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Only HttpError carries an E; the other cases take E so each fits any NetworkError<E>.
 * SocketTimeoutException extends IOException, so test for Timeout before IOError.
 */
@Keep
sealed class NetworkError<out E> {

    /**
     * An error returned by the server with an HTTP status code.
     */
    data class HttpError<E>(val httpCode: Int, val data: E) : NetworkError<E>()

    /**
     * An IO error raised while performing the request.
     */
    data class IOError<E>(val exception: IOException) : NetworkError<E>()

    /**
     * A timeout error is a network error caused by socket timeout.
     */
    data class Timeout<E>(val exception: SocketTimeoutException) : NetworkError<E>()

    /**
     * Any other unknown errors.
     */
    data class Unknown<E>(val throwable: Throwable) : NetworkError<E>()

    /**
     * Json parsing error.
     */
    data class JsonParsingError<E>(val exception: JsonDataException) : NetworkError<E>()
}
