/*
 * Outcome codes: failed 0, success 1, third-party cancel 2 and third-party failure 3.
 */
package com.zaldetra.funnysdk.bootstrap.event

enum class Status(val code: Int) {
    FAILED(0), SUCCESS(1),THIRD_PART_CANCEL(2), THIRD_PART_FAILED(3)
}
