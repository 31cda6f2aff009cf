// Stand-in for the host IDE: intentions (quick fixes and context actions offered at the caret).
package com.intellij.codeInsight.intention.preview;

/** What an intention would do, shown before it runs: nothing, or an HTML description. */
public class IntentionPreviewInfo {
  public static final IntentionPreviewInfo EMPTY = new IntentionPreviewInfo();

  public static final class Html extends IntentionPreviewInfo {
    private final String content;

    public Html(String content) {
      this.content = content;
    }

    public String content() {
      return content;
    }
  }
}
