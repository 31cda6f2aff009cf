// Stand-in for the host IDE: a dialog that shows its center panel above a row of OK/Cancel buttons in a Swing
// JDialog; closing the window is a cancel.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public abstract class DialogWrapper {
  public enum IdeModalityType { IDE, PROJECT, MODELESS }

  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  private static final Map<Window, DialogWrapper> OPEN = new WeakHashMap<>();

  private final JDialog dialog;
  private final JPanel contentPanel = new JPanel(new BorderLayout());
  private final Map<Action, JButton> buttons = new IdentityHashMap<>();
  private final Disposable disposable = Disposer.newDisposable("DialogWrapper");
  private Action okAction;
  private Action cancelAction;
  private int exitCode = CANCEL_EXIT_CODE;

  protected DialogWrapper(boolean canBeParent) {
    this(null, canBeParent, IdeModalityType.IDE);
  }

  protected DialogWrapper(Project project, boolean canBeParent, IdeModalityType modalityType) {
    dialog = new JDialog((Window) null, modalityType == IdeModalityType.MODELESS
                                        ? java.awt.Dialog.ModalityType.MODELESS
                                        : java.awt.Dialog.ModalityType.APPLICATION_MODAL);
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        doCancelAction(e);
      }
    });
    dialog.setContentPane(contentPanel);
    synchronized (OPEN) {
      OPEN.put(dialog, this);
    }
    createDefaultActions();
  }

  protected abstract JComponent createCenterPanel();

  /** Builds the dialog's content: the center panel and the south panel with the buttons. */
  protected void init() {
    JComponent center = createCenterPanel();
    if (center != null) contentPanel.add(center, BorderLayout.CENTER);
    JComponent south = createSouthPanel();
    if (south != null) contentPanel.add(south, BorderLayout.SOUTH);
    contentPanel.setBorder(createContentPaneBorder());
  }

  protected void createDefaultActions() {
    okAction = new AbstractAction("OK") {
      @Override
      public void actionPerformed(ActionEvent e) {
        doOKAction();
      }
    };
    ActionListener cancel = createCancelAction();
    cancelAction = new AbstractAction("Cancel") {
      @Override
      public void actionPerformed(ActionEvent e) {
        cancel.actionPerformed(e);
      }
    };
  }

  protected ActionListener createCancelAction() {
    return e -> doCancelAction();
  }

  protected JComponent createSouthPanel() {
    List<JButton> right = new ArrayList<>();
    for (Action action : new Action[]{okAction, cancelAction}) {
      JButton button = new JButton(action);
      buttons.put(action, button);
      right.add(button);
    }
    return createSouthPanel(List.of(), right, false);
  }

  protected JPanel createSouthPanel(List<? extends JButton> leftSideButtons, List<? extends JButton> rightSideButtons,
                                    boolean addHelpToLeftSide) {
    JPanel south = new JPanel(new BorderLayout());
    JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel additional = createSouthAdditionalPanel();
    if (additional != null) left.add(additional);
    leftSideButtons.forEach(left::add);
    JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    rightSideButtons.forEach(right::add);
    south.add(left, BorderLayout.WEST);
    south.add(right, BorderLayout.EAST);
    return south;
  }

  protected JPanel createSouthAdditionalPanel() {
    return null;
  }

  protected Border createDefaultBorder() {
    return BorderFactory.createEmptyBorder(8, 12, 8, 12);
  }

  protected Border createContentPaneBorder() {
    return createDefaultBorder();
  }

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  public void show() {
    dialog.pack();
    dialog.setLocationRelativeTo(null);
    JComponent focused = getPreferredFocusedComponent();
    if (focused != null) focused.requestFocusInWindow();
    dialog.setVisible(true);
  }

  public boolean showAndGet() {
    show();
    return isOK();
  }

  protected void doOKAction() {
    if (okAction.isEnabled()) close(OK_EXIT_CODE);
  }

  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }

  public void doCancelAction(AWTEvent source) {
    doCancelAction();
  }

  public void close(int exitCode) {
    this.exitCode = exitCode;
    dialog.dispose();
    Disposer.dispose(disposable);
  }

  public void close(int exitCode, boolean isOk) {
    close(exitCode);
  }

  /** The dialog that holds the focus, or that a focused window belongs to. */
  public static DialogWrapper findInstanceFromFocus() {
    Window window = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
    synchronized (OPEN) {
      for (; window != null; window = window.getOwner()) {
        DialogWrapper wrapper = OPEN.get(window);
        if (wrapper != null) return wrapper;
      }
    }
    return null;
  }

  public int getExitCode() {
    return exitCode;
  }

  public boolean isOK() {
    return exitCode == OK_EXIT_CODE;
  }

  public Action getOKAction() {
    return okAction;
  }

  public Action getCancelAction() {
    return cancelAction;
  }

  public void setOKButtonText(String text) {
    okAction.putValue(Action.NAME, text);
  }

  public void setCancelButtonText(String text) {
    cancelAction.putValue(Action.NAME, text);
  }

  protected JButton getButton(Action action) {
    return buttons.get(action);
  }

  public Disposable getDisposable() {
    return disposable;
  }

  public Container getContentPane() {
    return dialog.getContentPane();
  }

  public JComponent getContentPanel() {
    return contentPanel;
  }

  public Window getWindow() {
    return dialog;
  }

  public JRootPane getRootPane() {
    return dialog.getRootPane();
  }

  public void setTitle(String title) {
    dialog.setTitle(title);
  }

  public void setSize(int width, int height) {
    dialog.setSize(width, height);
  }

  public void setResizable(boolean resizable) {
    dialog.setResizable(resizable);
  }

  /** No automatic resizing here. */
  public void setAutoAdjustable(boolean autoAdjustable) {
  }
}
