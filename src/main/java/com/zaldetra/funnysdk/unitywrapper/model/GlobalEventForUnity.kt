package com.zaldetra.funnysdk.unitywrapper.model

/**
 *  Data class that refers to globalEvent from unity communication
 *
 */
data class GlobalEventForUnity(val mark:String,val value:String)
