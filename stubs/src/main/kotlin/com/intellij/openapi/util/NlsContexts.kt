// Stand-in for the host IDE: localisation marker annotations (no run-time effect).
package com.intellij.openapi.util

@Retention(AnnotationRetention.BINARY)
annotation class NlsSafe

@Retention(AnnotationRetention.BINARY)
annotation class NlsActions

object NlsContexts {
  @Retention(AnnotationRetention.BINARY) annotation class ConfigurableName
  @Retention(AnnotationRetention.BINARY) annotation class DetailedDescription
  @Retention(AnnotationRetention.BINARY) annotation class DialogTitle
  @Retention(AnnotationRetention.BINARY) annotation class DialogMessage
  @Retention(AnnotationRetention.BINARY) annotation class Label
  @Retention(AnnotationRetention.BINARY) annotation class NotificationContent
  @Retention(AnnotationRetention.BINARY) annotation class NotificationTitle
  @Retention(AnnotationRetention.BINARY) annotation class Tooltip
  @Retention(AnnotationRetention.BINARY) annotation class Button
}
