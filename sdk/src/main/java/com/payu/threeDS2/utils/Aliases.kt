package com.payu.threeDS2.utils

// Other names for existing classes.

internal typealias TridentityFlowListener = TridentityFlowCallback

internal typealias DeRegisteredNotifier = DeregisteredNotifier
internal typealias DeRegisterCallback = DeregisteredNotifier
