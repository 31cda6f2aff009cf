package com.intellij.ide.dialog;

import javax.swing.JLabel;

/** The label that folds a panel's details in and out; made by hidden factories. */
public class ExpandLabel extends JLabel {
}
