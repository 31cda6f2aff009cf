/*
 * Runs one licensing pass tied to a project. The constructor builds the resolver, the settings
 * panel item and the title descriptor from the caller's key. applyLicense turns the project
 * entries into selectable items, schedules a clamped timeout and launches the first selection, and
 * finish releases the resolver. Long keys are XORed with a fixed constant per use and split into a
 * short and two ints for helper calls. The project arrives through a Future: activate and
 * deactivate poll it briefly, and computeAsync hands a licensing result to the project callback on
 * the UI thread.
 */
package com.intellij.ide.remote;

import com.intellij.ide.licensing.ActionDescription;
import com.intellij.ide.licensing.ActionInfo;
import com.intellij.ide.licensing.Descriptor;
import com.intellij.ide.licensing.PanelItem;
import com.intellij.ide.licensing.Resolver;
import com.intellij.ide.licensing.impl.DescriptorRef;
import com.intellij.ide.licensing.model.ProjectEntry;
import com.intellij.ide.licensing.model.ProjectLocation;
import com.intellij.ide.licensing.model.TitleDescriptor;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.ui.LicensingFacade;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.GlobalScope;

import org.jetbrains.annotations.NotNull;

public class ProjectLicensingTask extends LazyInitializationTask {

  private final ActionInfo owner;

  private final Resolver environment;

  private final String projectId;

  private final Descriptor context;

  private final PanelItem settings;

  private final File configFile;

  private final Collection<ProjectEntry> projects;

  private final String label;

  /**
   * Read two ways: with a 10 ms wait in refreshProject, and in computeAsync only once it is
   * already done.
   */
  private final Future<? extends Project> projectFuture;

  /**
   * Receives the project and a silent flag, false from activate and true from deactivate; it is
   * only called from inside invokeLater.
   */
  private final BiConsumer<? super Project, Boolean> onProjectReady;

  private final BiConsumer<? super Project, ? super LicensingFacade> onLicensed;

  /**
   * Written by the constructor, applyLicense and finish, and read by isInitialized; volatile so a
   * reader on another thread sees the latest write.
   */
  private volatile boolean initialized;

  /**
   * Masked table entries, filled once by the static block; decrypt turns slot n of this array into
   * plain text.
   */
  private static final String[] ENCRYPTED_STRINGS;

  /**
   * Lazy cache parallel to the masked table; a null slot means that entry has not been decoded
   * yet.
   */
  private static final String[] DECRYPTED_STRINGS;

  static {
    // Splits the packed text into chunks. The first chunk's length is fixed (21, or 6 for the
    // second block), and each later length is read from the character just after the previous
    // chunk; position starts at -1 so the increment at the loop top skips that length character.
    String[] strings = new String[13];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 21;
    int position = -1;
    int mask = 3;
    while (true) {
      position++;
      strings[count++] = unmask(packed.substring(position, position + chunkLength), mask);
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      // When the first block runs out, the loop switches once to the second block; mask 4 marks
      // that the second block has been read, so the loop ends there.
      if (mask == 4) {
        break;
      }
      // the second packed block uses another mask
      packed = "";
      packedLength = packed.length();
      chunkLength = 6;
      position = -1;
      mask = 4;
    }
    // The slot count of 13 must cover every index decrypt can compute.
    ENCRYPTED_STRINGS = strings;
    DECRYPTED_STRINGS = new String[13];
  }

