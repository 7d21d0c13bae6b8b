/*
 * Builds mazes of several sizes and walks their openings breadth-first from the entrance. It then
 * checks cell coordinates, neighbours and sentinel values at the edges of a 5x3 grid.
 */
package fr.quavovik.maze;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;

/** The rules of Maze that the levels rest on. */
public class MazeTest extends GameTest {

	/** Every cell is reachable from the entrance through matching openings, none leads out, and the key is never on a dead end. */
	@Test
	public void mazesAreConnectedAndKeyIsOffDeadEnds() throws Exception {
		start();
		int[][] sizes = { { 2, 2 }, { 2, 2 }, { 2, 2 }, { 2, 2 }, { 2, 2 }, { 2, 2 }, { 3, 2 }, { 3, 2 }, { 2, 5 }, { 5, 7 }, { 5, 7 }, { 19, 10 } };
		for (int[] size : sizes) {
			Maze maze = new Maze(size[0], size[1], main);
			int cells = size[0] * size[1];
			// The entrance is the last cell and the exit is cell 0. For the 3x2 maze, that is 5
			// and 0.
			assertEquals(cells - 1, maze.in);
			assertEquals(0, maze.out);
			boolean[] reached = new boolean[cells];
			Deque<Integer> queue = new ArrayDeque<>();
			queue.add(maze.in);
			reached[maze.in] = true;
			int count = 1;
			while (!queue.isEmpty()) {
				int c = queue.poll();
				for (int d = Maze.N; d <= Maze.E; d++) {
					// Bit d of a cell marks an opening toward direction d. The opposite side is (d
					// + 2) % 4, which pairs N with S and W with E.
					if ((maze.array[c] & 1 << d) == 0)
						continue;
					int next = maze.index_cell_at_dir(c, d);
					assertTrue("opening out of the grid at " + c, next >= 0);
					assertTrue("one-sided opening " + c + "->" + next, (maze.array[next] & 1 << (d + 2) % 4) != 0);
					if (!reached[next]) {
						reached[next] = true;
						count++;
						queue.add(next);
					}
				}
			}
			assertEquals(maze.toString(), cells, count);
			assertFalse(maze.cell_impasse(maze.key));
			// The low four bits hold the openings, so two or more set bits mean the key cell has
			// at least two ways through it.
			assertTrue(Integer.bitCount(maze.array[maze.key] & 15) >= 2);
		}
	}

	/** Coordinates and neighbours at the edges of a 5x3 grid, and the sentinels outside it. */
	@Test
	public void cellsAtEdgesAndSentinels() throws Exception {
		start();
		Maze maze = new Maze(5, 3, main);
		// In a grid 5 wide, cell 14 is x 4, y 2, since 14 = 2*5 + 4. Cell 10 starts row 2 and cell
		// 4 ends row 0.
		assertArrayEquals(new int[] { 4, 2, 0, 0 }, new int[] { maze.cell_x(14), maze.cell_y(14), maze.cell_x(10), maze.cell_y(4) });
		for (int pc : new int[] { -1, -7, 15 }) {
			// The sentinels are -1 for index -1, -2 for any other negative index, and -3 for an
			// index at or past the cell count (15 here).
			int sentinel = pc == -1 ? -1 : pc < 0 ? -2 : -3;
			assertEquals(sentinel, maze.cell_x(pc));
			assertEquals(sentinel, maze.cell_y(pc));
			for (int d = Maze.N; d <= Maze.E; d++)
				assertEquals(-1, maze.index_cell_at_dir(pc, d));
		}
		// corners: outside is -1, inside the neighbour
		assertArrayEquals(new int[] { -1, -1, 5, 1 }, dirs(maze, 0));
		assertArrayEquals(new int[] { -1, 3, 9, -1 }, dirs(maze, 4));
		assertArrayEquals(new int[] { 5, -1, -1, 11 }, dirs(maze, 10));
		assertArrayEquals(new int[] { 9, 13, -1, -1 }, dirs(maze, 14));
		// Direction numbers outside N..E answer -1, like a neighbour outside the grid, and index
		// -1 counts as a dead end.
		assertEquals(-1, maze.index_cell_at_dir(7, 4));
		assertEquals(-1, maze.index_cell_at_dir(7, -1));
		assertTrue(maze.cell_impasse(-1));
	}

	private static int[] dirs(Maze maze, int pc) {
		return new int[] { maze.index_cell_at_dir(pc, Maze.N), maze.index_cell_at_dir(pc, Maze.W), maze.index_cell_at_dir(pc, Maze.S), maze.index_cell_at_dir(pc, Maze.E) };
	}
}
