package com.dorromex.carpartsrecycling.net

/**
 * A reply the server refused: its status and its message (info).
 */
class ApiException(val status: Int, val info: String?) : RuntimeException(info)
