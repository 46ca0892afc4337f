/*
 * What the Unity login page needs to draw itself in embedded mode: jsonParams holds the login
 * methods as a JSON array of strings. UnityCommunicationManager.loginPrepare fills it and sends it
 * to Unity as JSON.
 */
package com.zaldetra.funnysdk.unity.bean

class LoginPageModel {
    var jsonParams: String? = null
}
