package com.intellij.ide.session;

import org.junit.jupiter.api.Test;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ProductBuildInfoTest {
  // No build is read from a product's description: ProductBuildInfo's hidden string table (its date format among
  // it) is empty, so making one fails in its class initialiser (listed in the README among the hidden-string classes).
  @Test
  void buildInfoStopsAtTheHiddenStringTable() {
    Throwable thrown = assertThrows(ExceptionInInitializerError.class,
                                    () -> new ProductBuildInfo(new ProductDescriptor() { }, (short) 0, 0, 0, null, new File(".")));
    assertInstanceOf(StringIndexOutOfBoundsException.class, thrown.getCause());
  }
}
