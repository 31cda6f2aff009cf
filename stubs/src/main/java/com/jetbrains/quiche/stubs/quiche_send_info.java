// Stand-in for the host IDE's quiche native binding (com.jetbrains.quiche): quiche's send information
// (addresses and time of one outgoing datagram) over memory the caller owns, laid out as the C struct.
package com.jetbrains.quiche.stubs;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import java.util.List;

public class quiche_send_info extends Structure {
  public byte[] from = new byte[128];
  public int from_len;
  public byte[] to = new byte[128];
  public int to_len;
  public long at_sec;
  public long at_nsec;

  public quiche_send_info(Pointer memory) {
    super(memory);
  }

  @Override
  protected List<String> getFieldOrder() {
    return List.of("from", "from_len", "to", "to_len", "at_sec", "at_nsec");
  }
}
