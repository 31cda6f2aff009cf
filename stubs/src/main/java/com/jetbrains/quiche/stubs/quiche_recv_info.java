// Stand-in for the host IDE's quiche native binding (com.jetbrains.quiche): quiche's receive information
// (where one datagram came from and where to), laid out as the C struct.
package com.jetbrains.quiche.stubs;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import java.util.List;

public class quiche_recv_info extends Structure {
  public Pointer from;
  public int from_len;
  public Pointer to;
  public int to_len;

  public quiche_recv_info(Pointer from, int fromLength, Pointer to, int toLength) {
    this.from = from;
    this.from_len = fromLength;
    this.to = to;
    this.to_len = toLength;
  }

  @Override
  protected List<String> getFieldOrder() {
    return List.of("from", "from_len", "to", "to_len");
  }
}
