package com.dormevan.oracle

import android.content.Context
import androidx.annotation.Keep
import com.dormevan.oracle.api.ErrorResponse
import com.dormevan.oracle.api.OracleService.OracleResponse
import com.dormevan.oracle.api.OracleService.Purchases
import com.dormevan.oracle.api.OracleService.SecretMenu
import com.dormevan.oracle.api.OracleService.Settings
import com.dormevan.oracle.api.OracleService.User
import com.dormevan.oracle.api.OracleService.Users
import core.Oracle
import core.OracleConfig
import core.OracleRepository
import core.OracleRepositoryImpl
import core.OracleStore
import core.extractSettingsString
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import flows.mapState
import install.InstallManager
import install.InstallManagerImpl
import json.decodeOrNull
import network.OracleRetrofit
import result.ApiResult
import retry.retryWithBackoff
import kotlin.reflect.KClass
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.j
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Implementation of the Oracle that stores the latest information about the user, the settings and
 * the secret menu.
 */
@OptIn(InternalOracleApi::class)
@Keep
class OracleImpl(
    context: Context,

    private val config: OracleConfig,

    override val installManager: InstallManager = InstallManagerImpl(context, config),

    private val oracleRetrofit: OracleRetrofit = OracleRetrofit(
        context = context, config = config, installManager = installManager
    ),

    private val store: OracleStore = OracleStore(context = context),

    override val repository: OracleRepository = OracleRepositoryImpl(
        store = store,
        users = oracleRetrofit.retrofit.create(Users::class.java),
        secretMenu = oracleRetrofit.retrofit.create(SecretMenu::class.java),
        purchases = oracleRetrofit.retrofit.create(Purchases::class.java)
    ),

    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : Oracle {

    // We use a private MutableStateFlow for the oracle setup response to have control over
    // which object is being sent to the clients of this library.
    // It is initialized with the first stored response, which is why the public object
    // (setup) is of type StateFlow<OracleResponse> rather than StateFlow<OracleResponse?>.
    private lateinit var _setup: MutableStateFlow<OracleResponse>
    /**
     * Guards the lateinit fields: setup, currentSettings, currentUser and appSettings must only be
     * read once this is true, because _setup and settingsString are unset until the first stored
     * response is handled.
     */
    private var _isSetup: Boolean = false
    private lateinit var settingsString: MutableStateFlow<String>

    private val scope: CoroutineScope = CoroutineScope(dispatcherProvider.dispatcher())

    companion object {
        const val NUM_DOWNLOAD_RETRIES = 1
    }

    private val setupLock = Any()

    /**
     * This state flow propagates the changes to the setup parameter but can contain a null object
     * if no oracle response has been stored yet.
     */
    private val _safeSetup: MutableStateFlow<OracleResponse?> =
        MutableStateFlow(store.read()?.let { config.moshi.adapter(OracleResponse::class.java).fromJson(it) })

    /**
     * Holds null until a response has been stored, and is safe to read before setup.
     */
    override val safeSetup: StateFlow<OracleResponse?> = _safeSetup

    private var oracleSetupResponseDeferred: CompletableDeferred<ApiResult<OracleResponse, ErrorResponse>?>? =
        null

    /**
     * Mutex to avoid multiple concurrent calls for the same request becoming into multiple
     * simultaneous HTTP calls.
     */
    private val mutex: Mutex = Mutex()


    private fun handleStoreValues(data: String) {

        val oracleResponse = config.moshi.adapter(OracleResponse::class.java).fromJson(data)

        // A stored string that does not decode throws IllegalStateException here, before any field
        // or flow is changed.
        checkNotNull(oracleResponse)

        val settingsRawStringValue = extractSettingsString(data, config.moshi)

        // Use non-suspendable synchronized block since we are in synchronous context
        synchronized(setupLock) {

            // The first call creates the flows. Later calls only push new values, so collectors
            // that already hold these StateFlows keep receiving updates.
            if (!isSetup) {
                // We have now all the data necessary to initiate the oracle private fields
                settingsString = MutableStateFlow(settingsRawStringValue)
                _setup = MutableStateFlow(oracleResponse)
                _safeSetup.value = oracleResponse
                _isSetup = true
            } else {
                // We need to send the updates to the listeners of the setup object
                settingsString.value = settingsRawStringValue
                _setup.value = oracleResponse
                _safeSetup.value = oracleResponse
            }
        }
    }

    /**
     * Stored values are applied before the listener is registered, so the fields are already
     * initialised when the first update arrives.
     */
    override suspend fun setup() {

        // Read the latest available values for the oracle response/settings
        store.read()?.let { d -> handleStoreValues(data = d) }

        // Register as a listener for future updates of the values
        store.addListener { data -> handleStoreValues(data = data) }
    }

    override fun start() {

        // Start listening to updates from the remote config and fetch the oracle response whenever
        // an update is detected
        config.remoteConfig.updates().j()
            .onEach { scope.launch {
                // Each remote config update launches its own download. Overlapping downloads are
                // merged into one request by downloadSettings.
                downloadSettings(retries = NUM_DOWNLOAD_RETRIES, onIntermediateFailure = {})
            } }
            .launchIn(scope = scope)
    }

    /**
     * Fetches the setup data from the server.
     */
    override suspend fun downloadSettings(
        retries: Int,
        onIntermediateFailure: (response: ApiResult<OracleResponse, ErrorResponse>) -> Unit
    ): ApiResult<OracleResponse, ErrorResponse> {

        // If there is already an HTTP call in progress we just want to listen to the result
        // from that request and send it as a return value of the current request.
        mutex.lock()
        // The pending deferred is read and created under the mutex. Only the caller that finds it
        // null makes the HTTP request, and the others await its result.
        val pendingRequest = oracleSetupResponseDeferred
        // Condition 1.
        // No request is pending: create the deferred associated to a new HTTP request.
        if (pendingRequest == null) {
            oracleSetupResponseDeferred = CompletableDeferred()
        }
        mutex.unlock()

        // Condition 2. Return the pending HTTP request result if the condition above is not met.
        pendingRequest?.await()?.let {
            return it
        }

        // Make the HTTP request and cache the result
        val oracleApiResponse = try {
            retryWithBackoff(
                retries,
                block = {
                    // Wrap the suspendable repository call so that the retry helper can invoke it
                    repository.setup()
                },
                shouldRetry = { it is ApiResult.Error },
                onIntermediateFailure = onIntermediateFailure
            )
        } catch (e: Throwable) {
            // A request that throws or is cancelled hands the same failure to the waiting callers
            // and lets the next call start a new request.
            oracleSetupResponseDeferred?.completeExceptionally(e)
            oracleSetupResponseDeferred = null
            throw e
        }

        // Completes the shared deferred so every caller waiting on it gets this same result.
        oracleSetupResponseDeferred?.complete(oracleApiResponse)

        // Reset this variable in case we want to restart a new http call the next
        // time this method is invoked
        oracleSetupResponseDeferred = null

        return oracleApiResponse
    }

    /**
     * Reads _setup, so this throws if called before setup has handled a stored response.
     */
    override val currentSettings: Settings
        get() = setup.value.settings

    override val setup: StateFlow<OracleResponse>
        get() = _setup

    val currentUser: User
        get() = setup.value.me

    val isSetup: Boolean get() {
        return _isSetup
    }

    fun <T : Any> safeAppSettings(kClass: KClass<T>): T? {
        // Returns null before setup instead of reading the uninitialised settingsString.
        return if (!isSetup) {
            null
        } else appSettings(kClass = kClass).value
    }

    private val appSettingsCache: MutableMap<KClass<*>, StateFlow<Any>> = mutableMapOf()

    inline fun <reified T : Any> appSettings(): StateFlow<T> = appSettings(T::class)

    fun <T : Any> appSettings(kClass: KClass<T>): StateFlow<T> {

        // One derived flow is kept per settings class, so repeated calls for the same class return
        // the same StateFlow.
        if (!appSettingsCache.containsKey(kClass)) {

            // Fetch the raw json string with the settings. This String changes over time
            val rawSettingsString = settingsString

            appSettingsCache[kClass] = rawSettingsString.mapState { rawSettings ->

                // Here we need to decode the settings from json to the settings model object
                val decoded = config.moshi.decodeOrNull(kClass, rawSettings)

                // Settings that cannot be decoded as kClass throw when the flow maps a new value.
                checkNotNull(decoded)

                decoded
            }
        }

        // Retrieve the state flow from the cache and cast it since it was stored as StateFlow<Any>
        @Suppress("UNCHECKED_CAST")
        val stateFlow = appSettingsCache.getValue(kClass) as StateFlow<T>

        return stateFlow
    }

    /**
     * Services created here share the retrofit instance configured by OracleRetrofit.
     */
    fun <T : Any> customServiceApi(apiClass: KClass<T>): T {
        return oracleRetrofit.retrofit.create(apiClass.java)
    }
}
