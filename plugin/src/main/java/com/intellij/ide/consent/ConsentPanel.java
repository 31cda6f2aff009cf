package com.intellij.ide.consent;

import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.consent.link.LegalDocLink;
import com.intellij.ide.gdpr.Consent;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.SeparatorWithText;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.Alarm;
import com.intellij.util.SVGLoader;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.concurrency.EdtExecutorService;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.consent.model.ConsentItem;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConsentPanel extends JPanel implements Disposable {
  private static final Logger LOG = Logger.getInstance(ConsentPanel.class);

  // XOR mask applied while unpacking the encoded string table
  private static final int[] CHUNK_MASK = {4, 117, 121, 95, 19, 102, 109};

  // Per-string shift, selected by the first character of an encoded string
  private static final int[] KEY_SHIFTS = {
    153, 237, 92, 94, 138, 82, 140, 21, 37, 30, 89, 146, 102, 187, 35, 165,
    73, 14, 143, 128, 137, 118, 132, 88, 209, 181, 185, 81, 242, 233, 16, 176,
    177, 136, 64, 167, 25, 66, 182, 198, 232, 225, 243, 214, 240, 226, 112, 93,
    54, 91, 104, 28, 141, 206, 6, 154, 190, 2, 213, 222, 61, 192, 105, 8,
    218, 193, 36, 148, 244, 71, 40, 180, 221, 149, 116, 235, 152, 70, 0, 160,
    13, 241, 12, 129, 47, 188, 157, 53, 95, 224, 195, 155, 87, 119, 38, 212,
    201, 85, 49, 31, 98, 58, 227, 173, 151, 186, 202, 120, 111, 123, 204, 34,
    29, 42, 223, 26, 133, 77, 174, 75, 252, 10, 249, 156, 78, 175, 239, 220,
    84, 57, 100, 130, 126, 163, 32, 39, 72, 247, 162, 106, 76, 203, 22, 169,
    219, 161, 248, 231, 183, 24, 17, 97, 251, 20, 18, 255, 4, 52, 69, 60,
    48, 250, 238, 234, 127, 171, 96, 79, 245, 11, 109, 67, 228, 117, 90, 253,
    3, 236, 210, 139, 208, 65, 229, 9, 150, 23, 125, 172, 196, 134, 83, 27,
    211, 46, 115, 158, 33, 1, 197, 63, 62, 230, 145, 164, 110, 59, 19, 168,
    170, 108, 44, 103, 107, 191, 159, 121, 216, 15, 7, 215, 179, 101, 50, 200,
    114, 184, 113, 122, 144, 51, 45, 189, 217, 56, 199, 207, 142, 99, 80, 147,
    166, 135, 205, 131, 178, 246, 43, 68, 41, 55, 86, 254, 194, 74, 124, 5
  };

  private static final String[] ENCODED_STRINGS;
  private static final String[] DECODED_STRINGS;

  // Strings are kept encoded and decoded on first use
  static {
    String[] strings = new String[39];
    int count = unpackStrings(strings, 0, "", '\r', 108);
    unpackStrings(strings, count, "", '\u0006', 126);
    ENCODED_STRINGS = strings;
    DECODED_STRINGS = new String[39];
  }

  private final ConfigSource session;
  private DeferredValue model;
  private PanelController controller;

  private final String productName;
  private final Runnable callback;
  private final @Nullable ConsentView consentView;

  public ConsentPanel(short keyHigh, @NotNull ConfigSource session, @NotNull Runnable callback, int keyMiddle,
                      DialogFactory dialogFactory, int keyLow, @NotNull @NlsSafe String productName) {
    long key = joinKey(keyHigh, keyMiddle, keyLow);
    this.productName = productName;
    this.session = session;
    this.callback = callback;

    Consent consent = dialogFactory == (DialogFactory)readField(-1806507496095798999L, key, null)
                      ? null
                      : (Consent)invoke(null, ReflectionBridge.args(key ^ 0x4be6b15945d6L), -1770668559015318401L, key);
    consentView = consent != null ? new ConsentView(consent, key ^ 0x5f24831606fbL) : null;

    invoke(readField(-1808135051822199927L, key, this), ReflectionBridge.args(key ^ 0x2e18e22de38eL, new ConsentListener(this)),
           -1770540681230918485L, key);

    buildContent(dialogFactory, key ^ 0x32e15e803cL);

    setBackground(JBColor.background());

    invoke(session, ReflectionBridge.args(key ^ 0x2e18e22de38eL, new ConsentActionHandler(this)), -1770540681230918485L, key);
  }

  @Override
  public void dispose() {
    long key = 84721279381307L;
    long matchKey = key ^ 0x118c32d8e0e1L;
    if (matches((short)(matchKey >>> 48), (int)(matchKey << 16 >>> 32), (int)(matchKey << 48 >>> 48),
                (BaseValue)readField(3217921987497784762L, key, this))) {
      invoke(readField(3217921987497784762L, key, this), ReflectionBridge.args(key ^ 0x39af0fe958acL), 3217831913453768688L, key);
    }

    if (matches((short)(matchKey >>> 48), (int)(matchKey << 16 >>> 32), (int)(matchKey << 48 >>> 48), model)) {
      invoke(model, ReflectionBridge.args(key ^ 0x39af0fe958acL), 3216210325536506332L, key);
    }
  }

  private void buildContent(DialogFactory dialogFactory, long key) {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0; c.gridy = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.weightx = 1;
    c.insets = JBInsets.emptyInsets();

    c.fill = GridBagConstraints.HORIZONTAL;
    add(createLinkBar(key ^ 0x1084b4a0c350L), c);
    c.fill = GridBagConstraints.NONE;

    Icon icon = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 48);
    Icon successIcon = AllIcons.General.SuccessLogin;

    JLabel picture = new JLabel();
    if (icon != null) {
      c.gridy++;
      c.insets = JBUI.insetsBottom(24);
      picture.setIcon(icon);
      add(picture, c);
    }
    c.gridy++;
    c.insets = JBInsets.emptyInsets();

    String title = (String)invoke(dialogFactory,
                                  ReflectionBridge.args(key ^ 0x22efe4d81575L, readField(7409204731334471930L, key, this)),
                                  7409112421073604129L, key);
    JLabel titleLabel = new JLabel(title);
    titleLabel.setFont(JBFont.h1());
    add(titleLabel, c);

    invoke(readField(7409607704025107381L, key, this), ReflectionBridge.args((StateListener)state -> {
      long lambdaKey = 54222487327328L;
      Icon useIcon = state == (ConsentState)readField(-8060028406993839727L, lambdaKey, null) ? successIcon : icon;
      picture.setIcon(useIcon);
      String titleText = state == (ConsentState)readField(-8060028406993839727L, lambdaKey, null)
                         ? IdeBundle.message(decodeString(1474799640 - 27899, 1474799640 - (char)-25709, (int)lambdaKey), productName)
                         : title;
      titleLabel.setText(titleText);
    }, key ^ 0x6884f5dcbafbL), 7456993308606462616L, key);

    long footerKey = key ^ 0x4c198da4e782L;
    JComponent footer = createFooter((short)(footerKey >>> 48), (int)(footerKey << 16 >>> 32), (int)(footerKey << 48 >>> 48));
    long settingsKey = key ^ 0x3c01e307302eL;
    JComponent settings =
      createSettingsPanel((short)(settingsKey >>> 48), (int)(settingsKey << 16 >>> 32), (int)(settingsKey << 48 >>> 48));
    JComponent feedback = createFeedbackPanel(key ^ 0x3ae81100b55bL);
    CardLayout cardLayout = new CardLayout();

    JPanel contentPanel = new JPanel(cardLayout);
    contentPanel.setOpaque(false);
    contentPanel.add(((ConsentState)readField(7422672801974652010L, key, null)).name(), footer);
    contentPanel.add(((ConsentState)readField(7422857145455668919L, key, null)).name(), settings);
    contentPanel.add(decodeString(-1691458350 - -26449, 1691458350 - 29325, (int)key), feedback);

    String card = (String)invoke(dialogFactory,
                                 ReflectionBridge.args(readField(7409607704025107381L, key, this), key ^ 0x2693d446bec7L),
                                 7409483571169358527L, key);
    cardLayout.show(contentPanel, card);

    if (dialogFactory == (DialogFactory)readField(7444695862466407183L, key, null)) {
      invoke(readField(7409607704025107381L, key, this), ReflectionBridge.args(key ^ 0x2e2a037363b2L, new ConsentSwitchListener(this)),
             7444949995620719767L, key);
    }
    else {
      ConsentLayoutHandler layoutHandler = new ConsentLayoutHandler(this, cardLayout, contentPanel);
      invoke(readField(7409607704025107381L, key, this), ReflectionBridge.args(key ^ 0x2e2a037363b2L, layoutHandler),
             7444949995620719767L, key);
      invoke(readField(7409607704025107381L, key, this), ReflectionBridge.args(layoutHandler, key ^ 0x6884f5dcbafbL),
             7456993308606462616L, key);
    }

    c.gridy++;
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 1;
    add(contentPanel,c);
  }

  private JComponent createLinkBar(long key) {
    JBBox link = JBBox.createHorizontalBox();
    link.setMinimumSize(new Dimension(0, 75));
    link.setPreferredSize(new Dimension(0, 75));
    link.setOpaque(false);

    ActionLink schemeLink = new ActionLink(IdeBundle.message(decodeString(797823090 + 16128, -797823090 - 20551, (int)key)), e ->
      {
        long lambdaKey = 5393173400142L;
        long matchKey = lambdaKey ^ 0x586635348594L;
        if (matches((short)(matchKey >>> 48), (int)(matchKey << 16 >>> 32), (int)(matchKey << 48 >>> 48), model)) {
          invoke(model, ReflectionBridge.args(lambdaKey ^ 0x704508053dd9L), 5320738708643669161L, lambdaKey);
        }
    });

    schemeLink.setVisible(false);
    schemeLink.setBorder(JBUI.Borders.empty(12));
    schemeLink.setAlignmentX(Component.LEFT_ALIGNMENT);
    schemeLink.setAlignmentY(Component.TOP_ALIGNMENT );

    invoke(readField(-6520044071073167131L, key, this), ReflectionBridge.args(key ^ 0x3eaeb7d3a0e2L, new LinkActionHandler(this, schemeLink)),
           -6628781778899034169L, key);

    link.add(schemeLink);
    return link;
  }

  private JComponent createFooter(short keyHigh, int keyMiddle, int keyLow) {
    long key = joinKey(keyHigh, keyMiddle, keyLow);
    long linkKey = key ^ 0x25f5409a0d54L;
    JPanel container = new JPanel(new GridBagLayout());
    container.setOpaque(false);

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0; c.gridy = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.weightx= 1;

    c.insets = JBUI.insetsTop(22);
    if (consentView != null) {
      container.add(consentView, c);
    }
    else {
      container.add(Box.createVerticalStrut(40), c);
    }
    c.gridy++;
    c.insets = JBUI.insetsTop(26);
    JButton readyButton = (JButton)invoke(null, ReflectionBridge.args(key ^ 0x61bfdcb76a93L,
                                                                      IdeBundle.message(decodeString(2015987670 + 29753, 2015987670 + 14730, (int)key)),
                                                                      (ActionListener)e -> fireCallback(80844576749194L ^ 0x4af0b31e636aL)),
                                          6268373701180018164L, key);

    readyButton.setPreferredSize(new JBDimension(121,38));
    readyButton.setMinimumSize(new JBDimension(121, 38));

    container.add(readyButton, c);

    c.gridy++;
    c.weighty = 1;
    c.insets = JBInsets.emptyInsets();
    container.add(Box.createGlue(), c);

    c.gridy++;
    c.weighty = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = JBUI.insets(0, 20, 20, 0);

    LegalDocLink link = new LegalDocLink((short)(linkKey >>> 48), (int)(linkKey << 16 >>> 32), session, (int)(linkKey << 48 >>> 48));
    link.setOpaque(false);
    container.add(link, c);

    return container;
  }

  void fireCallback(long key) {
    if (consentView != null) {
      invoke(consentView, ReflectionBridge.args(key ^ 0x5e9d5b9f1b17L), 1618763840447601309L, key);
    }
    callback.run();
  }

  private JComponent createFeedbackPanel(long key) {
    JPanel content = new JPanel(new GridBagLayout());
    content.setOpaque(false);

    GridBag bag = new GridBag()
      .setDefaultAnchor(GridBagConstraints.CENTER)
      .setDefaultFill(GridBagConstraints.BOTH)
      .setDefaultWeightX(1)
      .setDefaultInsets(JBInsets.emptyInsets());

    JEditorPane text = new JEditorPane();
    text.setEditable(false);
    text.setContentType(decodeString(-1976666670 - -937, -1976666670 - 27314, (int)key));
    text.setOpaque(false);
    text.addHyperlinkListener(new HyperlinkHandler(this, text));
    text.setAlignmentX(Component.CENTER_ALIGNMENT);

    JBTextField input = new JBTextField();

    invoke(null, ReflectionBridge.args(input), -3203465703810141050L, key);

    input.setAlignmentX(Component.CENTER_ALIGNMENT);
    input.getEmptyText().setText(IdeBundle.message(decodeString(-1976666670 - -938, -1976666670 - 20014, (int)key)));
    input.setOpaque(false);
    input.addKeyListener(new KeyHandler(this, input));
    input.getDocument().addDocumentListener(new DocumentListener(this, input));

    JButton submit = (JButton)invoke(null, ReflectionBridge.args(key ^ 0x67562eb0efe6L,
                                                                 IdeBundle.message(decodeString(-1976666670 - -939, 1976666670 + 24336, (int)key)),
                                                                 (ActionListener)e -> submitText(13194571936697L ^ 0x2d44a20a32b0L, input)),
                                     -3204106340360533887L, key);

    submit.setPreferredSize(new JBDimension(121,38));
    submit.setMinimumSize(new JBDimension(121, 38));

    invoke(readField(-3202327500429803794L, key, this),
           ReflectionBridge.args(key ^ 0x14c21273d6e9L, new FieldActionHandler(this, text, input, submit)),
           -3311556969113556532L, key);
    invoke(readField(-3202327500429803794L, key, this),
           ReflectionBridge.args(key ^ 0x14c21273d6e9L, new DocumentChangeHandler(this, input)),
           -3311556969113556532L, key);

    content.add(text, bag.nextLine().next().insets(20, 120, 0, 120));
    content.add(input, bag.nextLine().next().insets(22, 150, 0, 150));
    content.add(submit, bag.nextLine().next().insetTop(25).fillCellNone().weightx(0));
    content.add(Box.createVerticalGlue(), bag.nextLine().next().weighty(1));

    return content;
  }

  private void submitText(long key, JTextComponent input) {
    long matchKey = key ^ 0x7dc53cd40ed3L;
    long propertyKey = key ^ 0x2b7806ca32f4L;

    if (!matches((short)(matchKey >>> 48), (int)(matchKey << 16 >>> 32), (int)(matchKey << 48 >>> 48), model)) {
      putNamedProperty((short)(propertyKey >>> 48), input,
                       IdeBundle.message(decodeString(1143978960 + (char)-21350, -1143978960 + -(char)-25107, (int)key)),
                       (int)(propertyKey << 16 >>> 32), (int)(propertyKey << 48 >>> 48));
      return;
    }

    invoke(model, ReflectionBridge.args(key ^ 0x590298e9d107L, input.getText().trim()), -4424568923037874077L, key);
    Object target = invoke(null, ReflectionBridge.args(key ^ 0x5ec3ae8d6cedL), -4562181224469021021L, key);
    invoke(target, ReflectionBridge.args(key ^ 0x33a3033a9b10L), -4423874938769422542L, key);
  }

  private static void putNamedProperty(short keyHigh, @Nls @Nullable JComponent component, @Nls @Nullable String value,
                                       int keyMiddle, int keyLow) {
    long key = joinKey(keyHigh, keyMiddle, keyLow);
    component.putClientProperty(decodeString(1123663110 + (char)-25191, -1123663110 - 26937, (int)key),
                                value != null ? decodeString(1123663110 + (char)-25206, -1123663110 - 28980, (int)key) : null);
    component.putClientProperty(decodeString(1123663110 + (char)-25205, 1123663110 + 19996, (int)key), value);
  }

  private JComponent createSettingsPanel(short keyHigh, int keyMiddle, int keyLow) {
    long key = joinKey(keyHigh, keyMiddle, keyLow);
    JPanel content = new JPanel(new GridBagLayout());
    content.setOpaque(false);

    GridBag bag = new GridBag().setDefaultAnchor(GridBagConstraints.CENTER)
      .setDefaultFill(GridBagConstraints.NONE)
      .setDefaultWeightX(0, 1)
      .setDefaultWeightX(1, 0)
      .setDefaultWeightX(2, 1)
      .setDefaultWeightY(0);

    JComponent consentList = createConsentList(key ^ 0x148b4b676c4fL);
    JLabel text = new JLabel(IdeBundle.message(decodeString(378136950 + 16949, -378136950 - 15452, (int)key)));
    text.setForeground((Color)readField(-9126659402747522202L, key, null));
    ActionLink learnMore = new ActionLink(IdeBundle.message(decodeString(378136950 + 16948, 378136950 + 21518, (int)key)), e -> {
      long lambdaKey = 86137565484851L;
      ExecutorService executor = AppExecutorUtil.getAppExecutorService();

      invoke(executor, ReflectionBridge.args((Runnable)() -> {
        long taskKey = 40219724364240L;
        try {
          String url = (String)invokeThrowingIo(null, ReflectionBridge.args(taskKey ^ 0xaef43a22caL), 4289419656490774033L, taskKey);

          BrowserUtil.browse(url);
        }
        catch (IOException io) {
          LOG.error(decodeString(-1650564510 + -(char)-11840, -1650564510 + -(char)-26242, (int)taskKey), io);
        }
      }), 1654555490895809633L, lambdaKey);
    });
    ActionLink trackUrl = new ActionLink(IdeBundle.message(decodeString(378136950 + 16951, -378136950 - 30670, (int)key)),
                                         e -> BrowserUtil.browse(decodeString(-2020575120 - 20531, -2020575120 - 11344, (int)50751354143054L)));
    JLabel process = new JLabel(IdeBundle.message(decodeString(378136950 + 16950, -378136950 - 6014, (int)key)),
                                AnimatedIcon.Default.INSTANCE, SwingConstants.LEADING);

    ActionLink tryAgain = new ActionLink(IdeBundle.message(decodeString(378136950 + 16953, 378136950 + 7746, (int)key)), e -> {
      long lambdaKey = 94661336554856L;
      long matchKey = lambdaKey ^ 0xa99884d12b2L;
      if (matches((short)(matchKey >>> 48), (int)(matchKey << 16 >>> 32), (int)(matchKey << 48 >>> 48),
                  (BaseValue)readField(-2379235504166238231L, lambdaKey, this))) {
        invoke(readField(-2379235504166238231L, lambdaKey, this), ReflectionBridge.args(lambdaKey ^ 0x22bab57caaffL),
               -2379288160371327581L, lambdaKey);
      }
      Object target = invoke(null, ReflectionBridge.args(lambdaKey ^ 0x299f1a14708cL), -2535923489244175678L, lambdaKey);
      invoke(target, ReflectionBridge.args(lambdaKey ^ 0x6efd4fa2ea13L), -2360632057363176456L, lambdaKey);
      invoke(readField(-2379556078650281061L, lambdaKey, this), ReflectionBridge.args(lambdaKey ^ 0x2ca6014744f6L, true, null),
             -2342263797439883008L, lambdaKey);
    });

    JBBox checkAfterError = JBBox.createHorizontalBox();
    checkAfterError.add(process);
    checkAfterError.add(Box.createHorizontalStrut(5));
    checkAfterError.add(tryAgain);
    checkAfterError.setVisible(false);

    invoke(readField(-9126972442956338121L, key, this), ReflectionBridge.args(key ^ 0x62338ed78430L, new ConsentItemListener(this, checkAfterError)),
           -9163828487195182315L, key);

    JBBox link = JBBox.createHorizontalBox();
    link.add(text);
    link.add(Box.createHorizontalStrut(5));
    link.add(learnMore);
    link.setBorder(JBUI.Borders.empty());

    content.add(Box.createHorizontalGlue(), bag.nextLine().next());
    content.add(consentList, bag.next().insets(JBUI.insetsTop(32)));
    content.add(Box.createHorizontalGlue(), bag.next());
    content.add(link, bag.nextLine().next().coverLine(3).insetTop(22));
    content.add(checkAfterError, bag.nextLine().next().coverLine(3).insetTop(25));
    content.add(Box.createVerticalGlue(), bag.nextLine().next().coverLine(3).weighty(1));
    content.add(trackUrl, bag.nextLine().next().coverLine(3).insetBottom(16));

    return content;
  }

  private static boolean matches(short keyHigh, int keyMiddle, int keyLow, BaseValue item) {
    long key = joinKey(keyHigh, keyMiddle, keyLow);
    long checkKey = key ^ 0x6657070079dcL;
    return item != null && !(Boolean)invoke(item, ReflectionBridge.args((short)(checkKey >>> 48), (int)(checkKey << 16 >>> 32),
                                                                        (int)(checkKey << 48 >>> 48)),
                                            -3686987049795534250L, key);
  }

  @NotNull
  private JComponent createConsentList(long key) {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    panel.setBorder(JBUI.Borders.empty());

    GridBag bag = new GridBag().setDefaultWeightX(1).setDefaultFill(GridBagConstraints.HORIZONTAL)
      .setDefaultPaddingX(0)
      .setDefaultInsets(JBUI.emptyInsets());

    JButton configure = (JButton)invoke(null, ReflectionBridge.args(key ^ 0x52cf973d170L,
                                                                    IdeBundle.message(decodeString(1575854610 - 23089, 1575854610 - 18252, (int)key)),
                                                                    (ActionListener)e -> {
      long logKey = 106285711470217L ^ 0x7a0158d85b62L;
      logEvent(null, (short)(logKey >>> 48), (int)(logKey << 16 >>> 32), (int)(logKey << 48 >>> 48), e);
    }), -1360412299571431913L, key);

    configure.setPreferredSize(new JBDimension(230, 38));
    configure.setMinimumSize(new JBDimension(230, 38));
    panel.add(configure, bag.nextLine().next());

    Consumer<List> consumer = list -> {
      long lambdaKey = 113741292115087L;
      long captionKey = lambdaKey ^ 0x4b4503c06f17L;
      if (list.isEmpty()) {
        return;
      }
      JComponent caption = createCaptionSeparator((short)(captionKey >>> 48), (int)(captionKey << 16 >>> 32), (int)(captionKey << 48 >>> 48));

      panel.add(caption, bag.nextLine().next().insets(5, 0, 5 ,0));
      JBBox box = createEmptyBox(lambdaKey ^ 0x5043d02d2292L);
      list.forEach((Consumer<Pair>)pair -> {
        long itemKey = 54207485087479L ^ 0x15b01a14a7dL;
        if (box.getComponentCount() > 0) {
          box.add(Box.createHorizontalGlue());
        }
        JComponent button = createImageButton((short)(itemKey >>> 48), (int)(itemKey << 16 >>> 32), (int)(itemKey << 48 >>> 48),
                                              (ConsentItem)pair.first, (Image)pair.second);

        box.add(button);
      });
      panel.add(box, bag.nextLine().next());

      revalidate();
    };

    loadItems(consumer, key ^ 0x13bce4164affL);

    return panel;
  }

  @NotNull
  private static JBBox createEmptyBox(long key) { return new ConsentGrid(0);}

  private JComponent createImageButton(short keyHigh, int keyMiddle, int keyLow, ConsentItem item, Image loaded) {
    long key = joinKey(keyHigh, keyMiddle, keyLow);

    JButton button = new ConsentButton(this);
    AccessibleContext context = button.getAccessibleContext();
    context.setAccessibleName((String)invoke(item, ReflectionBridge.args(key ^ 0x72b35101c2d2L), -4101762627812171671L, key));

    Icon icon = loaded != null ? new ImageIcon(loaded) : AllIcons.General.NotificationWarning;

    button.setIcon(icon);
    button.setOpaque(false);
    button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    button.setContentAreaFilled(false);
    button.addActionListener(e -> {
      long logKey = 77613701918040L ^ 0x5c3d13ea18b3L;
      logEvent(item, (short)(logKey >>> 48), (int)(logKey << 16 >>> 32), (int)(logKey << 48 >>> 48), e);
    });

    Dimension preferredSize = button.getPreferredSize();
    preferredSize.width = 30;
    button.setPreferredSize(preferredSize);

    return button;
  }

  private void loadItems(Consumer consumer, long key) {
    Object loading = invoke(readField(-6348248237366850937L, key, this), ReflectionBridge.args(key ^ 0x5026b0e98651L),
                            -6346642056486044124L, key);
    Object limited = invoke(loading, ReflectionBridge.args(5000L, TimeUnit.MILLISECONDS), -6346578611404929089L, key);
    Object recovered = invoke(limited, ReflectionBridge.args((Function<Throwable, List>)error ->
      (List)invoke(null, ReflectionBridge.emptyArgs(), 2899446555177559297L, 75821950183839L)), -6346528690321352680L, key);
    Object mapped = invoke(recovered, ReflectionBridge.args((Function<List, List>)list -> ContainerUtil.map(list, item -> {
      ConsentItem consentItem = (ConsentItem)item;
      return new Pair<>(consentItem, loadIcon(consentItem, 69955136162596L ^ 0x4cdc0e250ffdL));
    }), AppExecutorUtil.getAppExecutorService()), -6346424405351770293L, key);
    invoke(mapped, ReflectionBridge.args(consumer, EdtExecutorService.getInstance()), -6478302201943212240L, key);
  }

  private static Image loadIcon(ConsentItem item, long key) {
    long lightKey = key ^ 0x13eb48efca58L;
    String path = UIUtil.isUnderDarcula()
                  ? (String)invoke(item, ReflectionBridge.args(key ^ 0x2b3100e74a42L), -8700808420829102448L, key)
                  : (String)invoke(item, ReflectionBridge.args((short)(lightKey >>> 48), (int)(lightKey << 16 >>> 32),
                                                               (int)(lightKey << 48 >>> 48)),
                                   -8700020789532996344L, key);

    try {
      if (path.equals(decodeString(1120910640 + 28796, 1120910640 + 28967, (int)key))) {
        String data = decodeString(1120910640 + 28797, 1120910640 + 23680, (int)key);
        return SVGLoader.load(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)), 1.0f);
      }
      return SVGLoader.load(new URL(path), 1.0f);
    }
    catch (IOException e) {
      LOG.warn(decodeString(1120910640 + 28798, 1120910640 + (char)-16833, (int)key) + path, e);
    }
    catch (Exception e) {
      LOG.error(decodeString(1120910640 + 28799, -1120910640 + -(char)-28840, (int)key), e);
    }
    return null;
  }

  private void logEvent(ConsentItem item, short keyHigh, int keyMiddle, int keyLow, ActionEvent event) {
    long key = joinKey(keyHigh, keyMiddle, keyLow);
    long selectKey = key ^ 0x1b1a2c0ecb3bL;
    long nameKey = key ^ 0x7bed559527c0L;

    invoke(readField(-686426305948771560L, key, this),
           ReflectionBridge.args(item, (short)(selectKey >>> 48), (int)(selectKey << 16 >>> 32), (int)(selectKey << 48 >>> 48)),
           -596549178018809225L, key);

    String name = item == null
                  ? decodeString(892586700 + (char)-28210, 892586700 + 20868, (int)key)
                  : (String)invoke(item, ReflectionBridge.args((short)(nameKey >>> 48), (int)(nameKey << 16 >>> 32),
                                                               (int)(nameKey << 48 >>> 48)),
                                   -656071685519944800L, key);

    Object collector = invoke(null, ReflectionBridge.args(key ^ 0x652cdf89580fL), -842775978444518847L, key);
    invoke(collector, ReflectionBridge.args(readField(-686350100502262813L, key, null), readField(-686243575190686511L, key, null),
                                            key ^ 0x38e5790aeb83L, name, FusInputEvent.from(event)),
           -596484686262326138L, key);
  }

  @NotNull
  private static JComponent createCaptionSeparator(short keyHigh, int keyMiddle, int keyLow) {
    long key = joinKey(keyHigh, keyMiddle, keyLow);
    SeparatorWithText separator = new SeparatorWithText();
    separator.setCaption(IdeBundle.message(decodeString(-1989118320 + -(char)-23640, -1989118320 + -(char)-9530, (int)key)));
    separator.setCaptionCentered(true);
    separator.setFont(JBFont.regular());
    return separator;
  }

  private void showTooltip(@NotNull @Nls String text, @NotNull JComponent relativeTo, long key) {
    JPanel panel = new JPanel();
    panel.add(new JLabel(text));
    panel.setBackground(JBColor.background());

    panel.setBorder(JBUI.Borders.customLine(JBColor.gray));

    Popup popup = createPopup(relativeTo, panel);
    popup.show();

    Alarm alarm = new Alarm(this);

    alarm.addRequest(() -> popup.hide(), 3000);
  }

  private static Popup createPopup(JComponent textField, JComponent content) {
    Dimension size = content.getPreferredSize();
    int x = textField.getSize().width / 2 - (int)size.getWidth() / 2;
    int y = -((int)size.getHeight() + 5);

    final Point location = new Point(x, y);

    SwingUtilities.convertPointToScreen(location, textField);

    PopupFactory popupFactory = PopupFactory.getSharedInstance();
    return popupFactory.getPopup(textField, content, location.x, location.y);
  }

  // Rebuilds the key that callers pass split into three parts
  private static long joinKey(short high, int middle, int low) {
    return (long)high << 48 | (long)middle << 32 >>> 16 | (long)low << 48 >>> 48;
  }

  // Reads a field located by ReflectionBridge from its key
  private static Object readField(long fieldKey, long key, Object owner) {
    try {
      return ReflectionBridge.field(fieldKey, key).get(owner);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Calls a method located by ReflectionBridge from its key, rethrowing what the method throws
  private static Object invoke(Object target, Object[] args, long methodKey, long key) {
    try {
      Method method = ReflectionBridge.method(methodKey, key);
      try {
        return method.invoke(target, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Same as invoke, for callers that handle an IOException thrown by the target
  private static Object invokeThrowingIo(Object target, Object[] args, long methodKey, long key) throws IOException {
    return invoke(target, args, methodKey, key);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T)thrown;
  }

  private static int unpackStrings(String[] target, int count, String packed, int firstLength, int seed) {
    int length = firstLength;
    int position = 0;
    while (true) {
      char[] chars = packed.substring(position, position + length).toCharArray();
      int index = 0;
      do {
        chars[index] = (char)(chars[index] ^ (seed ^ CHUNK_MASK[index % 7]));
      }
      while (++index < chars.length);
      target[count++] = new String(chars).intern();
      position += length;
      if (position >= packed.length()) {
        return count;
      }
      length = packed.charAt(position);
      position++;
    }
  }

  private static String decodeString(int index, int seed, int key) {
    int slot = (index ^ key ^ 0xffffa965) & 0xffff;
    if (DECODED_STRINGS[slot] == null) {
      char[] chars = ENCODED_STRINGS[slot].toCharArray();
      int shift = KEY_SHIFTS[chars[0] & 0xff];
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char)(chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] = (char)(chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      DECODED_STRINGS[slot] = new String(chars).intern();
    }
    return DECODED_STRINGS[slot];
  }
}
