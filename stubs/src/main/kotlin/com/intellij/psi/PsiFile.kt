// Stand-in for the host IDE: a parsed file. The stand-in host parses nothing.
package com.intellij.psi

import com.intellij.openapi.project.Project

interface PsiFile {
  val name: String
  val project: Project
}
