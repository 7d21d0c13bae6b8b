/*
 * Walks a sprite from cell to cell through a Maze. setSprite must run first, and then check is
 * called repeatedly. Each time the sprite reaches its target, check picks a random open neighbour
 * that is neither a dead end nor back the way it came, reverses only when nothing else is left,
 * and registers a move and a shortest turn. An invisible rectangle is kept at the sprite's
 * position.
 */
package fr.quavovik.maze;

import java.util.Random;

import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;

public class Monster {

	private Maze maze;
	public Rectangle rectangle;
	private AnimatedSprite sprite;
	private Main main;
	private int index, indexGoTo, DIR;
	private float xGoTo, yGoTo;
	private Random rand;
	private boolean firstMove;

	public Monster(Main main, Maze maze, int index) {
		this.main = main;
		this.maze = maze;
		this.index = index;
		this.indexGoTo = index;
		rand = new Random();
	}

	public void check() {
		rectangle.setPosition(sprite.getX(), sprite.getY());
		// The turn logic acts only once the sprite sits exactly on the target coordinates; until
		// then, only the rectangle is moved.
		if (sprite.getX() == xGoTo && sprite.getY() == yGoTo) {
			index = indexGoTo;

			int[] possibilites = new int[3];
			int[] directions = new int[3];
			int count = 0;
			int cell = maze.array[index];

			// A side qualifies only if it is open in this cell, leads to a neighbour that is not a
			// dead end, and is not the reverse of the current heading DIR.
			if (!maze.cell_at_dir_impasse(index, Maze.N) && DIR != Maze.S
					&& (cell & Maze.CELL_N) != 0) {
				possibilites[count] = maze.index_cell_at_dir(index, Maze.N);
				directions[count] = Maze.N;
				count++;
			}
			if (!maze.cell_at_dir_impasse(index, Maze.E) && DIR != Maze.W
					&& (cell & Maze.CELL_E) != 0) {
				possibilites[count] = maze.index_cell_at_dir(index, Maze.E);
				directions[count] = Maze.E;
				count++;
			}
			if (!maze.cell_at_dir_impasse(index, Maze.S) && DIR != Maze.N
					&& (cell & Maze.CELL_S) != 0) {
				possibilites[count] = maze.index_cell_at_dir(index, Maze.S);
				directions[count] = Maze.S;
				count++;
			}
			if (!maze.cell_at_dir_impasse(index, Maze.W) && DIR != Maze.E
					&& (cell & Maze.CELL_W) != 0) {
				possibilites[count] = maze.index_cell_at_dir(index, Maze.W);
				directions[count] = Maze.W;
				count++;
			}
			// impasse
			if (count == 0) {
				// When no side qualifies, the monster turns back, opposite to DIR; the default
				// branch covers W, which reverses to E.
				switch (DIR) {
				case Maze.N:
					possibilites[count] = maze.index_cell_at_dir(index, Maze.S);
					directions[count] = Maze.S;
					break;
				case Maze.E:
					possibilites[count] = maze.index_cell_at_dir(index, Maze.W);
					directions[count] = Maze.W;
					break;
				case Maze.S:
					possibilites[count] = maze.index_cell_at_dir(index, Maze.N);
					directions[count] = Maze.N;
					break;
				default:
					possibilites[count] = maze.index_cell_at_dir(index, Maze.E);
					directions[count] = Maze.E;
					break;
				}
				count++;
			}

			// random choice
			int i = rand.nextInt(count);
			indexGoTo = possibilites[i];
			int fromDIR = DIR;
			DIR = directions[i];

			// On the first move, the rotation is set absolutely from the new heading, and fromDIR
			// is made equal to DIR so the rotation step below turns by 0.
			if (firstMove) {
				firstMove = false;
				fromDIR = DIR;
				switch (DIR) {
				case Maze.N:
					sprite.setRotation(90);
					break;
				case Maze.W:
					sprite.setRotation(0);
					break;
				case Maze.S:
					sprite.setRotation(-90);
					break;
				case Maze.E:
					sprite.setRotation(180);
					break;
				}
			}

			// move
			xGoTo = maze.cell_x(indexGoTo) * Params.PIX + Params.MUR;
			yGoTo = maze.cell_y(indexGoTo) * Params.PIX + Params.MUR;
			// Level is capped at 40, so the move takes from 1 s down to 1 - 40/54, about 0.26 s;
			// at level 10 it takes about 0.815 s.
			float deltaLvl = (main.lvl > 40 ? 40 : main.lvl) / 54f;
			sprite.registerEntityModifier(new MoveModifier(1 - deltaLvl, sprite
					.getX(), xGoTo, sprite.getY(), yGoTo));

			// rotation la plus courte
			float rotationBy = (fromDIR - DIR) * 90;
			if (rotationBy == 270)
				rotationBy = -90;
			else if (rotationBy == -270)
				rotationBy = 90;
			RotationByModifier modRot = new RotationByModifier(0.27f, rotationBy);
			sprite.registerEntityModifier(modRot);
		}
	}

	public void setSprite(AnimatedSprite sprite) {
		this.sprite = sprite;

		// The rectangle takes the sprite's scaled size at alpha 0, and check moves it onto the
		// sprite.
		rectangle = new Rectangle(sprite.getScaleX(), sprite.getScaleY(),
				sprite.getWidthScaled(), sprite.getHeightScaled(),
				main.getVertexBufferObjectManager());
		rectangle.setAlpha(0);
		main.mScene.attachChild(rectangle);

		xGoTo = sprite.getX();
		yGoTo = sprite.getY();
		// Starting with S as heading excludes north on the first check unless nothing else is
		// open.
		DIR = Maze.S;
		firstMove = true;
	}

}