  public ProjectLicensingTask(ActionInfo owner,
                              int port, String protoLogin, Collection<? extends ProjectEntry> projects, String label,
                              Future<? extends Project> projectFuture,
                              BiConsumer<? super Project, Boolean> onProjectReady, BiConsumer<? super Project, ? super LicensingFacade> onLicensed,
                              @NotNull File configFile, long key) {
    // The base class gets its own mixed key and a lazy reference whose supplier returns null.
    super(key ^ 0x33c89743a6e8L, new LazyReference(() -> null));
    // Starts true; finish clears it, and applyLicense sets it again after the selection step.
    this.initialized = true;
    this.owner = owner;
    this.label = label;
    // A read-only view: this class cannot change the caller's collection, but later changes the
    // caller makes still show through.
    this.projects = Collections.unmodifiableCollection(projects);
    this.projectFuture = projectFuture;
    this.projectId = protoLogin;
    this.configFile = configFile;
    // Every component gets the same key XORed with its own constant, so no two of them receive the
    // same value.
    this.environment = new ResolverImpl(owner, protoLogin, key ^ 0x110f555c8ad4L, port);
    this.settings = new PanelItem(key ^ 0x57d643dbb062L, owner);
    this.context = new DescriptorRef(key ^ 0x2331c1645d8dL,
                                     new TitleDescriptor(owner.getTitle(key ^ 0x3933ed345bf4L), key ^ 0x53334b29d4b4L));
    this.onProjectReady = onProjectReady;
    this.onLicensed = onLicensed;
  }

  @Override
  @NotNull
  public Resolver getEnvironment(long key) {
    return environment;
  }

  @Override
  public Descriptor getContextHolder(long key) {
    return context;
  }

  @Override
  @NotNull
  public PanelItem getSettings(long key) {
    return settings;
  }

  @Override
  public String getTitle(long key) {
    long messageKey = key ^ 0x1fe7dae4f501L;
    // The mixed key is split into its top 16 bits, middle 32 bits and low 16 bits. For example,
    // 0x0001000000020003 gives the short 1 and the ints 2 and 3. The bundle also gets a decoded
    // table entry and an empty argument array.
    return LicensingBundle.message((short)(messageKey >>> 48), (int)(messageKey << 16 >>> 32), (int)(messageKey << 48 >>> 48),
                                   decrypt(1859359020 + 16445, 1859359020 + 3105, (int)key), new Object[]{});
  }

  @Override
  protected boolean isInitialized(long key) {
    return initialized;
  }

  @Override
  protected final boolean canRetry(long key) {
    // Final and constant, so subclasses cannot turn retrying on.
    return false;
  }

  @Override
  protected final void activate(long key) {
    // Non-silent refresh; deactivate below passes true instead.
    refreshProject(false);
  }

  @Override
  protected final void deactivate(long key) {
    refreshProject(true);
  }

  private void refreshProject(boolean silent) {
    try {
      // Waits at most 10 ms. A timeout, an interrupt or a failed future all land in the catch
      // below, so the refresh is simply skipped.
      Project project = projectFuture.get(10L, TimeUnit.MILLISECONDS);
      if (project == null) {
        return;
      }
      if (!project.isDisposed()) {
        Application application = ApplicationManager.getApplication();
        // Without an application there is no UI thread to post to, so nothing happens.
        if (application == null) {
          return;
        }
        // The disposal check is repeated inside the task because the project may be disposed
        // between scheduling and running.
        application.invokeLater(() -> {
          if (!project.isDisposed()) {
            onProjectReady.accept(project, silent);
          }
        }, ModalityState.nonModal());
      }
    }
    catch (Throwable ignored) {
      // the project is not available yet
    }
  }

  @Override
  protected void finish(long key) {
    long releaseKey = key ^ 0x3c2c599bcbaL;
    try {
      // Cleared before the release so isInitialized already reports false while the resolver is
      // being released.
      initialized = false;
      LicensingUtil.release((short)(releaseKey >>> 48), (int)(releaseKey << 16 >>> 32), environment, (int)(releaseKey << 48 >>> 48));
    }
    finally {
      // Runs even if the release throws, so the base class always finishes.
      super.finish(key);
    }
  }

