package com.dorromex.carpartsrecycling.util.pay

/**
 * A payment's outcome, posted on EventBus: type 0 paid, -1 not paid.
 */
class PayEvent(var type: Int)
