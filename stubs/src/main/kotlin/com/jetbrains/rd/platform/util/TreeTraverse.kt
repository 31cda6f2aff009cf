// Stand-in for the host IDE (rd platform): walks trees (of Swing components).
package com.jetbrains.rd.platform.util

import javax.swing.JComponent

object TreeTraverse {
  /** [root] and every component under it, depth first, children taken from [children]. */
  fun descendantsDfs(root: JComponent, children: (JComponent) -> Sequence<JComponent>): Sequence<JComponent> = sequence {
    yield(root)
    children(root).forEach { yieldAll(descendantsDfs(it, children)) }
  }

  /** [node] and its ancestors up to the root, [parent] giving each one's parent. */
  fun <T : Any> pathToRoot(node: T, parent: (T) -> T?): Sequence<T> = generateSequence(node, parent)
}
