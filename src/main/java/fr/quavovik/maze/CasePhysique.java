/*
 * Groups one cell's wall rectangles with their physics bodies, sized for three walls.
 */
package fr.quavovik.maze;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.ArrayList;

import org.andengine.entity.primitive.Rectangle;

public class CasePhysique {

	public ArrayList<Rectangle> murs = new ArrayList<Rectangle>(3);
	public Body[] bodies = new Body[3];
}
