/*
 * Lists the bind channels, each with a string code and an action that takes params and a result
 * callback. The action builds a BindTask for that same channel and runs execute on it.
 */
package com.zaldetra.funnysdk.api.bind

enum class BindChannel(val action: (
                             params:Any?,
                             callback:(result:Any?)->Unit)->Unit,
                      val code: String) {
    /**
     * Each lambda passes its own constant to BindTask, so a new channel must name itself inside
     * its action.
     */
    Google({params,callback -> BindTask(Google,params,callback).execute()},"google"),
    AppleID({params,callback -> BindTask(AppleID,params,callback).execute()},"apple"),
    Email({params,callback -> BindTask(Email,params,callback).execute()},"email"),
    Phone({params,callback -> BindTask(Phone,params,callback).execute()},"phone"),
    QQ({params,callback -> BindTask(QQ,params,callback).execute()},"qq"),
    Wechat({params,callback -> BindTask(Wechat,params,callback).execute()},"wechat")

}
