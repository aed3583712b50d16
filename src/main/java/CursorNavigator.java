import java.util.Vector;

/**
 * This class handles the game's cursor navigation between items on the
 * game board.  It is an implementation of basic movement between the
 * different game board parts.
 *
 * Key codes: 0 left, 1 right, 2 up, 3 down.
 */
public final class CursorNavigator {
	
	/**
	 * Offset array, used to access items surrounding another item.
	 */
	private static final int[] offsets = new int[] { 0, -1, 1 };
	
	/**
	 * Reference to the palette representing the current game.
	 */
	private final Palette map;
	
	/**
	 * Reference to the game cursor.
	 */
	private final Cursor board;
	
	/**
	 * Creates a new CursorNavigator, using the specified game palette and cursor.
	 */
	public CursorNavigator(Palette map, Cursor board) {
		this.map = map;
		this.board = board;
	}
	
	/**
	 * Moves the cursor according to the key press state.
	 */
	public final void moveCursor() {
		// Vertical and horizontal moves can both apply in one call, so two held keys give a
		// diagonal step. Up wins over down, and left wins over right.
		final boolean MOVING = KeyInput.isPressed(2)
			|| KeyInput.isPressed(3)
			|| KeyInput.isPressed(0)
			|| KeyInput.isPressed(1);
		
		if (!MOVING) {
			return;
		}
		
		// check vertical movements.
		if (KeyInput.isPressed(2)) {
			board.move(0, -1);
		}
		else if (KeyInput.isPressed(3)) {
			board.move(0, 1);
		}
		
		if (KeyInput.isPressed(0)) {
			board.move(-1, 0);
		}
		else if (KeyInput.isPressed(1)) {
			board.move(1, 0);
		}
	}
	
	/**
	 * Finds the nearest node to the current node in the direction of the arrow keys.
	 */
	public final Node findNearestNode(Vector nodes, Node node) {
		// default behavior is to do nothing (stay on the same node)
		Node best = node;
		
		if (!(KeyInput.isJustPressed(0) || KeyInput.isJustPressed(1)
				|| KeyInput.isJustPressed(2) || KeyInput.isJustPressed(3)))
		{
			// True when arrow keys aren't pressed.
			return best;
		}
			
		final int topcol = board.columnOf(node);
		final int toprow = board.rowOf(node);
		// This start value is larger than any squared distance up to 316 steps (316 * 316 =
		// 99856). A candidate 317 or more steps away is never picked.
		int bestdist = 100000;
		
		for (int i = 0; i < nodes.size(); i++) {
			Node loop = (Node)nodes.elementAt(i);
			if (loop == node) {
				// Skip the current node.
				continue;
			}
			
			int col = board.columnOf(loop);
			int row = board.rowOf(loop);
			
			// Squared grid distance from the current node.
			int diffcols = Math.abs(col - topcol);
			int diffrows = Math.abs(row - toprow);
			// This is the Manhattan distance squared. Squaring keeps the order of distances, so
			// the result matches a plain Manhattan comparison below the cap.
			int dist = diffcols+diffrows;
			int sqdist = dist * dist;
			
			// Only one direction is used per call. If several keys were just pressed, the order is
			// left, right, up, down.
			if (KeyInput.isJustPressed(0)) {
				if (col < topcol) {
					// The comparison is strict, so on a tie the earlier node in the vector is
					// kept. Any node with a smaller column counts, however far away its row is.
					if (sqdist < bestdist) {
						bestdist = sqdist;
						best = loop;
					}
				}
			}
			else if (KeyInput.isJustPressed(1)) {
				if (col > topcol) {
					if (sqdist < bestdist) {
						bestdist = sqdist;
						best = loop;
					}
				}
			}
			else if (KeyInput.isJustPressed(2)) {
				if (row < toprow) {
					if (sqdist < bestdist) {
						bestdist = sqdist;
						best = loop;
					}
				}
			}
			else if (KeyInput.isJustPressed(3)) {
				if (row > toprow) {
					if (sqdist < bestdist) {
						bestdist = sqdist;
						best = loop;
					}
				}
			}
		}
		
		return best;
	}
	
	/**
	 * Finds the nearest link to the current link in the direction of the arrow keys.
	 */
	public final Link findNearestLink(Vector links, Link link) {
		// default behavior is to do nothing (stay on the same link)
		Link best = link;
		
		if (!(KeyInput.isJustPressed(0) || KeyInput.isJustPressed(1)
				|| KeyInput.isJustPressed(2) || KeyInput.isJustPressed(3)))
		{
			// True when arrow keys aren't pressed.
			return best;
		}
		
		final Node ea = link.getNode(0);
		final Node eb = link.getNode(1);
		
		// This is the integer midpoint of the two end nodes, truncated: columns 3 and 4 give 3.
		// Two links whose midpoints truncate to the same column are never left or right of each
		// other.
		final int topcol = (board.columnOf(ea) + board.columnOf(eb))/2;
		final int toprow = (board.rowOf(ea) + board.rowOf(eb))/2;
		int bestdist = 100000;
		
		for (int i = 0; i < links.size(); i++) {
			Link loop = (Link)links.elementAt(i);
			if (loop == link) {
				// Skip the current link.
				continue;
			}
			
			final Node na = loop.getNode(0);
			final Node nb = loop.getNode(1);
			
			int col = (board.columnOf(na) + board.columnOf(nb))/2;
			int row = (board.rowOf(na) + board.rowOf(nb))/2;
			
			// Squared grid distance between the link midpoints.
			int diffcols = Math.abs(col - topcol);
			int diffrows = Math.abs(row - toprow);
			int dist = diffcols+diffrows;
			int sqdist = dist * dist;
			
			if (KeyInput.isJustPressed(0)) {
				if (col < topcol) {
					if (sqdist < bestdist) {
						bestdist = sqdist;
						best = loop;
					}
				}
			}
			else if (KeyInput.isJustPressed(1)) {
				if (col > topcol) {
					if (sqdist < bestdist) {
						bestdist = sqdist;
						best = loop;
					}
				}
			}
			else if (KeyInput.isJustPressed(2)) {
				if (row < toprow) {
					if (sqdist < bestdist) {
						bestdist = sqdist;
						best = loop;
					}
				}
			}
			else if (KeyInput.isJustPressed(3)) {
				if (row > toprow) {
					if (sqdist < bestdist) {
						bestdist = sqdist;
						best = loop;
					}
				}
			}
		}
		
		return best;
	}
	
