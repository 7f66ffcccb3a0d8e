/*
 * Concrete demo presenter that adds nothing to DemoContract.Present.
 */
package com.dorromex.carpartsrecycling.ui.demo

class DemoPresent : DemoContract.Present() {

}
