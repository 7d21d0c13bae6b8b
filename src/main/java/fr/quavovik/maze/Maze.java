/*
 * Generates a perfect maze on an m by n grid with an iterative depth-first backtracker. Each byte
 * of array holds the open-side bits N, W, S and E plus a visited bit, and cell index is y * m + x.
 * The constructor carves from a random cell, then picks a key cell that is not a dead end. While
 * carving in normal mode, each finished cell draws its walls onto main's HUD and updates main's
 * progress. The index helpers return -1 for anything off the grid, which the carving loop and
 * neighbour checks use to mean blocked.
 */
package fr.quavovik.maze;

import java.util.Arrays;
import java.util.Random;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Maze {
	/**
	 * Each CELL_ bit equals 1 << its direction constant (N 0, W 1, S 2, E 3), which lets carving
	 * write 1 << dir, and opposite directions are always 2 apart.
	 */
	public static final byte CELL_E = 1 << 3;
	public static final byte CELL_N = 1 << 0;
	public static final byte CELL_S = 1 << 2;
	public static final byte CELL_W = 1 << 1;

	/* Traversal state */
	public static final byte CSTATE = 1 << 4;

	public static final int E = 3;
	public static final int N = 0;
	public static final int S = 2;

	public static final int W = 1;
	private Main main;

	byte[] array;// bits N,W,S,E ouverts + cellstate

	int in;
	public int m;

	public int n;
	int out;

	int key;

	Random rand;

	public Maze(int m, int n, Main main) {
		this.main = main;
		array = new byte[m * n];
		Arrays.fill(array, (byte) 0);
		rand = new Random();
		this.m = m;
		this.n = n;
		in = m * n - 1;
		out = 0;
		maze_cell_next(maze_rand_cell());
		do {
			// The key lands either in the low-x half with the high-y half, or the reverse; m and n
			// must each be at least 2, because Random.nextInt(0) throws.
			if (rand.nextInt(2) == 0) {// 2 possibilités
				key = index_cell_at_xy(rand.nextInt(m / 2),
						n / 2 + rand.nextInt(n / 2));
			} else {
				key = index_cell_at_xy(m / 2 + rand.nextInt(m / 2),
						rand.nextInt(n / 2));
			}
		} while (cell_impasse(key));
	}

	/**
	 * A -1 input passes straight through, other negatives give -2 and indices past the grid give
	 * -3, so callers only need to test for a negative result. For example, with m = 5, pc 12 gives
	 * x 2 (and cell_y gives 2).
	 */
	int cell_x(int pc) {
		if (pc == -1)
			return -1;
		else if (pc < 0)
			return -2;
		else if (pc >= m * n)
			return -3;
		else
			return pc % m;
	}

	int cell_y(int pc) {
		if (pc == -1)
			return -1;
		else if (pc < 0)
			return -2;
		else if (pc >= m * n)
			return -3;
		else
			return pc / m;
	}

	int index_cell_at_xy(int x, int y) {
		if (x < 0 || x >= m || y < 0 || y >= n)
			return -1;
		return m * y + x;
	}

	/**
	 * For example, with m = 5, pc 12 and E give (3,2), which is index 13; from x 4, E gives x 5,
	 * and index_cell_at_xy turns that into -1.
	 */
	int index_cell_at_dir(int pc, int dir) {
		if (pc == -1 || dir < N || dir > E)
			return -1;
		int x = cell_x(pc);
		if (x < 0)
			return -1;
		int y = cell_y(pc);
		if (y < 0)
			return -1;
		if (dir == N)
			y--;
		else if (dir == W)
			x--;
		else if (dir == S)
			y++;
		else if (dir == E)
			x++;
		return index_cell_at_xy(x, y);
	}

	boolean cell_at_dir_impasse(int pc, int dir) {
		return cell_impasse(index_cell_at_dir(pc, dir));
	}

	/**
	 * A dead end is a visited cell with exactly one open side, so 0x11 (visited, open north)
	 * counts. Off-grid counts as a dead end as well, and so does an unvisited cell only if it has
	 * no visited bit, which never matches.
	 */
	boolean cell_impasse(int pc) {
		if (pc == -1)
			return true;
		return (array[pc] == (CSTATE | CELL_N) || array[pc] == (CSTATE | CELL_E)
				|| array[pc] == (CSTATE | CELL_S) || array[pc] == (CSTATE | CELL_W));
	}

	private int maze_rand_cell() {
		return index_cell_at_xy(rand.nextInt(m), rand.nextInt(n));
	}

	/**
	 * Depth-first carving: the history stack holds the path so far, moving forward pushes, and
	 * reaching a cell with no unvisited neighbour pops back.
	 */
	public void maze_cell_next(int pc) {
		Dir[] dirs = { new Dir(), new Dir(), new Dir(), new Dir() };
		int[] history = new int[m * n];
		int h = 0;
		history[h++] = array[pc];
		VertexBufferObjectManager vertexBufferObjectManager = main
				.getVertexBufferObjectManager();
		int PIX = Params.PIX;
		int MUR = Params.MUR;
		float zoomOutMax = main.zoomOutMax;
		int countProgress = 0;
		int maxProgress = m * n;
		for (;;) {
			countProgress++;
			array[pc] |= CSTATE; /* mark cell as visited */
			int c = 0;

			for (int dir = N; dir <= E; dir++) {
				int npc = index_cell_at_dir(pc, dir);
				if (npc != -1 && (array[npc] & CSTATE) == 0) {
					dirs[c].d = dir;
					dirs[c++].pc = npc;
				}
			}

			// Only a finished cell draws walls. It draws its top wall when in the first row and
			// its left wall when in the first column, plus its south and east walls when they are
			// closed, so each inner wall is drawn once, by the cell to its north or west.
			if (c == 0) {
				/* current head has no next unvisited cells */
				if (Params.normalMode) {
					// Murs
					if (pc < m) {
						main.hud.attachChild(new Rectangle(cell_x(pc) * PIX
								* zoomOutMax, cell_y(pc) * PIX * zoomOutMax,
								PIX * zoomOutMax, MUR * zoomOutMax,
								vertexBufferObjectManager));
					}
					if (pc % m == 0) {
						main.hud.attachChild(new Rectangle(cell_x(pc) * PIX
								* zoomOutMax, cell_y(pc) * PIX * zoomOutMax,
								MUR * zoomOutMax, PIX * zoomOutMax,
								vertexBufferObjectManager));
					}
					if ((array[pc] & CELL_S) == 0) {
						main.hud.attachChild(new Rectangle(cell_x(pc) * PIX
								* zoomOutMax, (cell_y(pc) * PIX + PIX)
								* zoomOutMax, PIX * zoomOutMax, MUR
								* zoomOutMax, vertexBufferObjectManager));
					}
					if ((array[pc] & CELL_E) == 0) {
						main.hud.attachChild(new Rectangle((cell_x(pc) * PIX + PIX)
								* zoomOutMax, cell_y(pc) * PIX * zoomOutMax,
								MUR * zoomOutMax, PIX * zoomOutMax,
								vertexBufferObjectManager));
					}
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Progress runs from 5 upward by the share of iterations done; for example, with
				// 100 cells and 50 iterations it is 5 + 500 / 100 = 10.
				main.progress = 5 + countProgress * 10 / maxProgress;
				main.updateProgress();
				// pop next head
				if (h == 0)
					break;
				pc = history[--h];
			} else {
				/* move to a random neighbour */
				c = c == 1 ? 0 : rand.nextInt(c);

				int npc = dirs[c].pc;
				int dir = dirs[c].d;

				/* carve a path to it */
				array[pc] |= 1 << dir; // cell pc direction dir ouverte
				array[npc] |= 1 << ((dir + 2) % 4);

				history[h++] = pc;
				pc = npc;
			}
		}
		return;

	}

	/**
	 * Prints the raw bytes with the visited bit included, so a carved cell open north and east
	 * shows as 25.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Maze : ");
		for (int i = 0; i < array.length; i++) {
			sb.append(array[i] + ",");
		}
		return sb.toString();
	}

}