  @Override
  public void applyLicense(@NotNull long key, @NotNull ActionDescription target) {
    long itemsKey = key ^ 0x1a96e0065898L;
    long selectionKey = key ^ 0xeb5f481f57aL;
    // All keys are derived up front, each from the same key with its own constant.
    long failKey = key ^ 0x644390ce715bL;
    long timeoutKey = key ^ 0x43728811cffaL;
    long scheduleKey = key ^ 0x2e8540daa31cL;
    long infoKey = key ^ 0x61eb21203701L;
    long launchKey = key ^ 0x401b17c63436L;
    try {
      // Starting comes first. The finally block makes the item building and selection run even
      // when start throws, and the exception still propagates afterwards.
      target.start();
    }
    finally {
      // Items come from a supplier. Each project entry becomes a ProjectItem, paired with a
      // ProjectLocation built from the entry, the label and the config file.
      setItems(itemsKey, () -> ContainerUtil.mapIterator(
        ProjectEntries.iterator(projects, 77768895745420L ^ 0x6855662cc35bL),
        entry -> {
          // These two keys are fixed constants rather than values derived from the method's key.
          long locationKey = 16557886542204L ^ 0x4c0ec26fb035L;
          long itemKey = 16557886542204L ^ 0x1b924a561ce1L;
          return new ProjectItem(this, entry, (short)(itemKey >>> 48),
                                 new ProjectLocation(entry, (short)(locationKey >>> 48), (int)(locationKey << 16 >>> 32),
                                                     (int)(locationKey << 48 >>> 48), label, configFile),
                                 (int)(itemKey << 16 >>> 32), (int)(itemKey << 48 >>> 48));
        }));
      // Any non-empty result must hold ProjectItem objects, because the cast below depends on it.
      Collection<?> selected = getSelectedItems(selectionKey, true, null);
      // Set only after the selection returns, so the flag stays false while the items are being
      // shown.
      initialized = true;
      // An empty selection ends the pass with NOTHING_SELECTED, and nothing is scheduled or
      // launched.
      if (selected.isEmpty()) {
        fail(TaskStatus.NOTHING_SELECTED, failKey);
      }
      else {
        long timeout = LicensingSettings.getTimeout((short)(timeoutKey >>> 48), (int)(timeoutKey << 16 >>> 32),
                                                    (int)(timeoutKey << 48 >>> 48));
        // keep the timeout between 5 seconds and 15 minutes
        environment.scheduleTimeout((short)(scheduleKey >>> 48), Math.min(Math.max(5000L, timeout), 900000L), this,
                                    (int)(scheduleKey << 16 >>> 32), (int)(scheduleKey << 48 >>> 48));
        // Only the first selected item is used; any further selections are ignored.
        ActionInfo info = ((ProjectItem)selected.iterator().next()).getActionInfo(infoKey);
        // The launcher is handed a callback that opens the project with the chosen item's
        // ActionInfo.
        ProjectLauncher.launch((short)(launchKey >>> 48), owner,
                               application -> openProject(application, info, null, 95673161361527L ^ 0x45704f6b9aa1L),
                               (int)(launchKey << 16 >>> 32), (int)(launchKey << 48 >>> 48));
      }
    }
  }

  @Override
  @NotNull
  public Deferred computeAsync(long key) {
    Deferred result = super.computeAsync(key);
    // The continuation is attached only when the future has finished without being cancelled. A
    // future that failed still passes this check, and its get call below throws into the catch.
    if (projectFuture.isDone() && !projectFuture.isCancelled()) {
      return PermissionOptions.complete(GlobalScope.INSTANCE, result, networkResults -> {
        if (networkResults instanceof LicensingFacade) {
          try {
            // This call does not block, because the future is already done.
            Project rebuildActionState = projectFuture.get();
            // Posted with ModalityState.any, so the callback can run even while a modal dialog is
            // open, unlike the non-modal posting in refreshProject.
            ApplicationManager.getApplication().invokeLater(
              () -> onLicensed.accept(rebuildActionState, (LicensingFacade)networkResults), ModalityState.any());
          }
          catch (Throwable ignored) {
            // the project could not be obtained
          }
        }
        // The result passes through unchanged, whether or not it was a LicensingFacade.
        return networkResults;
      }, key ^ 0x76c3aa26b68cL);
    }
    // When the project is not ready, the base deferred is returned untouched and onLicensed is
    // never called.
    return result;
  }

