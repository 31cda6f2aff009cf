package com.intellij.ide.inproduct;

import com.intellij.ide.remote.ExecutionFlag;

/** NotificationUtil's flow marker, read by the remote calls as an ExecutionFlag. */
public interface SessionContext extends ExecutionFlag {
}
