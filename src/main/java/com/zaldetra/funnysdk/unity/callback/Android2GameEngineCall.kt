/*
 * Lists the calls the Android side makes into the game engine: current profile, login state,
 * stored account records and record deletion.
 */
package com.zaldetra.funnysdk.unity.callback

interface Android2GameEngineCall {


    /**
     * 获取当前登录的账号的信息
     */
    fun GetCurProfile():String
    fun IsLogin():Boolean
    /**
     * 获取账号记录的json, 不建议使用，可能会有变动
     */
    fun GetAccountRecordJson():String;
    /**
     * 删除账户记录，仅仅删除记录
     */
    fun DeleteCurAccount(account:String);

}
