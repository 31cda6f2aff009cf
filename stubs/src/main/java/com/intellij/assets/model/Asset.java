// Stand-in for the host IDE: a licensed asset of a product (a type; the project reaches its members by hidden keys).
package com.intellij.assets.model;

public interface Asset {
}
