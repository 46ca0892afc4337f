/*
 * Keeps the current language code in a process-wide cache backed by shared preferences, and loads
 * string resources in that language instead of the system one. getCurLang fills the cache once
 * from the saved choice or the device locale, mapping full tags such as zh-TW to short names.
 * updateLang saves a new choice and refreshes the cache. getFunnyString builds a context with that
 * locale for each lookup.
 */
package com.zaldetra.funnysdk.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build

import com.zaldetra.funnysdk.Constants.MappedCountryShortName

import java.util.Locale

/**
 * Null until the first getCurLang or updateLang call; after that both reuse it.
 */
private var sCurCustomLang: String? = null
/**
 * Fallback for unrecognised codes, chosen once by isMainLand when it is first needed, by then an
 * activity is known.
 */
private val sDefaultLang by lazy { if (isMainLand) MappedCountryShortName.CHINESE_SIMPLIFIED.shortName else MappedCountryShortName.ENGLISH.shortName }

fun getCurLang(context: Context): String {
    if (sCurCustomLang.isNullOrEmpty()) {
        val sharePreference = SharePreference(context)
        sCurCustomLang = sharePreference.getStrData("key_unity_save_language", getCurrentLanguage()?.language ?: Locale.getDefault().language)
        // Codes that already match a short name are kept; anything else goes through
        // mapShortCountryCode, so an unknown code such as "fr" ends up as sDefaultLang.
        sCurCustomLang = MappedCountryShortName.values().firstOrNull { it.shortName == sCurCustomLang }?.let {
            sCurCustomLang
        } ?: mapShortCountryCode(sCurCustomLang)
    }
    return sCurCustomLang!!
}

fun updateLang(lang: String, activity: Activity) {
    val sharePreference = SharePreference(activity)
    sharePreference.saveData("key_unity_save_language", lang)
    // The raw tag is saved but the mapped value is cached: "zh-HK" is stored as is and cached as
    // the traditional Chinese short name.
    sCurCustomLang = mapShortCountryCode(lang)
}

private fun mapShortCountryCode(lang: String?) =
    when (lang) {
        "en-US" -> MappedCountryShortName.ENGLISH.shortName
        "id-ID" -> MappedCountryShortName.INDONESIAN.shortName
        "th-TH" -> MappedCountryShortName.THAI.shortName
        "vi-VN" -> MappedCountryShortName.VIETNAMESE.shortName
        "zh-CN" -> MappedCountryShortName.CHINESE_SIMPLIFIED.shortName
        "zh-HK" -> MappedCountryShortName.CHINESE_TRADITIONAL.shortName
        "zh-TW" -> MappedCountryShortName.CHINESE_TRADITIONAL.shortName
        else -> sDefaultLang
    }

fun getFunnyString(context: Context, resourceId: Int): String {
    val mContext = context.applicationContext
    val curLang = getCurLang(mContext)
    // Traditional Chinese gets an explicit locale with a region; every other code is used as a
    // bare language.
    val myLocale = if (curLang == MappedCountryShortName.CHINESE_TRADITIONAL.shortName) {
        Locale.TRADITIONAL_CHINESE
    } else {
        Locale(curLang)
    }
    val resources = mContext.resources
    val configuration = resources.configuration
    // Works on a copy, so the application's shared configuration is left unchanged.
    val config = Configuration(configuration)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        config.setLocale(myLocale)
    } else {
        config.locale = myLocale
    }
    return mContext.createConfigurationContext(config).resources.getString(resourceId)
}
