package com.payu.standin.gateway

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/** Surefire listener: writes the gateway stand-in's trust store before any test runs (see StandInPki). */
class StandInPkiListener : RunListener() {
    override fun testRunStarted(description: Description?) = StandInPki.install()
    override fun testStarted(description: Description?) = StandInPki.install()
}
