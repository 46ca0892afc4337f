/*
 * Lists the two actions, open and close, that apply to a billboard.
 */
package com.zaldetra.funnysdk.billboard.constant

enum class Action {
    OPEN,  // 开启公告
    CLOSE
}
