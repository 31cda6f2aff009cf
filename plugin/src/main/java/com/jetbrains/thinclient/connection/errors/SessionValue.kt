package com.jetbrains.thinclient.connection.errors

import com.intellij.platform.split.connection.model.ProductInfo

// The backend's product is not one this client has a descriptor for.
class SessionValue(val productInfo: ProductInfo) : Exception("No product descriptor for ${productInfo.version()} (${productInfo.buildNumber()})")
