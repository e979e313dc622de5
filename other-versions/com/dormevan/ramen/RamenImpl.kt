/*
 * Builds the facade that connects concierge, oracle, legal, theirs, gimmeFive, the optional
 * monopoly, customer support and pico, and runs its settings setup. The companion create()
 * decrypts configuration values, builds each service from the ones created before it, starts
 * background concierge warm-ups and returns the instance. The constructor then blocks while
 * dependencies initialise and may launch setup() in the background. setup() downloads settings
 * through the oracle and can fall back to a cached safe setup. It publishes progress on a
 * StateFlow and shares one in-flight result among concurrent callers through a
 * CompletableDeferred.
 */
package com.dormevan.ramen

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.oracle.OracleImpl
import com.dormevan.oracle.api.ErrorResponse
import com.dormevan.oracle.api.OracleService
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.messaging.RemoteMessage
import conciergeapi.Concierge
import customersupportapi.CustomerSupport
import customersupportapi.CustomerSupportImpl
import debuginfo.DebugInfo
import debuglogging.DebugEvent
import debuglogging.DebugLogger
import debuglogging.log
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import experimentsapi.ExperimentsSegmentReceivedManager
import experimentsapi.SegmentStorage
import functional.Either
import gimmefiveapi.GimmeFive
import com.dormevan.ramen.GimmeFiveConfig
import gimmefiveapi.GimmeFiveImpl
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import legalapi.Legal
import legalfactory.createLegal
import lifecycleapi.CurrentActivityProvider
import lifecycleapi.CurrentActivityProviderImpl
import loggerscopes.withScope
import monopolyapi.BillingProvider
import monopolyapi.Monopoly
import networkresult.NetworkResult
import networkresult.errorDescription
import networkresult.errorType
import oracleapi.Oracle
import oracleapi.OracleConfig
import oraclesecurity.OracleSecretProvider
import oraclesecurity.OracleSecurity
import oraclesession.OracleSessionProvider
import picoapi.Pico
import picofactory.create
import picoinfo.PicoInfoProvider
import picotracking.InternalPicoType
import picotracking.trackEvent
import picotracking.trackInternal
import picotracking.trackRamenEvent
import ramencore.Ramen
import ramencore.Ramen.SetupResult
import ramencore.Ramen.SetupStatus
import ramencore.RamenConfig
import secrets.SecretDecryptor
import theirsapi.Theirs
import theirsapi.TheirsConfigProvider
import theirsapi.TheirsImpl
import theirsbackend.AppSecret
import theirsbackend.TheirsBackendConfig
import theirsbackend.TheirsEnvironment
import theirspush.PushNotificationsConfig
import theirssession.TheirsSessionProvider
import theirstracking.TrackingConfig

/**
 * Concrete implementation of the ramen facade.
 *
 * @param context The running Application.
 * @param config The runtime configuration of ramen.
 * @param dispatcherProvider The Dispatcher provider for coroutines.
 */
