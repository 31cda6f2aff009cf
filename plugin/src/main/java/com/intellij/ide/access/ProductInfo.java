package com.intellij.ide.access;

import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.remote.Channel;
import com.intellij.ide.remote.Storage;
import com.intellij.jbaccount.callback.CallbackSession;

import java.util.Date;

/** A product's build information as the licence checks read it. */
public interface ProductInfo {
  boolean isReady(long key);

  boolean isDebug(short kind, int product, int version);

  CallbackSession createSession(long key, String name);

  Channel createRecord(String channelName, long id, String channelType, short locale, String channelStatus, int url,
                       String criticalUrl, String criticalInfo, String currentUrl, int currentType, int currentInfo);

  Validator createValidator();

  Storage getSession(long key);

  int getFlags(short kind, int version, int hash);

  ActionInfo getConfig(long key);

  Date getBuildDate(long key);
}
