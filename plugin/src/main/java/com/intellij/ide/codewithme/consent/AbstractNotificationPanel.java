/*
 * Builds a Swing notification panel with a title label at the top, a content panel in the middle
 * and an optional action panel at the bottom, where session values are shown as an inline banner.
 * Construction is driven by buildLayout, which asks the bridge for a title label, a content panel
 * and an action panel in that order, handing the content panel to the third call. The action-panel
 * step registers a consumer with an owner object; each pair it receives leads to a call that
 * rebuilds the action panel with an error banner, an info banner or nothing. Members and strings
 * are resolved by numeric id plus key through ReflectionBridge and a cached string table, so each
 * call site must pass the key its caller derived.
 */
package com.intellij.ide.codewithme.consent;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.dialog.ItemVisitor;
import com.intellij.ide.dialog.SessionContext2;
import com.intellij.ide.remote.session.ActionMenuItem;
import com.intellij.ide.remote.session.ItemNode;
import com.intellij.ide.remote.session.model.NotificationKey;
import com.intellij.ide.remote.session.model.SessionValue;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.InlineBanner;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.accessibility.AccessibleAnnouncerUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AbstractNotificationPanel<T extends ItemNode> extends BasePanel2<T> {

    private final @Nullable @NlsContexts.DialogTitle String title;
    private JLabel label;

    /**
     * Packs three parts into one long before the fixed XOR: keyHigh in bits 48 to 63, keyMiddle in
     * bits 16 to 47 and the low 16 bits of keyLow in bits 0 to 15; for example 1, 2 and 3 pack to
     * 0x0001000000020003. createActionPanel splits a key back into this same three-part shape.
     */
    AbstractNotificationPanel(final @NotNull ItemNode model, final short keyHigh, final int keyMiddle, final int keyLow) {
        this(model, ((long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48) ^ 0x5abc5e4110d0L, null);
    }

    /**
     * The incoming key is XORed once more before reaching the superclass, so the two constructors
     * hand different values to BasePanel2 even for the same raw key. The short constructor always
     * passes a null title.
     */
    AbstractNotificationPanel(final @NotNull ItemNode model,
                              final long key,
                              final @Nullable @NlsContexts.DialogTitle String title) {
        super(model, key ^ 0x3f92ab7c8338L);
        this.title = title;
        // BorderLayout is installed here because buildLayout adds each of its parts with a
        // constraint string rather than through a layout of its own.
        setLayout(new BorderLayout());
    }

    /**
     * Derives the title font from the regular font, enlarged by 7 and made bold, building a new
     * font object on every call.
     */
    static @NotNull JBFont getBoldFont(final long key) {
        return JBFont.regular().biggerOn(7.0F).asBold();
    }

    /**
     * The label is shown only when visibility is requested and it already has text; a label whose
     * text is null stays hidden even for visible=true.
     */
    void setLabelVisible(final boolean visible, final long key) {
        final JLabel label = (JLabel) readField(1605393843055417286L, key, this);
        label.setVisible(visible && ((JLabel) readField(1605393843055417286L, key, this)).getText() != null);
    }

    @Override
    final void buildLayout(final long key) {
        // Each step below gets its own key, derived from the layout key by a fixed XOR, so
        // changing any of these constants changes what the matching callee receives.
        final long titleKey = key ^ 0x39dc425b0389L;
        final long contentKey = key ^ 0x618e5da9abfaL;
        final long actionKey = key ^ 0x11960fc6ea31L;

        // The title result is written into an instance field and then read back for add, so the
        // component that is added is whatever that field holds after the write.
        final Object titleLabel = invoke(3672292536192468674L, key, this, ReflectionBridge.args(titleKey));
        writeField(3672370407133803383L, key, this, titleLabel);
        add((JLabel) readField(3672370407133803383L, key, this),
                decode(-406448070 + -(char) -30681, -406448070 + -(char) -28990, (int) key));

        // The content panel is built before the action panel because it is passed as an argument
        // to the action-panel call, whose notifications later replace its border.
        final JPanel contentPanel = (JPanel) invoke(3672538033848238856L, key, this, ReflectionBridge.args(contentKey));
        add(contentPanel, decode(-406448070 + -(char) -30680, 406448070 + 17414, (int) key));

        final JPanel actionPanel = (JPanel) invoke(3672461577540336462L, key, this,
                ReflectionBridge.args(actionKey, contentPanel));
        // A null action panel leaves the bottom region empty; nothing else in this method depends
        // on it.
        if (null != actionPanel) {
            add(actionPanel, decode(-406448070 + -(char) -30679, 406448070 + (char) -31183, (int) key));
        }
    }

    /**
     * Text, font and left inset are all resolved through the bridge; the border is 24 on top, 20
     * at the bottom, none on the right and the computed inset on the left, with JBUI scaling those
     * values.
     */
    @NotNull JLabel createTitleLabel(final long key) {
        final long fontKey = key ^ 0x3594be87da89L;
        final long insetKey = key ^ 0x5a1e6a8f7e29L;
        final JLabel label = new JLabel((String) readField(3566617193518717277L, key, this));
        label.setFont((JBFont) invoke(3904641130415963805L, key, null, ReflectionBridge.args(fontKey)));
        final int leftInset = (Integer) invoke(4033069613921709223L, key, this, ReflectionBridge.args(insetKey));
        label.setBorder(JBUI.Borders.empty(24, leftInset, 20, 0));
        // hidden until setLabelVisible is called
        label.setVisible(false);
        return label;
    }

    /**
     * Subclasses supply the middle region; buildLayout adds the result directly and also passes it
     * on as the contentPanel argument of the action-panel step.
     */
    abstract @NotNull JPanel createContentPanel(long key);

    protected boolean isCloseable() {
        return false;
    }

    @Nullable JPanel createActionPanel(final long key, final @Nullable JPanel contentPanel) {
        // Two keys are derived here: one for building the panel and one that is split into the
        // three-part form used by the three-argument constructor.
        final long panelKey = key ^ 0x3f7231d91461L;
        final long packedKey = key ^ 0x785f1c5ed89L;
        // Unpacks bits 48 to 63, bits 16 to 47 and bits 0 to 15, the reverse of the constructor's
        // packing; for 0x0001000000020003 this yields 1, 2 and 3.
        final int packedHigh = (int) (packedKey >>> 48);
        final int packedMiddle = (int) (packedKey << 16 >>> 32);
        final int packedLow = (int) (packedKey << 48 >>> 48);

        final JBPanel actionPanel = (JBPanel) invoke(-2431081079177842944L, key, null, ReflectionBridge.args(panelKey));
        // The consumer runs later, once for each pair delivered, and rebuilds the banner from that
        // pair alone, so an earlier pair leaves no trace.
        final Consumer<Pair> action = value -> {
            // Fixed keys are used inside the lambda, so its lookups do not depend on the key
            // createActionPanel was called with.
            final long dispatchKey = 56326854643885L;
            final long forwardKey = dispatchKey ^ 0x6feb144477bbL;
            final SessionValue first = (SessionValue) value.first;
            final SessionValue second = (SessionValue) value.second;
            // The first value wins: when both are set, only the first is passed on, with the Error
            // status.
            if (first != null) {
                invoke(-7732393899815444782L, dispatchKey, this, ReflectionBridge.args(first, actionPanel, forwardKey,
                        contentPanel, readField(-7866968541871553448L, dispatchKey, null),
                        EditorNotificationPanel.Status.Error));
            }
            else if (second != null) {
                invoke(-7732393899815444782L, dispatchKey, this, ReflectionBridge.args(second, actionPanel, forwardKey,
                        contentPanel, readField(-7863969215947768663L, dispatchKey, null),
                        EditorNotificationPanel.Status.Info));
            }
            else {
                // When both values are null, the value, notification key and banner status go out
                // as null, so a receiver that checks all three, as showNotification does, clears
                // the panel and shows no banner.
                invoke(-7732393899815444782L, dispatchKey, this,
                        ReflectionBridge.args(null, actionPanel, forwardKey, contentPanel, null, null));
            }
        };

        // Registration hands the owner two static values, the three unpacked key parts and the
        // consumer, so the owner decides when the consumer fires.
        final Object owner = readField(-2431410278475555312L, key, this);
        invoke(-2430962710881423415L, key, owner, ReflectionBridge.args(readField(-2403065768992864212L, key, null),
                (short) packedHigh, packedMiddle, packedLow, readField(-2402142595640315683L, key, null), action));
        // A one-pixel empty border is set after registration and applies even while the panel has
        // no banner.
        actionPanel.setBorder(JBUI.Borders.empty(1));

        return actionPanel;
    }

    private void showNotification(
            final @NlsSafe @Nullable SessionValue status,
            final @NotNull JPanel actionPanel,
            final long key,
            final @Nullable JComponent contentPanel,
            final @Nullable NotificationKey notificationKey,
            final @Nullable EditorNotificationPanel.Status bannerStatus) {
        final long paddingKey = key ^ 0x6c1fba83ac5eL;
        final long bannerKey = key ^ 0x7c7a72fa8c0aL;

        // The panel is emptied and given a fresh GroupLayout on every call, so a new notification
        // replaces the old banner instead of stacking beside it.
        actionPanel.removeAll();
        final GroupLayout layout = new GroupLayout(actionPanel);
        actionPanel.setLayout(layout);

        final GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        final GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        layout.setHorizontalGroup(hGroup);
        layout.setVerticalGroup(vGroup);

        // Side padding is 0 when the first boolean lookup is true; otherwise it is an integer from
        // a second lookup.
        final int sidePadding = (Boolean) invoke(-2086634720431038453L, key, this, ReflectionBridge.noArgs())
                ? 0
                : (Integer) invoke(-1905196967379239216L, key, this, ReflectionBridge.args(paddingKey));
        // The content border is reset before the banner check, so a call that shows no banner
        // still restores plain side padding.
        if (contentPanel != null) {
            contentPanel.setBorder(JBUI.Borders.empty(0, sidePadding));
        }

        // A banner is built only when the value, the notification key and the status are all
        // non-null; any null skips straight to the repaint.
        if (status != null && notificationKey != null && bannerStatus != null) {
            // both switches go through the enum switch map of the session context
            final int textWidth = switch (((int[]) readField(-2086658103670768595L, key, null))
                    [((SessionContext2) readField(-1905962559791581457L, key, this)).ordinal()]) {
                // A mapped value of 1 gives text width 450 and panel width 660, and 2 gives 320
                // and 480; any other value throws IncompatibleClassChangeError.
                case 1 -> 450;
                case 2 -> 320;
                default -> throw new IncompatibleClassChangeError();
            };
            final int width = switch (((int[]) readField(-2086658103670768595L, key, null))
                    [((SessionContext2) readField(-1905962559791581457L, key, this)).ordinal()]) {
                case 1 -> 660;
                case 2 -> 480;
                default -> throw new IncompatibleClassChangeError();
            };
            // The panel width is scaled for the display, so 480 stays 480 at 100% scaling and
            // becomes 960 at 200%.
            final int panelWidth = JBUI.scale(width);

            final String text = (String) invoke(-2086491018473427005L, key, status, ReflectionBridge.noArgs());
            // The status text is wrapped in a div whose attribute is built from two decoded
            // strings with the text width between them, and that div is then wrapped in html.
            final String htmlContent = HtmlChunk.raw(text)
                    .wrapWith(HtmlChunk.div(decode(1972472430 + (char) -18560, -1972472430 + -(char) -8101, (int) key)
                            + textWidth
                            + decode(1972472430 + (char) -18565, -1972472430 + -(char) -14968, (int) key)))
                    .wrapWith(HtmlChunk.html()).toString();
            final InlineBanner banner = new BannerComponent(this, htmlContent, bannerStatus);

            // One banner action is added for each item, in array order; the action's own target
            // and visitor are resolved only when it is clicked, using fixed keys.
            final ActionMenuItem[] items =
                    (ActionMenuItem[]) invoke(-2086520461909895219L, key, status, ReflectionBridge.noArgs());
            for (final ActionMenuItem item : items) {
                final String actionText = (String) invoke(-2086325526915540614L, key, item, ReflectionBridge.noArgs());
                banner.addAction(actionText, () -> {
                    final long actionKey = 123748953103671L;
                    final long visitorKey = actionKey ^ 0x2cc63ee27842L;
                    final Object itemAction = invoke(1813970335657350217L, actionKey, item, ReflectionBridge.noArgs());
                    final Object owner = readField(2283280126447968254L, actionKey, this);
                    final Object visitor = invoke(2257326418311926487L, actionKey, owner,
                            ReflectionBridge.args(visitorKey, readField(2256682865365048255L, actionKey, null)));
                    invoke(2036534468714472833L, actionKey, itemAction, ReflectionBridge.args((ItemVisitor) visitor));
                });
            }
            invoke(-1906575471024148182L, key, null, ReflectionBridge.args(bannerKey, banner));

            // The close button follows a flag read from the status; its action passes the captured
            // notification key to the owner, so dismissal is tied to the value that created this
            // banner.
            final boolean showCloseButton = (Boolean) invoke(-2086380567985862098L, key, status, ReflectionBridge.noArgs());
            if (showCloseButton) {
                banner.setCloseAction(() -> {
                    final long closeKey = 86269829236473L;
                    final long dismissKey = closeKey ^ 0x12e4fd782f93L;
                    final Object owner = readField(-4295895456866565072L, closeKey, this);
                    invoke(-4282447856381976584L, closeKey, owner,
                            ReflectionBridge.args(notificationKey, dismissKey, null));
                });
            }
            banner.showCloseButton(showCloseButton);

            // The horizontal size is pinned, with minimum, preferred and maximum all equal to
            // panelWidth, while the vertical size uses the banner's own sizes.
            hGroup.addComponent(banner, panelWidth, panelWidth, panelWidth);
            vGroup.addComponent(banner);

            // When the boolean lookup is true, the content's top inset comes from a supplier that
            // reads the action panel's height, with all-zero insets as the fixed value, and the
            // sides keep the same padding as above.
            if (contentPanel != null && (Boolean) invoke(-2087312554124077573L, key, this, ReflectionBridge.noArgs())) {
                contentPanel.setBorder(JBUI.Borders.empty(JBInsets.create(
                        () -> new Insets(actionPanel.getHeight(), sidePadding, 0, sidePadding),
                        new Insets(0, 0, 0, 0))));
            }

            // The announcement joins a bundle message, a decoded separator and the raw banner
            // text, and is made only when the platform reports that announcing is available.
            if (AccessibleAnnouncerUtil.isAnnouncingAvailable()) {
                AccessibleAnnouncerUtil.announce(banner,
                        IdeBundle.message(decode(1972472430 + (char) -18566, -1972472430 + -(char) -18071, (int) key),
                                new Object[0])
                        + decode(1972472430 + (char) -18563, -1972472430 + -(char) -4122, (int) key)
                        + text, false);
            }
        }
        // Revalidation and repaint run on every path, so a panel emptied by a null call is laid
        // out again at once.
        revalidate();
        repaint();
    }

    // Members are resolved by id and key through the bridge; invocation errors are rethrown unwrapped
    private static Object invoke(final long id, final long key, final Object target, final Object[] arguments) {
        try {
            final Method method = ReflectionBridge.method(id, key);
            try {
                // A null target is used for static members. InvocationTargetException is
                // unwrapped, so callers see the callee's own exception; lookup failures and callee
                // exceptions both leave unchecked through sneakyThrow.
                return method.invoke(target, arguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Object readField(final long id, final long key, final Object target) {
        try {
            // A null target reads a static field; any failure, such as an id and key that match no
            // field, propagates unchecked.
            return ReflectionBridge.field(id, key).get(target);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static void writeField(final long id, final long key, final Object target, final Object value) {
        try {
            // A null target writes a static field; failures propagate the same way as in
            // readField.
            ReflectionBridge.field(id, key).set(target, value);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String decode(final int id, final int seed, final int salt) {
        // The slot index mixes the id, the caller's key and a constant, so the same id with a
        // different key lands in a different slot; the index must fall within the 17 entries of
        // the table or the array access throws.
        final int hash = (id ^ salt ^ 0xffffa6fb) & 0xFFFF;
        if (decodedStrings[hash] == null) {
            final char[] chars = encodedStrings[hash].toCharArray();
            // The low byte of the first stored character picks a base byte from a fixed 256-entry
            // table; that character is itself decoded by the loop below.
            final int base = switch (chars[0] & 0xFF) {
                case 0 -> 58;
                case 1 -> 91;
                case 2 -> 140;
                case 3 -> 174;
                case 4 -> 250;
                case 5 -> 93;
                case 6 -> 88;
                case 7 -> 217;
                case 8 -> 171;
                case 9 -> 54;
                case 10 -> 90;
                case 11 -> 157;
                case 12 -> 116;
                case 13 -> 10;
                case 14 -> 34;
                case 15 -> 13;
                case 16 -> 6;
                case 17 -> 176;
                case 18 -> 225;
                case 19 -> 137;
                case 20 -> 85;
                case 21 -> 27;
                case 22 -> 218;
                case 23 -> 209;
                case 24 -> 150;
                case 25 -> 186;
                case 26 -> 12;
                case 27 -> 181;
                case 28 -> 23;
                case 29 -> 156;
                case 30 -> 7;
                case 31 -> 211;
                case 32 -> 0;
                case 33 -> 26;
                case 34 -> 129;
                case 35 -> 200;
                case 36 -> 253;
                case 37 -> 201;
                case 38 -> 80;
                case 39 -> 45;
                case 40 -> 159;
                case 41 -> 192;
                case 42 -> 255;
                case 43 -> 29;
                case 44 -> 229;
                case 45 -> 198;
                case 46 -> 112;
                case 47 -> 226;
                case 48 -> 79;
                case 49 -> 236;
                case 50 -> 245;
                case 51 -> 166;
                case 52 -> 44;
                case 53 -> 37;
                case 54 -> 219;
                case 55 -> 78;
                case 56 -> 175;
                case 57 -> 185;
                case 58 -> 216;
                case 59 -> 223;
                case 60 -> 220;
                case 61 -> 96;
                case 62 -> 5;
                case 63 -> 25;
                case 64 -> 1;
                case 65 -> 123;
                case 66 -> 194;
                case 67 -> 238;
                case 68 -> 51;
                case 69 -> 131;
                case 70 -> 95;
                case 71 -> 22;
                case 72 -> 132;
                case 73 -> 56;
                case 74 -> 239;
                case 75 -> 55;
                case 76 -> 46;
                case 77 -> 142;
                case 78 -> 84;
                case 79 -> 82;
                case 80 -> 115;
                case 81 -> 66;
                case 82 -> 168;
                case 83 -> 83;
                case 84 -> 47;
                case 85 -> 208;
                case 86 -> 57;
                case 87 -> 147;
                case 88 -> 9;
                case 89 -> 20;
                case 90 -> 24;
                case 91 -> 133;
                case 92 -> 190;
                case 93 -> 30;
                case 94 -> 28;
                case 95 -> 193;
                case 96 -> 53;
                case 97 -> 111;
                case 98 -> 76;
                case 99 -> 228;
                case 100 -> 158;
                case 101 -> 36;
                case 102 -> 17;
                case 103 -> 127;
                case 104 -> 179;
                case 105 -> 164;
                case 106 -> 122;
                case 107 -> 41;
                case 108 -> 105;
                case 109 -> 149;
                case 110 -> 162;
                case 111 -> 153;
                case 112 -> 126;
                case 113 -> 124;
                case 114 -> 16;
                case 115 -> 114;
                case 116 -> 52;
                case 117 -> 32;
                case 118 -> 163;
                case 119 -> 4;
                case 120 -> 42;
                case 121 -> 214;
                case 122 -> 49;
                case 123 -> 243;
                case 124 -> 252;
                case 125 -> 136;
                case 126 -> 221;
                case 127 -> 235;
                case 128 -> 146;
                case 129 -> 202;
                case 130 -> 178;
                case 131 -> 8;
                case 132 -> 11;
                case 133 -> 119;
                case 134 -> 59;
                case 135 -> 50;
                case 136 -> 212;
                case 137 -> 120;
                case 138 -> 184;
                case 139 -> 98;
                case 140 -> 121;
                case 141 -> 64;
                case 142 -> 233;
                case 143 -> 38;
                case 144 -> 187;
                case 145 -> 234;
                case 146 -> 143;
                case 147 -> 237;
                case 148 -> 144;
                case 149 -> 148;
                case 150 -> 210;
                case 151 -> 213;
                case 152 -> 130;
                case 153 -> 61;
                case 154 -> 224;
                case 155 -> 134;
                case 156 -> 173;
                case 157 -> 86;
                case 158 -> 172;
                case 159 -> 206;
                case 160 -> 81;
                case 161 -> 141;
                case 162 -> 69;
                case 163 -> 48;
                case 164 -> 167;
                case 165 -> 242;
                case 166 -> 60;
                case 167 -> 151;
                case 168 -> 18;
                case 169 -> 244;
                case 170 -> 68;
                case 171 -> 203;
                case 172 -> 31;
                case 173 -> 35;
                case 174 -> 118;
                case 175 -> 71;
                case 176 -> 169;
                case 177 -> 33;
                case 178 -> 65;
                case 179 -> 232;
                case 180 -> 40;
                case 181 -> 87;
                case 182 -> 102;
                case 183 -> 161;
                case 184 -> 14;
                case 185 -> 97;
                case 186 -> 94;
                case 187 -> 155;
                case 188 -> 15;
                case 189 -> 39;
                case 190 -> 199;
                case 191 -> 67;
                case 192 -> 89;
                case 193 -> 177;
                case 194 -> 145;
                case 195 -> 170;
                case 196 -> 63;
                case 197 -> 189;
                case 198 -> 195;
                case 199 -> 62;
                case 200 -> 128;
                case 201 -> 197;
                case 202 -> 154;
                case 203 -> 135;
                case 204 -> 19;
                case 205 -> 246;
                case 206 -> 109;
                case 207 -> 247;
                case 208 -> 182;
                case 209 -> 2;
                case 210 -> 254;
                case 211 -> 204;
                case 212 -> 101;
                case 213 -> 108;
                case 214 -> 72;
                case 215 -> 125;
                case 216 -> 191;
                case 217 -> 138;
                case 218 -> 106;
                case 219 -> 113;
                case 220 -> 222;
                case 221 -> 117;
                case 222 -> 230;
                case 223 -> 249;
                case 224 -> 183;
                case 225 -> 139;
                case 226 -> 241;
                case 227 -> 227;
                case 228 -> 100;
                case 229 -> 74;
                case 230 -> 231;
                case 231 -> 99;
                case 232 -> 70;
                case 233 -> 73;
                case 234 -> 110;
                case 235 -> 248;
                case 236 -> 75;
                case 237 -> 240;
                case 238 -> 3;
                case 239 -> 196;
                case 240 -> 251;
                case 241 -> 160;
                case 242 -> 103;
                case 243 -> 188;
                case 244 -> 21;
                case 245 -> 104;
                case 246 -> 207;
                case 247 -> 205;
                case 248 -> 43;
                case 249 -> 180;
                case 250 -> 77;
                case 251 -> 165;
                case 252 -> 107;
                case 253 -> 215;
                case 254 -> 152;
                default -> 92;
            };
            // The two starting keys are the low and second bytes of seed XOR salt, minus the base,
            // wrapped into 0 to 255; for mixed 0x1234 and base 0x40 this gives key1 244 and key2
            // 210.
            final int mixed = seed ^ salt;
            int key1 = (mixed & 0xFF) - base;
            if (key1 < 0) {
                key1 += 256;
            }
            int key2 = ((mixed & 0xFFFF) >>> 8) - base;
            if (key2 < 0) {
                key2 += 256;
            }
            // Even positions use key1 and odd positions use key2. After each character, its key is
            // rotated right by 3 within a byte and XORed with the decoded character, so 244
            // rotates to 158 before that XOR.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ key1);
                    key1 = ((key1 >>> 3 | key1 << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] = (char) (chars[i] ^ key2);
                    key2 = ((key2 >>> 3 | key2 << 5) ^ chars[i]) & 0xFF;
                }
            }
            // The decoded string is interned and cached, so each slot is decoded at most once and
            // later calls return the cached instance.
            decodedStrings[hash] = new String(chars).intern();
        }
        return decodedStrings[hash];
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * Both tables hold 17 slots; the encoded one is filled once here, while decodedStrings starts
     * with every slot null and decode fills each slot on first use.
     */
    private static final String[] encodedStrings, decodedStrings;
    static {
        // two packed blocks of length-prefixed segments, each XOR-masked with its own key
        final String[] arr = new String[17];
        int n = 0;
        String base = "";
        int length = base.length();
        // The first segment has a fixed length of 5; each later length is the character that
        // follows the previous segment.
        int segmentLength = 5;
        int position = -1;
        int key = 61;
        boolean secondBlock = false;
        while (true) {
            position++;
            final char[] chars = base.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            // The do-while runs its body before the test, so every segment must hold at least one
            // character.
            do {
                // The mask repeats every 7 characters and is combined with the block key, so with
                // key 61 the first character is XORed with 61 ^ 83 = 110.
                final int mask = switch (i % 7) {
                    case 0 -> 83;
                    case 1 -> 86;
                    case 2 -> 48;
                    case 3 -> 118;
                    case 4 -> 44;
                    case 5 -> 19;
                    default -> 88;
                };
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            arr[n++] = new String(chars).intern();
            // Skipping the segment lands on the next length character; continue then increments
            // position past it to the start of the next segment.
            if ((position += segmentLength) < length) {
                segmentLength = base.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The second block restarts with its own first length of 6 and key 93, and the
            // secondBlock flag makes the end of that block stop the loop.
            base = "";
            length = base.length();
            segmentLength = 6;
            position = -1;
            key = 93;
            secondBlock = true;
        }
        // The two blocks together must yield exactly the 17 segments that decode indexes; more
        // would overflow the array and fewer would leave null slots.
        encodedStrings = arr;
        decodedStrings = new String[17];
    }
}