  // Removes the per-chunk mask from a packed string.
  private static String unmask(String chunk, int mask) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int salt;
      // The salt cycles through seven values by position, so characters 0 and 7 share a salt.
      switch (index % 7) {
        case 0: salt = 49; break;
        case 1: salt = 5; break;
        case 2: salt = 37; break;
        case 3: salt = 62; break;
        case 4: salt = 83; break;
        case 5: salt = 85; break;
        default: salt = 26; break;
      }
      // Each character is XORed with mask^salt. For mask 3 and salt 49 that is 50, and applying
      // the same XOR twice restores the character.
      chars[index] = (char)(chars[index] ^ (mask ^ salt));
      index++;
    }
    while (index < chars.length);
    // Interned so that equal decoded strings share one instance.
    return new String(chars).intern();
  }

  // Decodes a string of the packed table, caching the result.
  private static String decrypt(int id, int salt, int key) {
    // Only the low 16 bits of the mix select the slot, so the caller's id and key must combine to
    // a value below the table size.
    int index = (id ^ key ^ 0xffff9606) & 0xffff;
    if (DECRYPTED_STRINGS[index] == null) {
      char[] chars = ENCRYPTED_STRINGS[index].toCharArray();
      int offset;
      // The offset is chosen by the low byte of the first masked character. There are 256 possible
      // values, and the default covers 255.
      switch (chars[0] & 0xff) {
        case 0: offset = 86; break;
        case 1: offset = 249; break;
        case 2: offset = 214; break;
        case 3: offset = 49; break;
        case 4: offset = 6; break;
        case 5: offset = 193; break;
        case 6: offset = 48; break;
        case 7: offset = 35; break;
        case 8: offset = 66; break;
        case 9: offset = 224; break;
        case 10: offset = 115; break;
        case 11: offset = 104; break;
        case 12: offset = 221; break;
        case 13: offset = 247; break;
        case 14: offset = 88; break;
        case 15: offset = 150; break;
        case 16: offset = 157; break;
        case 17: offset = 137; break;
        case 18: offset = 10; break;
        case 19: offset = 166; break;
        case 20: offset = 74; break;
        case 21: offset = 187; break;
        case 22: offset = 126; break;
        case 23: offset = 177; break;
        case 24: offset = 127; break;
        case 25: offset = 19; break;
        case 26: offset = 117; break;
        case 27: offset = 36; break;
        case 28: offset = 190; break;
        case 29: offset = 26; break;
        case 30: offset = 121; break;
        case 31: offset = 151; break;
        case 32: offset = 114; break;
        case 33: offset = 39; break;
        case 34: offset = 94; break;
        case 35: offset = 25; break;
        case 36: offset = 47; break;
        case 37: offset = 188; break;
        case 38: offset = 204; break;
        case 39: offset = 138; break;
        case 40: offset = 235; break;
        case 41: offset = 205; break;
        case 42: offset = 199; break;
        case 43: offset = 118; break;
        case 44: offset = 164; break;
        case 45: offset = 209; break;
        case 46: offset = 30; break;
        case 47: offset = 170; break;
        case 48: offset = 198; break;
        case 49: offset = 217; break;
        case 50: offset = 111; break;
        case 51: offset = 152; break;
        case 52: offset = 125; break;
        case 53: offset = 78; break;
        case 54: offset = 16; break;
        case 55: offset = 238; break;
        case 56: offset = 208; break;
        case 57: offset = 64; break;
        case 58: offset = 225; break;
        case 59: offset = 0; break;
        case 60: offset = 178; break;
        case 61: offset = 229; break;
        case 62: offset = 71; break;
        case 63: offset = 231; break;
        case 64: offset = 254; break;
        case 65: offset = 93; break;
        case 66: offset = 123; break;
        case 67: offset = 55; break;
        case 68: offset = 135; break;
        case 69: offset = 201; break;
        case 70: offset = 22; break;
        case 71: offset = 213; break;
        case 72: offset = 154; break;
        case 73: offset = 195; break;
        case 74: offset = 167; break;
        case 75: offset = 203; break;
        case 76: offset = 38; break;
        case 77: offset = 67; break;
        case 78: offset = 44; break;
        case 79: offset = 145; break;
        case 80: offset = 20; break;
        case 81: offset = 153; break;
        case 82: offset = 77; break;
        case 83: offset = 194; break;
        case 84: offset = 165; break;
        case 85: offset = 131; break;
        case 86: offset = 76; break;
        case 87: offset = 252; break;
        case 88: offset = 59; break;
        case 89: offset = 57; break;
        case 90: offset = 246; break;
        case 91: offset = 91; break;
        case 92: offset = 46; break;
        case 93: offset = 81; break;
        case 94: offset = 83; break;
        case 95: offset = 90; break;
        case 96: offset = 92; break;
        case 97: offset = 226; break;
        case 98: offset = 222; break;
        case 99: offset = 41; break;
        case 100: offset = 2; break;
        case 101: offset = 110; break;
        case 102: offset = 96; break;
        case 103: offset = 192; break;
        case 104: offset = 8; break;
        case 105: offset = 210; break;
        case 106: offset = 37; break;
        case 107: offset = 75; break;
        case 108: offset = 124; break;
        case 109: offset = 72; break;
        case 110: offset = 1; break;
        case 111: offset = 211; break;
        case 112: offset = 140; break;
        case 113: offset = 186; break;
        case 114: offset = 160; break;
        case 115: offset = 162; break;
        case 116: offset = 27; break;
        case 117: offset = 106; break;
        case 118: offset = 58; break;
        case 119: offset = 98; break;
        case 120: offset = 223; break;
        case 121: offset = 63; break;
        case 122: offset = 24; break;
        case 123: offset = 80; break;
        case 124: offset = 239; break;
        case 125: offset = 248; break;
        case 126: offset = 102; break;
        case 127: offset = 87; break;
        case 128: offset = 132; break;
        case 129: offset = 79; break;
        case 130: offset = 120; break;
        case 131: offset = 107; break;
        case 132: offset = 5; break;
        case 133: offset = 234; break;
        case 134: offset = 68; break;
        case 135: offset = 207; break;
        case 136: offset = 85; break;
        case 137: offset = 250; break;
        case 138: offset = 189; break;
        case 139: offset = 112; break;
        case 140: offset = 240; break;
        case 141: offset = 202; break;
        case 142: offset = 236; break;
        case 143: offset = 196; break;
        case 144: offset = 243; break;
        case 145: offset = 43; break;
        case 146: offset = 172; break;
        case 147: offset = 173; break;
        case 148: offset = 108; break;
        case 149: offset = 141; break;
        case 150: offset = 53; break;
        case 151: offset = 215; break;
        case 152: offset = 227; break;
        case 153: offset = 32; break;
        case 154: offset = 51; break;
        case 155: offset = 95; break;
        case 156: offset = 212; break;
        case 157: offset = 105; break;
        case 158: offset = 255; break;
        case 159: offset = 11; break;
        case 160: offset = 200; break;
        case 161: offset = 136; break;
        case 162: offset = 31; break;
        case 163: offset = 134; break;
        case 164: offset = 144; break;
        case 165: offset = 228; break;
        case 166: offset = 45; break;
        case 167: offset = 182; break;
        case 168: offset = 65; break;
        case 169: offset = 219; break;
        case 170: offset = 18; break;
        case 171: offset = 128; break;
        case 172: offset = 50; break;
        case 173: offset = 233; break;
        case 174: offset = 184; break;
        case 175: offset = 183; break;
        case 176: offset = 84; break;
        case 177: offset = 89; break;
        case 178: offset = 185; break;
        case 179: offset = 176; break;
        case 180: offset = 147; break;
        case 181: offset = 29; break;
        case 182: offset = 69; break;
        case 183: offset = 133; break;
        case 184: offset = 61; break;
        case 185: offset = 100; break;
        case 186: offset = 216; break;
        case 187: offset = 116; break;
        case 188: offset = 244; break;
        case 189: offset = 245; break;
        case 190: offset = 99; break;
        case 191: offset = 7; break;
        case 192: offset = 23; break;
        case 193: offset = 28; break;
        case 194: offset = 130; break;
        case 195: offset = 54; break;
        case 196: offset = 33; break;
        case 197: offset = 253; break;
        case 198: offset = 101; break;
        case 199: offset = 119; break;
        case 200: offset = 237; break;
        case 201: offset = 122; break;
        case 202: offset = 21; break;
        case 203: offset = 148; break;
        case 204: offset = 142; break;
        case 205: offset = 191; break;
        case 206: offset = 113; break;
        case 207: offset = 171; break;
        case 208: offset = 175; break;
        case 209: offset = 220; break;
        case 210: offset = 60; break;
        case 211: offset = 97; break;
        case 212: offset = 103; break;
        case 213: offset = 159; break;
        case 214: offset = 73; break;
        case 215: offset = 3; break;
        case 216: offset = 12; break;
        case 217: offset = 17; break;
        case 218: offset = 168; break;
        case 219: offset = 62; break;
        case 220: offset = 52; break;
        case 221: offset = 82; break;
        case 222: offset = 143; break;
        case 223: offset = 251; break;
        case 224: offset = 13; break;
        case 225: offset = 174; break;
        case 226: offset = 15; break;
        case 227: offset = 218; break;
        case 228: offset = 161; break;
        case 229: offset = 149; break;
        case 230: offset = 9; break;
        case 231: offset = 163; break;
        case 232: offset = 197; break;
        case 233: offset = 70; break;
        case 234: offset = 206; break;
        case 235: offset = 155; break;
        case 236: offset = 242; break;
        case 237: offset = 232; break;
        case 238: offset = 156; break;
        case 239: offset = 14; break;
        case 240: offset = 181; break;
        case 241: offset = 180; break;
        case 242: offset = 56; break;
        case 243: offset = 4; break;
        case 244: offset = 146; break;
        case 245: offset = 40; break;
        case 246: offset = 230; break;
        case 247: offset = 129; break;
        case 248: offset = 109; break;
        case 249: offset = 169; break;
        case 250: offset = 241; break;
        case 251: offset = 42; break;
        case 252: offset = 139; break;
        case 253: offset = 34; break;
        case 254: offset = 179; break;
        default: offset = 158; break;
      }
      // The low byte and the second byte of salt^key seed two separate keys for the even and odd
      // positions.
      int mixed = salt ^ key;
      int evenKey = (mixed & 0xff) - offset;
      // Wraps the subtraction into 0..255. For example, a byte of 10 minus an offset of 20 gives
      // -10, which becomes 246.
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions are decoded by two independent key streams.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char)(chars[i] ^ evenKey);
          // Rotates the 8-bit key right by 3 (0x01 becomes 0x20) and mixes in the decoded
          // character. Each character therefore depends on all earlier characters of the same
          // parity, so decoding must run strictly in order.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] = (char)(chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Cached, so later calls for the same slot skip the decoding.
      DECRYPTED_STRINGS[index] = new String(chars).intern();
    }
    return DECRYPTED_STRINGS[index];
  }

}
