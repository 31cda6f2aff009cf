// Stand-in for the host IDE's licensed-asset type: only the members the project's assets implement.
package com.intellij.licensing.core;

import java.util.Date;

public abstract class LicensedAssetProducer {
  public abstract Date getCurrentDate(long key);

  public abstract boolean isTypeP(long key);

  public abstract boolean isTypeE(long key);

  public abstract boolean isTypeO(long key);

  public abstract boolean isTypeL(short keyHigh, int keyMiddle, int keyLow);

  public abstract boolean isTypeF(long key);

  public abstract String getLabel(long key);
}
