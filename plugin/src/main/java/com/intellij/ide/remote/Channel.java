package com.intellij.ide.remote;

/** A product's update channel as the build info records it; its members are reached only by hidden keys. */
public class Channel {
  private final String name;
  private final long id;
  private final String type;
  private final String status;
  private final int url;
  private final String criticalUrl;
  private final String criticalInfo;
  private final String currentUrl;

  public Channel(short keyHigh, int keyMiddle, String name, long id, String type, String status, int url, int keyLow,
                 String criticalUrl, String criticalInfo, String currentUrl) {
    this.name = name;
    this.id = id;
    this.type = type;
    this.status = status;
    this.url = url;
    this.criticalUrl = criticalUrl;
    this.criticalInfo = criticalInfo;
    this.currentUrl = currentUrl;
  }
}
