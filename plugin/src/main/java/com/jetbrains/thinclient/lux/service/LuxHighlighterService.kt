package com.jetbrains.thinclient.lux.service

// Keeps the marker the highlight overlay shows beside the backend (Lux) and Be controls it paints.
object LuxHighlighterService {
  @Volatile
  var currentMarker: String? = null
    private set

  fun setMarker(marker: String) {
    currentMarker = marker
  }
}