@Keep
class RamenImpl(
    context: Application,
    config: RamenConfig,
    dispatcherProvider: DispatcherProvider,
    private val debugLogger: DebugLogger,
    override val concierge: Concierge,
    override val oracle: Oracle,
    override val legal: Legal,
    val theirs: Theirs,
    private val currentActivityProvider: CurrentActivityProvider,
    val gimmeFive: GimmeFive,
    private val _monopoly: Monopoly?,
    val customerSupport: CustomerSupport,
    override val pico: Pico,
    private val experimentsSegmentReceivedManager: ExperimentsSegmentReceivedManager
) : Ramen {

    companion object {
        /**
         * These keys name the entries of the DebugInfo objects that warm-up and setup diagnostics
         * send to the event logger.
         */
        private const val WARMUP_ERRORS_KEY = "warmupErrors"
        private const val RETRIES_KEY = "retries"
        private const val ERROR_TYPE_KEY = "errorType"
        private const val ERROR_DESCRIPTION_KEY = "errorDescription"

        /**
         * This is the pause after each failed attempt of the ids-ready loop in create(). With 60
         * failures it adds about 30 seconds of waiting on top of the warm-up calls themselves.
         */
        private const val CONCIERGE_REPETITIVE_WARMUP_DELAY = 500L
        /**
         * This is the single pause before the one extra warm-up attempt made right after the
         * concierge is created.
         */
        private const val CONCIERGE_SECOND_WARMUP_DELAY = 5000L
        /**
         * This caps the attempts of the ids-ready loop. The retry index runs from 0 to 59, so a
         * success on the first try records 0 retries, while running out of attempts records 60.
         */
        private const val CONCIERGE_WARMUP_TENTATIVES = 60

        /**
         * Create a RamenImpl instance.
         *
         * @param context The running Application.
         * @param config The runtime configuration of ramen.
         * @param debugLogger The Logger.
         * @param dispatcherProvider The Dispatcher provider for coroutines.
         */
        fun create(
            context: Application,
            config: RamenConfig,
            debugLogger: DebugLogger,
            dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
        ): RamenImpl {

            // The scoped logger is what Legal, Monopoly, CustomerSupport, Pico and the returned
            // instance receive, in place of the raw debugLogger argument.
            val internalLogger = debugLogger.withScope("ramen")

            // This scope runs the warm-up coroutines launched during creation on the io
            // dispatcher. It is separate from the scope the instance creates for itself.
            val scope: CoroutineScope = CoroutineScope(dispatcherProvider.io)
            val secretDecryptor = SecretDecryptor.create()
            // setConfiguration runs before the warm-up coroutine is launched, so the first
            // warmUp() call already sees config.conciergeConfig.
            val conciergeService = Concierge.create(context).apply {
                setConfiguration(config.conciergeConfig)
                // Warms the concierge up, trying a second time after a delay if the first attempt fails.
                scope.launch {
                    // An Either.Error triggers exactly one more attempt after 5000 ms, and that
                    // second result is not examined. This coroutine runs alongside the longer
                    // retry loop launched further down.
                    val warmupResult = warmUp()
                    if (warmupResult is Either.Error) {
                        delay(CONCIERGE_SECOND_WARMUP_DELAY)
                        warmUp()
                    }
                }
            }
            // The secret is decrypted once, when this object is built, because it is a val
            // initialiser rather than a getter.
            val oracleSecretProvider = object : OracleSecretProvider {
                override val secret: String =
                    secretDecryptor.decrypt(config.oracleConfig.encryptedSecret)
            }
            val oracleSecurity = OracleSecurity(oracleSecretProvider)
            val oracleConfig = object : OracleConfig {
                override val baseUrl: String = config.oracleConfig.baseUrl
                // A session provider given in the config takes precedence. Only a null one is
                // replaced by a provider built on the app lifecycle observer.
                override val sessionProvider =
                    config.oracleConfig.sessionProvider
                        ?: OracleSessionProvider(config.appLifecycleObserver)
                override val concierge: Concierge = conciergeService
                override val environment =
                    if (config.oracleConfig.isDevelopment ?: config.isDebug) {
                        Oracle.Environment.DEVELOPMENT
                    } else {
                        Oracle.Environment.PRODUCTION
                    }
                override val isLoggingEnabled: Boolean = config.oracleConfig.isLoggingEnabled
                override val security: OracleSecurity = oracleSecurity
                override val languageProvider = config.languageProvider
            }
            val oracleService = OracleImpl(context, oracleConfig)
            // Legal is built on the oracle service created just above, so it has to come after it.
            val identityService = createLegal(context, oracleService, internalLogger)
            // pico is declared lateinit ahead of the theirs service, so the code in between can
            // refer to it. Any read before the Pico.create() assignment below throws
            // UninitializedPropertyAccessException.
            lateinit var pico: Pico
            val theirsService = TheirsImpl(
                context,
                object : TheirsConfigProvider {
                    // Each read of backendConfig builds a new object. The decryption and app
                    // secret parsing in its initialisers therefore run again on every access, and
                    // a parse error surfaces wherever the property is read.
                    override val backendConfig: TheirsBackendConfig
                        get() = object : TheirsBackendConfig {
                            override val isEnabled: Boolean = config.theirsConfig.isEnabled
                            override val languageProvider = config.languageProvider
                            override val sessionProvider =
                                config.theirsConfig.sessionProvider
                                    ?: TheirsSessionProvider(config.appLifecycleObserver)
                            override val appId: String =
                                secretDecryptor.decrypt(config.theirsConfig.encryptedAppId)

                            // The decrypted secret is made of five hyphen-separated Long values.
                            override val appSecret: AppSecret =
                                secretDecryptor.decrypt(config.theirsConfig.encryptedAppSecret)
                                    .split("-")
                                    .map {
                                        // A failed conversion is rethrown as
                                        // IllegalArgumentException. For example, "1--2-3-4-5"
                                        // splits into a part "" that fails toLong. A leading minus
                                        // sign likewise yields an empty first part.
                                        try {
                                            it.toLong()
                                        } catch (e: NumberFormatException) {
                                            throw IllegalArgumentException(
                                                "Decrypted app secret does not contain\nhyphen-separated Long integers."
                                            )
                                        }
                                    }
                                    .let { longs ->
                                        if (longs.size != 5) {
                                            throw IllegalArgumentException(
                                                """
                                                Decrypted app secret contains the wrong number
                                                of Long integers.
                                                Expected 5, but got
                                                ${longs.size} instead.
                                                """.trimIndent()
                                            )
                                        }
                                        // This line is reached only with exactly five values. For
                                        // example, "1-2-3-4-5" becomes AppSecret(1, 2, 3, 4, 5),
                                        // while "1-2-3" yields three values and throws above.
                                        AppSecret(longs[0], longs[1], longs[2], longs[3], longs[4])
                                    }
                            override val environment =
                                if (config.theirsConfig.isSandbox ?: config.isDebug) {
                                    TheirsEnvironment.SANDBOX
                                } else {
                                    TheirsEnvironment.PRODUCTION
                                }
                            override val concierge: Concierge
                                get() = conciergeService
                            override val pico: Pico
                                get() = pico
                        }

                    // Token and message callbacks are forwarded unchanged to the app-supplied push
                    // configuration, and the shared concierge is exposed alongside them.
                    override val pushNotificationsConfig: PushNotificationsConfig
                        get() = object : PushNotificationsConfig {
                            override val isEnabled: Boolean = config.pushNotificationsConfig.isEnabled

                            override suspend fun onNewToken(token: String) {
                                config.pushNotificationsConfig.onNewToken(token)
                            }

                            override suspend fun onMessageReceived(message: RemoteMessage) {
                                config.pushNotificationsConfig.onMessageReceived(message)
                            }

                            override val concierge: Concierge
                                get() = conciergeService
                        }

                    override val trackingConfig: TrackingConfig
                        get() = object : TrackingConfig {
                            // Only the enabled flag is passed through for tracking.
                            override val isEnabled: Boolean = config.trackingConfig.isEnabled
                        }
                }
            )
            // The same activity provider instance is handed to gimmeFive and stored on the
            // returned RamenImpl.
            val currentActivityService = CurrentActivityProviderImpl(context)
            val gimmeFiveService = GimmeFiveImpl(
                context,
                object : GimmeFiveConfig {
                    private val oracle = oracleService
                },
                currentActivityService
            )
            // Monopoly exists only when enabled in the config. Otherwise null is passed to pico
            // and the instance, and the monopoly getter throws.
            val monopolyService: Monopoly? = if (config.monopolyConfig.isEnabled) {
                Monopoly.create(
                    context,
                    oracleService,
                    theirsService.eventTracker(),
                    billingProvider = BillingProvider.create(context),
                    debugLogger = internalLogger
                )
            } else {
                null
            }
            // subscriptionsProvider is a lambda, so active subscriptions are fetched only when
            // customer support asks for them. It returns an empty list whenever monopoly is
            // disabled.
            val customerSupportService = CustomerSupportImpl(
                context,
                conciergeService,
                oracleService,
                languageProvider = config.languageProvider,
                subscriptionsProvider = { monopolyService?.activeSubscriptions() ?: emptyList() },
                debugLogger = internalLogger
            )
            // pico is assigned only after every service it takes exists. From here on the lateinit
            // variable can be read, including by the coroutine launched below.
            pico = Pico.create(
                context,
                config,
                conciergeService,
                oracleService,
                monopolyService,
                internalLogger
            )
            // The provider calls config.picoConfig.additionalInfo() on every invocation, so the
            // values are not cached here.
            pico.setAdditionalInfoProvider(object : PicoInfoProvider {
                override suspend fun invoke(): Map<String, Any> = config.picoConfig.additionalInfo()
            })
            // An install event pending in the oracle's install manager is tracked once, during
            // creation, as an "Install" pico event.
            val installEventData = oracleService.installManager.pendingInstallEvent()
            if (installEventData != null) {
                pico.trackEvent("Install", installEventData.toMap())
            }

            val segmentStorage = SegmentStorage(context)

            // The manager receives the settings of every non-null safe setup the oracle emits, and
            // its callback tracks an ExperimentSegmentReceived pico event. It is given
            // DefaultDispatcherProvider, not the dispatcherProvider argument.
            val experimentsManager = ExperimentsSegmentReceivedManager(
                segmentStorage,
                oracleService.safeSetup.filterNotNull().map { it.settings },
                DefaultDispatcherProvider
            ) {
                pico.trackEvent("ExperimentSegmentReceived", emptyMap())
            }

            // Retries the concierge warmup until it succeeds, then reports whether the AAID is available.
            scope.launch {
                val idsReadyEvent = DebugEvent(categories = listOf("idsReady"))
                // Each failed attempt's error is stored under its retry index as key, such as "0"
                // or "1", so the final report lists every failure.
                val warmupErrors = DebugInfo()
                internalLogger.eventLogger.logStarted(idsReadyEvent)
                // This loop runs concurrently with the two-attempt warm-up launched when the
                // concierge was created, so warmUp() can be in flight from both coroutines at
                // once.
                repeat(CONCIERGE_WARMUP_TENTATIVES) { retry ->
                    val warmupResult = conciergeService.warmUp()
                    if (warmupResult is Either.Error) {
                        warmupErrors.putInfo(retry.toString(), warmupResult.error.toDebugInfo())
                    }
                    if (warmupResult is Either.Success) {
                        // ids_ready is tracked as soon as warm-up succeeds, even if the AAID
                        // lookup that follows returns an error or null.
                        pico.trackRamenEvent("ids_ready")
                        val info = DebugInfo()
                        info.putInt(RETRIES_KEY, retry)
                        info.putInfo(WARMUP_ERRORS_KEY, warmupErrors)
                        // After warm-up succeeds, the AAID decides the outcome. An error is logged
                        // as CRITICAL, a null value as ERROR, and only a non-null id is logged as
                        // success.
                        when (val aaidResult = conciergeService.getId(Id.Predefined.External.AAID::class)) {
                            is Either.Error -> {
                                internalLogger.eventLogger.logFailed(
                                    idsReadyEvent.copy(
                                        severity = DebugEvent.Severity.CRITICAL,
                                        description = "AAID returns error after warmup succeeded.",
                                        info = aaidResult.error.toDebugInfo().merge(info).merge(
                                            DebugInfo().apply { putString(ERROR_TYPE_KEY, "erroredAAID") }
                                        )
                                    )
                                )
                            }
                            is Either.Success -> {
                                if (aaidResult.value != null) {
                                    internalLogger.eventLogger.logSucceeded(
                                        idsReadyEvent.copy(
                                            description = "Ids ready event sent with success.",
                                            info = info
                                        )
                                    )
                                } else {
                                    internalLogger.eventLogger.logFailed(
                                        idsReadyEvent.copy(
                                            severity = DebugEvent.Severity.ERROR,
                                            description = "Warmup completed with AAID still returning null.",
                                            info = info.merge(
                                                DebugInfo().apply { putString(ERROR_TYPE_KEY, "nullAAID") }
                                            )
                                        )
                                    )
                                }
                            }
                        }
                        // Returning from launch stops further attempts and skips the exhaustion
                        // log after the first successful warm-up.
                        return@launch
                    }
                    // The delay also runs after the last failed attempt, so exhaustion is logged
                    // about 500 ms after the 60th failure.
                    delay(CONCIERGE_REPETITIVE_WARMUP_DELAY)
                }
                // Execution reaches this point only when all 60 attempts returned Either.Error.
                internalLogger.eventLogger.logFailed(
                    idsReadyEvent.copy(
                        severity = DebugEvent.Severity.CRITICAL,
                        description = "Warmup failed for 60 consecutive times.",
                        info = DebugInfo().apply {
                            putString(ERROR_TYPE_KEY, "warmupFailed")
                            putInfo(WARMUP_ERRORS_KEY, warmupErrors)
                            putInt(RETRIES_KEY, CONCIERGE_WARMUP_TENTATIVES)
                        }
                    )
                )
            }

            // internalLogger is passed as the instance's debugLogger, so the instance's own log
            // entries share the "ramen" scope.
            return RamenImpl(
                context,
                config = config,
                dispatcherProvider = dispatcherProvider,
                debugLogger = internalLogger,
                concierge = conciergeService,
                oracle = oracleService,
                legal = identityService,
                theirs = theirsService,
                currentActivityProvider = currentActivityService,
                gimmeFive = gimmeFiveService,
                _monopoly = monopolyService,
                customerSupport = customerSupportService,
                pico = pico,
                experimentsSegmentReceivedManager = experimentsManager
            )
        }
    }

    // region Setup

    private val scope: CoroutineScope = CoroutineScope(dispatcherProvider.io)

    /**
     * The session lifecycle observer of this instance.
     */
    val appLifecycleObserver = config.appLifecycleObserver

    /**
     * The setup options taken from the configuration.
     */
    private val setupOptions = config.setupOptions

    /**
     * The status starts at InProgress(0.0) and is then set to InProgress(0.1), to Retrying on each
     * download failure, and to InProgress(1.0) after the download. It ends as Completed or Failed,
     * and setupStatus exposes it read-only.
     */
    private val _setupStatus: MutableStateFlow<SetupStatus> =
        MutableStateFlow(SetupStatus.InProgress(0.0))

    /**
     * The deferred is non-null only while a setup() run is in progress, and it is reset to null on
     * every exit path of that run. A caller that finds it set awaits it instead of starting
     * another download.
     */
    private var ramenSetupResultDeferred: CompletableDeferred<Either<SetupStatus.Failed, SetupStatus.Completed>>? =
        null

    /**
     * Each step is awaited in turn, and oracle.start() runs last, after the other services are set
     * up. Monopoly setup is skipped when it is disabled.
     */
    private suspend fun initDependencies() {
        appLifecycleObserver.startObserving()
        oracle.setup()
        theirs.initialize()
        experimentsSegmentReceivedManager.start()
        _monopoly?.setup()

        oracle.start()
    }

    /**
     * Property initialisers run in declaration order before this block. This block depends on
     * that, since it reads setupOptions and setup() writes _setupStatus and the deferred.
     */
    init {
        debugLogger.log(
            categories = listOf("instantiated"),
            description = "Sent when Ramen is instantiated."
        )

        // The constructing thread blocks here, so create() returns only after initDependencies()
        // has finished or thrown.
        runBlocking {
            initDependencies()
        }

        if (setupOptions.setupOnInit) {
            // With setupOnInit, setup runs in the background on the io scope. A later setup() call
            // gets the Completed status immediately once it has been reached.
            scope.launch { setup() }
        }

        // The provider update is started last, and its outcome arrives only through the listener
        // callbacks.
        updateSecurityProviderAsync(context)
    }

    /**
     * Gets the current ramen setup status as a [StateFlow].
     */
    override val setupStatus: StateFlow<SetupStatus>
        get() = _setupStatus

    /**
     * Perform the setup of ramen, calling all of the required suspend functions.
     *
     * @return An [Either] that is either [Either.Error] with a [SetupStatus.Failed] if the setup
     * failed, or an [Either.Success] with a [SetupStatus.Completed], also when ramen has already
     * been set up.
     */
    override suspend fun setup(): Either<SetupStatus.Failed, SetupStatus.Completed> {

        // Only a Completed status short-circuits. Failed and in-progress statuses fall through, so
        // calling setup() again after a failure starts a new attempt.
        when (val setupStatus = setupStatus.value) {
            is SetupStatus.Completed -> {
                return Either.Success(setupStatus)
            }
            else -> {
            }
        }

        val existingDeferred = ramenSetupResultDeferred

        // A caller arriving during a run returns that run's result. If the run throws, await()
        // rethrows the same exception here and the concurrent-init log is not written.
        if (existingDeferred != null) {
            val result = existingDeferred.await()

            debugLogger.log(
                categories = listOf("setup", "concurrent-init"),
                description = "Ramen setup was called more than once concurrently."
            )

            return result
        }

        val eventName = "setup"

        val event = DebugEvent(categories = listOf(eventName), description = "Ramen setup started.")
        debugLogger.eventLogger.logStarted(event)

        // The deferred is created before any work starts, so callers arriving from now on share
        // this run.
        ramenSetupResultDeferred = CompletableDeferred()

        try {
            _setupStatus.value = SetupStatus.InProgress(0.1)

            // The cached safe setup is read once. This single snapshot both decides the path and
            // serves as the fallback response.
            val safeSetup = oracle.safeSetup.value

            val safeSetupAvailable = safeSetup != null

            // Safe setup is used only when a cached value exists and the option is enabled; in
            // every other case the normal path applies.
            val useSafeSetup = safeSetupAvailable && setupOptions.useSafeSetup

            // During downloadSettings' retries, each network failure becomes a Retrying status
            // carrying its description, while successes leave the status untouched.
            val progressObserver = { status: NetworkResult<OracleService.OracleResponse, ErrorResponse> ->
                when (status) {
                    is NetworkResult.Failure -> {
                        _setupStatus.value = SetupStatus.Retrying(status.error.errorDescription())
                    }
                    is NetworkResult.Success -> {
                    }
                }
            }

            val flowStatus = if (!useSafeSetup) {
                // A null setupTimeoutSeconds means no time limit. Otherwise, for example, 15
                // seconds becomes a 15000 ms limit, and expiry yields null.
                val timeout = setupOptions.setupTimeoutSeconds

                if (timeout == null) {
                    oracle.downloadSettings(setupOptions.downloadRetries, progressObserver)
                } else {
                    withTimeoutOrNull(timeout.toLong() * 1000) {
                        oracle.downloadSettings(setupOptions.downloadRetries, progressObserver)
                    }
                }
            } else {
                // The safe-setup path is always time-limited. A timeout here yields null, and the
                // cached setup is used below instead.
                val timeout = setupOptions.safeSetupTimeoutSeconds

                withTimeoutOrNull(timeout.toLong() * 1000) {
                    oracle.downloadSettings(setupOptions.downloadRetries, progressObserver)
                }
            }

            _setupStatus.value = SetupStatus.InProgress(1.0)

            // Falls back to the cached safe setup when it is in use and the download did not succeed.
            val response = when (flowStatus) {
                is NetworkResult.Success -> {
                    flowStatus.value
                }

                else -> {
                    // For example, with useSafeSetup true and a 10-second limit that expires,
                    // flowStatus is null. The response then becomes the cached safeSetup and setup
                    // still completes.
                    if (useSafeSetup) safeSetup else null
                }
            }

            // A null response means the normal path did not succeed, or the download reported
            // success with a null value. On the safe path a failure never gets here, because
            // safeSetup was non-null.
            if (response == null) {

                val errorType: String
                val errorDescription: String

                // A timed-out download leaves flowStatus null and is reported as a timeout.
                when (flowStatus) {
                    is NetworkResult.Failure -> {
                        errorType = flowStatus.error.errorType()
                        errorDescription = flowStatus.error.errorDescription()
                    }
                    null -> {
                        errorType = "timeout"
                        errorDescription = "Settings download timed out"
                    }
                    else -> {
                        // A Success carrying a null value is the only case left at this point.
                        errorType = "successWithNullSetupModel"
                        errorDescription = "Response is success, but setupModel is null"
                    }
                }

                val extraParams = DebugInfo().apply {
                    putString(ERROR_TYPE_KEY, errorType)
                    putString(ERROR_DESCRIPTION_KEY, errorDescription)
                }

                debugLogger.eventLogger.logFailed(
                    event.copy(
                        severity = DebugEvent.Severity.ERROR,
                        description = "Ramen setup returned an error.",
                        info = extraParams
                    )
                )

                // The Failed status carries only the description. The error type goes only to the
                // debug log.
                val status = SetupStatus.Failed(errorDescription)
                _setupStatus.value = status

                val result = Either.Error(status)

                // Waiting callers receive the same Either.Error, and the reset to null lets the
                // next setup() call start over.
                ramenSetupResultDeferred?.complete(result)
                ramenSetupResultDeferred = null

                return result
            }

            // The server's force-update action is mapped exhaustively onto the setup result. For
            // example, SUGGEST_UPDATE completes setup with UPDATE_SUGGESTED rather than failing
            // it.
            val stage1status = when (response.forceUpdater.action) {
                OracleService.ForceUpdater.Action.DO_NOTHING -> {
                    SetupResult.SUCCESS
                }
                OracleService.ForceUpdater.Action.SUGGEST_UPDATE -> {
                    SetupResult.UPDATE_SUGGESTED
                }
                OracleService.ForceUpdater.Action.FORCE_UPDATE -> {
                    SetupResult.UPDATE_REQUIRED
                }
            }

            val result: SetupStatus.Completed = SetupStatus.Completed(stage1status)

            // Waits until the oracle exposes the received response as its safe setup.
            oracle.safeSetup.filter { it == response }.take(1).collect()

            // This runs only once the oracle's safe setup equals the response. Until then setup()
            // stays suspended and the status remains InProgress(1.0).
            _setupStatus.value = result

            debugLogger.eventLogger.logSucceeded(event.copy(description = "Ramen setup completed with success."))

            val successResult = Either.Success(result)

            // The status is set before the deferred completes, so a waiting caller that returns
            // this result already sees setupStatus as Completed.
            ramenSetupResultDeferred?.let {
                it.complete(successResult)
            }

            ramenSetupResultDeferred = null

            return successResult
        } catch (e: Throwable) {
            // A setup that throws or is cancelled hands the same failure to the waiting callers
            // and lets a later setup() call try again from scratch.
            ramenSetupResultDeferred?.completeExceptionally(e)
            ramenSetupResultDeferred = null
            // Rethrowing keeps errors and cancellation visible to this caller, while _setupStatus
            // keeps whatever value it last held.
            throw e
        }
    }

    // endregion

    // region Services


    // Internal only

    // Installs or updates the security provider and reports the outcome to pico
    private fun updateSecurityProviderAsync(context: Context) {
        // The same category list tags the started entry and whichever outcome entry follows it.
        val loggerTag = listOf("updateSecurityProvider")
        val info = DebugEvent(categories = loggerTag)
        debugLogger.eventLogger.logStarted(info)
        // Google Play services' ProviderInstaller runs the check asynchronously and reports
        // through the listener below.
        ProviderInstaller.installIfNeededAsync(
            context,
            object : ProviderInstaller.ProviderInstallListener {
                // A successful install is both logged and tracked as an internal DEBUG pico event
                // under ramen_setup.
                override fun onProviderInstalled() {
                    debugLogger.eventLogger.logSucceeded(info)
                    pico.trackInternal(
                        InternalPicoType.DEBUG,
                        "security_provider_installer_success",
                        "ramen_setup"
                    )
                }

                override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
                    // GoogleApiAvailability decides from the error code whether the user could
                    // resolve the failure. The result goes to both pico and the debug log.
                    val isUserResolvable =
                        GoogleApiAvailability.getInstance().isUserResolvableError(errorCode)
                    pico.trackInternal(
                        InternalPicoType.DEBUG,
                        "security_provider_installer_failure",
                        "ramen_setup",
                        info = mapOf("isUserResolvable" to isUserResolvable)
                    )
                    // The failure entry keeps the original categories and adds only the
                    // resolvability flag; the raw error code is not included.
                    debugLogger.eventLogger.logFailed(
                        info.copy(
                            info = DebugInfo().apply {
                                putBoolean("isUserResolvable", isUserResolvable)
                            }
                        )
                    )
                }
            }
        )
    }

    /**
     * Get the [Monopoly] of this instance if it was enabled in the configuration.
     *
     * @return The [Monopoly].
     */
    val monopoly: Monopoly
        get() = _monopoly ?: throw IllegalStateException(
            "Trying to retrieve monopoly even though it is disabled. Double check your Ramen configuration!"
        )

    // endregion
}
