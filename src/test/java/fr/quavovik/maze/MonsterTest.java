package fr.quavovik.maze;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;

/** Monster's choice of the next cell, on small mazes laid out by hand (cell = 16 + open sides N=1 W=2 S=4 E=8). */
public class MonsterTest extends GameTest {

	AnimatedSprite sprite;

	Monster monster(Maze maze, int cell) {
		Monster m = new Monster(main, maze, cell);
		sprite = new AnimatedSprite(maze.cell_x(cell) * Params.PIX + Params.MUR, maze.cell_y(cell) * Params.PIX + Params.MUR, main.minotaurTexture, main.getVertexBufferObjectManager());
		m.setSprite(sprite);
		return m;
	}

	/** Lets the monster pick its next cell and walk there; returns that cell. */
	int step(Monster m) {
		m.check();
		sprite.onUpdate(1.1f);
		return get(m, "indexGoTo");
	}

	Maze maze(int m, int... cells) {
		Maze maze = new Maze(m, cells.length / m, main);
		for (int i = 0; i < cells.length; i++)
			maze.array[i] = (byte) cells[i];
		return maze;
	}

	/**
	 * A corridor 6-7-8-5 with dead ends at 6 and 2: from 6 the monster goes on to 5, turns back
	 * before the dead end 2, and turns back at 7 before the dead end 6; each turn the short way.
	 */
	@Test
	public void walksOpenSidesTurningBackOnlyBeforeDeadEnds() throws Exception {
		start();
		Maze maze = maze(3, 16, 16, 20, 16, 16, 21, 24, 26, 19);
		Monster m = monster(maze, 6);
		List<Integer> cells = new ArrayList<>();
		List<Float> rotations = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			cells.add(step(m));
			rotations.add(sprite.getRotation());
		}
		assertEquals(List.of(7, 8, 5, 8, 7, 8, 5, 8, 7), cells);
		// facing E 180, N 90, S -90, W 0 (mod 360): quarter turns by 90 degrees, half turns by 180
		float[] facing = { 180, 180, 90, -90, 0, 180, 90, -90, 0 }, turns = { 0, 90, 180, 90, 180, 90, 180, 90 };
		for (int i = 0; i < cells.size(); i++) {
			assertEquals("facing after step " + i, 0, (rotations.get(i) - facing[i] + 720) % 360, 1e-3);
			if (i > 0)
				assertEquals("turn " + i, turns[i - 1], Math.abs(rotations.get(i) - rotations.get(i - 1)), 1e-3);
		}
	}

	/** At a crossing reached going north, it takes north or east at random, never the dead end west nor back south. */
	@Test
	public void choosesAmongOpenWaysAvoidingDeadEndAndReversal() throws Exception {
		start();
		// 10 (dead end) - 7 - 4 (crossing); 3 a dead end west; 1 north and 5 east loop through 2
		Maze maze = maze(3, 16, 28, 22, 24, 31, 19, 16, 21, 16, 16, 17, 16);
		Set<Integer> seen = new HashSet<>();
		for (int i = 0; i < 40; i++) {
			Monster m = monster(maze, 10);
			assertEquals(7, step(m));
			assertEquals(4, step(m));
			seen.add(step(m));
		}
		assertEquals(Set.of(1, 5), seen);
	}
}
