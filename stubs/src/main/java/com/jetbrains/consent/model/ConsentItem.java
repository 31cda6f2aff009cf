// Stand-in for the host IDE: one item of the consent model (its name and icons are read only by hidden keys).
package com.jetbrains.consent.model;

public interface ConsentItem {
}
