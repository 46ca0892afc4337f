/*
 * Enumerates amr values, each carrying its short string code in shortCut.
 */
package com.zaldetra.funnysdk

enum class FunnyAmr(val shortCut: String) {

    PWD("pwd"),
    CODE("code"),
    GUEST("gu"),
    TEST("test"),
    OAUTH("oauth");
}
