package com.payu.threeDS2.utils

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

/**
 * Lifecycle callback that waits for the activity with the given class name to resume,
 * then cancels its [owner] waiter and fires [onResumed].
 */
internal class ActivityResumeCallback(
    private val activityClassName: String,
    private val owner: ActivityResumeWaiter,
    private val onResumed: (AppCompatActivity) -> Unit,
) : ActivityLifecycleAdapter() {

    override fun onActivityResumed(activity: Activity) {
        // Any instance of that class resuming triggers this. Non-AppCompat activities are ignored
        // because onResumed needs an AppCompatActivity.
        if (activity is AppCompatActivity && activity.javaClass.name == activityClassName) {
            // Cancel first so the timeout is removed and onGiveUp cannot also run.
            owner.cancel()
            onResumed(activity)
        }
    }
}
