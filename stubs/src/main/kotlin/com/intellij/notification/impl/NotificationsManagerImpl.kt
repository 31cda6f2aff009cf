// Stand-in for the host IDE: the notifications manager's marker of notification balloons.
package com.intellij.notification.impl

object NotificationsManagerImpl {
  const val NOTIFICATION_BALLOON_FLAG: String = "NotificationsManagerImpl.notificationBalloon"
}
