package com.payu.threedsbase.interfaces.listeners;

import java.util.HashMap;

/** Stand-in for the base library's hash listener: gets the merchant's hashes keyed by HashCommand.hashName. */
public interface PayUHashGeneratedListener {
    void onHashGenerated(HashMap map);
}
