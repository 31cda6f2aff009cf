package com.intellij.cwm

import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue

/** Asserts that [action] stops where a class unpacks its hidden string table, which is empty in this code base
 *  (the first try fails in the class initializer, later ones find the class unusable). */
fun assertStoppedByHiddenStrings(action: () -> Unit) {
  val error = assertThrows(LinkageError::class.java) { action() }
  val chain = generateSequence<Throwable>(error) { it.cause }.toList()
  assertTrue(chain.any { it is StringIndexOutOfBoundsException || "StringIndexOutOfBoundsException" in it.message.orEmpty() }) { error.toString() }
}
