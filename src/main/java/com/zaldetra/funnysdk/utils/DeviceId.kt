/*
 * Produces a persistent guest identifier, stored under the "guest_id" preference key.
 * getDeviceIdWithGPSPlayerId returns a saved id at once. Otherwise it tries to get a Play Games
 * player id when the Play Games app id meta-data is present, and on every path it ends in
 * getDeviceId. getDeviceId picks the first available source, converts it with MD5Helper, saves the
 * result and reports which source was used, so later calls only read the stored value. Results
 * reach the caller through a callback, which may run later from a Play Games task listener rather
 * than before the function returns.
 */
package com.zaldetra.funnysdk.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.zaldetra.funnysdk.bootstrap.TrackDataManager
import com.zaldetra.funnysdk.bootstrap.event.FunnyEventGuestValueType
import java.util.Date
import java.util.UUID

/**
 * callBack is called once on each path: either directly, or from a completion listener. Any
 * exception while reading the authentication or player result falls back to getDeviceId without a
 * player id.
 */
fun getDeviceIdWithGPSPlayerId(activity: Activity, callBack : (String) -> Unit) {


    val kvStoreKey = "guest_id"
    val savedGuestId = SharePreference(activity).getStrData(kvStoreKey, "")
    // A saved id skips Play Games entirely, so a player id only matters the first time an id is
    // created.
    if (!TextUtils.isEmpty(savedGuestId)) {
        //value exists, use it directly
        logDebug("ret value direct!")
        callBack(savedGuestId)
        return
    }

    // Play Games is initialized only when the manifest declares its app id; otherwise the fallback
    // chain starts at the IMEI.
    if (!TextUtils.isEmpty(ParcelUtils.getMetaData(activity, "com.google.android.gms.games.APP_ID"))) {
        PlayGamesSdk.initialize(activity)
        val gamesSignInClient = PlayGames.getGamesSignInClient(activity)
        // A failed task is treated the same as not being authenticated, so both cases go to the
        // fallback below.
        gamesSignInClient.isAuthenticated().addOnCompleteListener { isAuthenticatedTask ->
            val isAuthenticated = (isAuthenticatedTask.isSuccessful && isAuthenticatedTask.result.isAuthenticated)
            try {
                if (isAuthenticated) {
                    // Continue with Play Games Services
                    logDebug("isAuthenticated success! \n")
                    // player id
                    val playersClient = PlayGames.getPlayersClient(activity)
                    playersClient.currentPlayer.addOnCompleteListener { playerTask ->
                        try {
                            // playerTask.result throws if fetching the player failed, and the catch
                            // below turns that into the fallback without a player id.
                            val id = playerTask.result.playerId
                            logDebug("isAuthenticated success! playerId: ${id} ")
                            callBack(getDeviceId(activity, id))
                        }
                        catch (e: Exception) {
                            //avoid crash here
                            logInfo("gamesSignInClient currentPlayer onComplete exception occur: $e, use deviceId instead")
                            callBack(getDeviceId(activity))
                        }
                    }

                    logDebug("onCreate: auth successful")
                }
                else {
                    logDebug(" isAuthenticated failed ${Date()} ")
                    logDebug("onCreate: auth failed")
                    callBack(getDeviceId(activity))
                }
            }
            catch (e: Exception) {
                //avoid crash here
                logInfo("gamesSignInClient isAuthenticated onComplete exception occur: $e, use deviceId instead")
                callBack(getDeviceId(activity))
            }
        }
    }
    else {
        callBack(getDeviceId(activity))
    }
}

/*
    优先级为
    playerId > imei(deprecated in android 10+) > android id > gaid > random uuid (save to kv store for reuse next time)
 */
fun getDeviceId(context: Context, playerId: String? = null) : String {
    var deviceId = ""
    val kvStoreKey = "guest_id"
    // Read again here because getDeviceId is also called directly; a saved value wins over any
    // playerId passed in.
    val savedGuestId = SharePreference(context).getStrData(kvStoreKey, "")
    // Codes sent with FunnyEventGuestValueType are 1 for player id, 2 for IMEI, 3 for Android ID,
    // 4 for GAID and 5 for random UUID. A UUID string is never empty, so the last branch always
    // sets 5 and 0 is never reported.
    var guestIdValueType : Int = FunnyEventGuestValueType.GUEST_TYPE_UNKNOWN
    if (TextUtils.isEmpty(savedGuestId)) {
        if (!TextUtils.isEmpty(playerId)) {
            deviceId = playerId.toString()
            guestIdValueType = FunnyEventGuestValueType.GUEST_TYPE_GMS_GAMES_PLAYER_ID
            logInfo("use google seamless playerId: $playerId")
        }
        else {
            // Each source is tried only when the one before it returned an empty string. For
            // example, with no player id, an empty IMEI and a non-empty Android ID, type 3 is
            // chosen and GAID is never queried.
            deviceId = DeviceInfo.getIMEI(context)
            if (!TextUtils.isEmpty(deviceId)) {
                guestIdValueType = FunnyEventGuestValueType.GUEST_TYPE_GMS_GAMES_IMEI
                logInfo("use imei id: $deviceId")
            }
            else {
                deviceId = DeviceInfo.getAndroidID(context)
                if (!TextUtils.isEmpty(deviceId)) {
                    guestIdValueType = FunnyEventGuestValueType.GUEST_TYPE_GMS_GAMES_ANDROID_ID
                    logInfo("use android id: $deviceId")
                }
                else {
                    deviceId = DeviceInfo.getGAID(context)
                    if (!TextUtils.isEmpty(deviceId)) {
                        guestIdValueType = FunnyEventGuestValueType.GUEST_TYPE_GMS_GAMES_GAID
                        logInfo("use gaid: $deviceId")
                    }
                    else {
                        deviceId = UUID.randomUUID().toString()
                        if (!TextUtils.isEmpty(deviceId)) {
                            guestIdValueType = FunnyEventGuestValueType.GUEST_TYPE_GMS_GAMES_UUID
                            logInfo("use uuid $deviceId")
                        }
                    }
                }
            }
        }
        //hash then save to sp start
        val encryptGuestId = MD5Helper.getMD5String(deviceId)

        // The stored and returned value is the MD5Helper output, not the raw source id, and the
        // tracking event is sent only on this creation path.
        SharePreference(context).saveData(kvStoreKey, encryptGuestId)
        deviceId = encryptGuestId
        //hash then save to sp end
        TrackDataManager.reportEvent(FunnyEventGuestValueType(guestIdValueType))

    }
    else {
        deviceId = savedGuestId
        logInfo("use saved guest id: $deviceId")
    }

    return deviceId
}
