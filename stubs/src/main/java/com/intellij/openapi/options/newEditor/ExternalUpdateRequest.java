// Stand-in for the host IDE: asks the settings dialog to re-check a page (e.g. its modified state changed elsewhere).
package com.intellij.openapi.options.newEditor;

import com.intellij.openapi.options.Configurable;
import com.intellij.util.messages.Topic;

public interface ExternalUpdateRequest {
  Topic<ExternalUpdateRequest> TOPIC = new Topic<>("settings external update", ExternalUpdateRequest.class);

  void requestUpdate(Configurable configurable);
}