	/**
	 * Moves the game cursor according to the arrow keyboard input.  If there
	 * is no input, this method just returns the last item.
	 */
	public final Item stepCursor(Item last) {
		// default behavior: no movement happens.
		Item best = last;
		
		if (!(KeyInput.isJustPressed(0) || KeyInput.isJustPressed(1)
				|| KeyInput.isJustPressed(2) || KeyInput.isJustPressed(3)))
		{
			// True when arrow keys aren't pressed.
			return best;
		}
		
		// The search starts on the line one column or row away from last. The result falls back to
		// last when nothing is found there.
		int tcol = last.col;
		int trow = last.row;
		
		if (KeyInput.isJustPressed(0)) {
			tcol--;
			best = searchHorizontal(tcol, trow);
		}
		else if (KeyInput.isJustPressed(1)) {
			tcol++;
			best = searchHorizontal(tcol, trow);
		}
		else if (KeyInput.isJustPressed(2)) {
			trow--;
			best = searchVertical(tcol, trow);
		}
		else if (KeyInput.isJustPressed(3)) {
			trow++;
			best = searchVertical(tcol, trow);
		}
		
		if (best == null) {
			// No item found in that direction; stay on the last item.
			return last;
		}
		else {
			return best;
		}
	}
	
	/**
	 * Searches the given column, around the given row, for a reachable item
	 * when the user pushes LEFT or RIGHT on the D-pad.
	 */
	private Item searchHorizontal(int tcol, int trow) {
		// Rows are tried in the order trow, trow - 1, trow + 1. For example, a target of column 3,
		// row 2 checks rows 2, 1, then 3.
		for (int j = 0; j < offsets.length; j++) {
			Item loop = map.getItem(tcol, trow + offsets[j]);
			// Items of kind -2 are passed over as if the cell were empty.
			if (loop != null && loop.kind != -2) {
				return loop;
			}
		}
		
		return null;
	}
	
	/**
	 * Searches the given row, around the given column, for a reachable item
	 * when the user pushes UP or DOWN on the D-pad.
	 */
	private Item searchVertical(int tcol, int trow) {
		for (int j = 0; j < offsets.length; j++) {
			Item loop = map.getItem(tcol + offsets[j], trow);
			if (loop != null && loop.kind != -2) {
				return loop;
			}
		}
		
		return null;
	}
	
	/**
	 * Moves the unit to an adjacent node according to the arrow keys and
	 * returns the node it ends on.  Without arrow input the current node is
	 * returned unchanged.
	 */
	public static Node advanceUnit(Context unit) {
		Node ns = unit.getNode();
		
		if (!(KeyInput.isJustPressed(0) || KeyInput.isJustPressed(1)
				|| KeyInput.isJustPressed(2) || KeyInput.isJustPressed(3)))
		{
			// True when arrow keys aren't pressed.
			return ns;
		}
		
		// The parity of the node decides whether a move follows a link or
		// passes through a neighbouring item.
		final boolean isline = ns.getParity() % 2 == 0;
		
		// Left follows link 2 only on odd parity, and right follows link 1 only on even parity. On
		// the other parity the move goes through the item beside the node to its node 5 (left) or
		// node 2 (right). Items of kind -2 block the move.
		if (KeyInput.isJustPressed(0)) {
			if (!isline) {
				Link next = ns.getLink(2);
				if (next != null) {
					ns = next.getOther(ns);
				}
			}
			else {
				Item around = ns.getItemAt(2);
				if (around != null && around.kind != -2) {
					ns = around.getNode(5);
				}
			}
		}
		else if (KeyInput.isJustPressed(1)) {
			if (isline) {
				Link next = ns.getLink(1);
				if (next != null) {
					ns = next.getOther(ns);
				}
			}
			else {
				Item around = ns.getItemAt(1);
				if (around != null && around.kind != -2) {
					ns = around.getNode(2);
				}
			}
		}
		else if (KeyInput.isJustPressed(2)) {
			Link nbknode = ns.getLink(0);
			if (nbknode != null) {
				ns = nbknode.getOther(ns);
			}
		}
		else if (KeyInput.isJustPressed(3)) {
			// Down uses link 2 on even parity and link 1 on odd parity. Up always uses link 0.
			final int linknum = isline ? 2 : 1;
			
			Link nbknode = ns.getLink(linknum);
			if (nbknode != null) {
				ns = nbknode.getOther(ns);
			}
		}
		
		// The node is stored even when no move happened, so the unit always ends on the returned
		// node.
		unit.setNode(ns);
		return ns;
	}
	
}
