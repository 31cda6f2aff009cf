package com.jetbrains.codeWithMe.license

/** A licence key as the licensing facade confirmed it (its checks are reached through hidden members). */
class LicenseKey(val key: String)
