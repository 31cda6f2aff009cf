package com.intellij.ide.remote;

import java.util.Date;

/** A product's licence data kept in a file under the configuration directory. */
public final class AssetFileStore implements Storage {
  private final ActionInfo config;
  private final Date created;
  private final Date updated;
  private final String zone;
  private final String path;
  private final String backupPath;

  public AssetFileStore(ActionInfo config, Date created, Date updated, short keyHigh, String zone, String path,
                        int keyMiddle, String backupPath, int keyLow) {
    this.config = config;
    this.created = created;
    this.updated = updated;
    this.zone = zone;
    this.path = path;
    this.backupPath = backupPath;
  }
}
