package app.layout;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import graphlib.base.Graph;
import graphlib.base.Node;
import graphlib.base.NodeList;
import org.junit.jupiter.api.Test;

class CollectionMoveEditTest {
	@Test
	void undoMovesTheNodesBackAndRedoMovesThemAgain() {
		final Graph parent = new Graph();
		final Graph child = new Graph();
		final NodeList nodes = new NodeList();
		nodes.add(new Node(parent));
		nodes.add(new Node(parent));
		parent.moveNodes(nodes, child);
		final CollectionMoveEdit edit = new CollectionMoveEdit(parent, nodes);
		edit.execute();

		edit.undo();
		assertTrue(parent.contains(nodes.get(0)) && parent.contains(nodes.get(1)));
		assertSame(parent, nodes.firstNode().getGraph());

		edit.redo();
		assertTrue(child.contains(nodes.get(0)) && child.contains(nodes.get(1)));
		assertSame(child, nodes.firstNode().getGraph());
	}

	@Test
	void anEmptyNodeListLeavesTheEditANoOp() {
		final Graph parent = new Graph();
		final CollectionMoveEdit edit = new CollectionMoveEdit(parent, new NodeList());
		edit.undo();
		edit.redo();
		assertSame(parent, edit.parent);
	}
}
