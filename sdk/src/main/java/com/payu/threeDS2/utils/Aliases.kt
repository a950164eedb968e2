package com.payu.threeDS2.utils

// Names that one part uses for a class the other part holds.

internal typealias TridentityFlowListener = TridentityFlowCallback

/** 001's IntactCheckCallback and 002's RegistrationStatusCallback name the notifier so. */
internal typealias DeRegisteredNotifier = DeregisteredNotifier
internal typealias DeRegisterCallback = DeregisteredNotifier
