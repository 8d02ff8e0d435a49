package com.ralvirex.premiumapp3.viewmodels.registration

/**
 * The data-usage screen's analytics name, wherever a String provider is expected.
 */
val dataUsageScreenName: () -> String = { "DataUsage" }
