package com.payu.threeDS2.utils

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.lang.ref.WeakReference
import kotlin.time.Duration

/**
 * Waits for the host activity to be resumed before running [ChallengeHostLauncher].
 *
 * - Already resumed → [ChallengeHostLauncher] runs immediately on the calling thread.
 * - Otherwise a lifecycle observer (or an application-scoped callback) waits up to [timeout].
 * - On timeout, when the activity is finishing, or when no application context is available,
 *   [MfaSkippedReporter] runs instead.
 */
internal class ActivityResumeWaiter(
    private val timeout: Duration,
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var timeoutRunnable: Runnable? = null
    private var activityRef: WeakReference<AppCompatActivity>? = null
    private var lifecycleObserver: LifecycleEventObserver? = null

    // Application-scoped callback used when no lifecycle observer can be attached,
    // or after the observed activity has paused.
    private var resumeCallback: ActivityResumeCallback? = null
    private var application: Application? = null

    /**
     * Runs [onResumed] now if [activity] is resumed, or once it resumes within [timeout];
     * otherwise runs [onGiveUp].
     */
    fun waitForResume(activity: Activity, onResumed: ChallengeHostLauncher, onGiveUp: MfaSkippedReporter) {
        // Clears any earlier wait, so a waiter holds at most one timeout, observer and callback at
        // a time.
        cancel()
        if (activity.isFinishing) {
            onGiveUp.invoke()
            return
        }
        // A non-AppCompat activity cannot be checked for RESUMED, so it always takes the waiting
        // path.
        val appCompat = activity as? AppCompatActivity
        if (appCompat != null && !appCompat.isFinishing && !appCompat.isDestroyed &&
            appCompat.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            onResumed.invoke(appCompat)
            return
        }

        // Kept in a field so cancel() can remove it. postDelayed runs it on the main thread.
        val timeoutRunnable = Runnable { handleTimeout(onGiveUp) }
        this.timeoutRunnable = timeoutRunnable
        // Arm the timeout before installing any listener.
        mainHandler.postDelayed(timeoutRunnable, timeout.inWholeMilliseconds)

        // Observe the AppCompat lifecycle directly; other activities fall back to an
        // application-scoped callback that matches the activity by class name.
        if (appCompat != null && !appCompat.isDestroyed) {
            observeLifecycle(appCompat, onResumed, onGiveUp)
        } else {
            // Without an Application, no lifecycle callback can be registered, so the timeout is
            // cleared and the flow gives up at once.
            val appContext = activity.applicationContext as? Application
            if (appContext == null) {
                cancel()
                onGiveUp.invoke()
                return
            }
            val callback = ActivityResumeCallback(
                activityClassName = activity.javaClass.name,
                owner = this,
                onResumed = onResumed,
            )
            resumeCallback = callback
            application = appContext
            appContext.registerActivityLifecycleCallbacks(callback)
        }
    }

    fun start(activity: Activity, onResumed: ChallengeHostLauncher, onGiveUp: MfaSkippedReporter) =
        waitForResume(activity, onResumed, onGiveUp)

    private fun observeLifecycle(
        appCompat: AppCompatActivity,
        onResumed: ChallengeHostLauncher,
        onGiveUp: MfaSkippedReporter,
    ) {
        // Weak so a pending wait does not keep the activity alive.
        activityRef = WeakReference(appCompat)
        val observer = LifecycleEventObserver { source, event ->
            val activity = source as? AppCompatActivity ?: return@LifecycleEventObserver
            when (event) {
                // Cancel before invoking so the pending timeout cannot later run onGiveUp for the
                // same wait.
                Lifecycle.Event.ON_RESUME -> {
                    cancel()
                    onResumed.invoke(activity)
                }
                Lifecycle.Event.ON_PAUSE -> {
                    // Paused before resuming: switch to an application-scoped callback that
                    // waits for this activity class to resume.
                    detachObserver()
                    // A finishing activity will not resume, so give up now instead of waiting out
                    // the timeout.
                    if (activity.isFinishing) {
                        cancel()
                        onGiveUp.invoke()
                    } else {
                        val appContext = activity.applicationContext as? Application
                        if (appContext == null) {
                            cancel()
                            onGiveUp.invoke()
                        } else {
                            // The timeout armed earlier is still pending, so whichever of resume
                            // or timeout comes first wins.
                            val callback = ActivityResumeCallback(
                                activityClassName = activity.javaClass.name,
                                owner = this,
                                onResumed = onResumed,
                            )
                            resumeCallback = callback
                            application = appContext
                            appContext.registerActivityLifecycleCallbacks(callback)
                        }
                    }
                }
                else -> Unit
            }
        }
        lifecycleObserver = observer
        appCompat.lifecycle.addObserver(observer)
    }

    /** Remove the lifecycle observer and drop the weak activity reference. */
    private fun detachObserver() {
        val observer = lifecycleObserver
        val ref = activityRef
        if (observer != null && ref != null) {
            // Removal is skipped for a destroyed activity or one already collected.
            ref.get()?.takeIf { !it.isDestroyed }?.lifecycle?.removeObserver(observer)
        }
        lifecycleObserver = null
        activityRef = null
    }

    fun cancel() {
        // Every field is nulled after use, so repeated calls, including from inside the callbacks,
        // do nothing further.
        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        timeoutRunnable = null
        detachObserver()
        resumeCallback?.let { cb -> application?.unregisterActivityLifecycleCallbacks(cb) }
        resumeCallback = null
        application = null
    }

    private fun handleTimeout(onGiveUp: MfaSkippedReporter) {
        Log.w(TAG, "Host did not resume within ${timeout.inWholeMilliseconds}ms")
        // Cancel before onGiveUp so a late resume cannot also launch the challenge.
        cancel()
        onGiveUp.invoke()
    }

    private companion object {
        private const val TAG = "ActivityResumeWaiter"
    }
}
