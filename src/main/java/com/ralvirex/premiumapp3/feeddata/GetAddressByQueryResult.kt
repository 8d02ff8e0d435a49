package com.ralvirex.premiumapp3.feeddata

/**
 * The addresses that match a query, nearest to the asked point first.
 */
class GetAddressByQueryResult : ListResult<AppAddress>()
