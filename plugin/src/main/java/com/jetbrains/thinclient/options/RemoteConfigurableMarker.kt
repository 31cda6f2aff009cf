package com.jetbrains.thinclient.options

// Marks a settings page whose content lives on the backend.
interface RemoteConfigurableMarker
