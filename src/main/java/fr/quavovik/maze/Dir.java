package fr.quavovik.maze;

/**
 * Filled by Maze.maze_cell_next, one per unvisited neighbour.
 */
public class Dir{
	public int d;//direction
	public int pc;//index cell at DIR
}
