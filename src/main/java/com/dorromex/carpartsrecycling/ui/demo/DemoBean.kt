package com.dorromex.carpartsrecycling.ui.demo

/**
 * A blank row of the demo list.
 */
class DemoBean
