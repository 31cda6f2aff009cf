package com.intellij.ide.session;

/** The description a product's build information is read from; its members are reached only by hidden keys. */
public interface ProductDescriptor {
}
