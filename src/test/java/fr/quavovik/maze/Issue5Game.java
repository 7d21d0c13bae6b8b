package fr.quavovik.maze;

import android.view.KeyEvent;

import java.lang.reflect.Field;

/** Helpers of the blind and custom level tests (issue 5). */
public abstract class Issue5Game extends GameTest {

	/** The back key, through the activity, then a second of the engine. */
	protected void back() {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tick(1);
	}

	protected static Maze maze() throws ReflectiveOperationException {
		return (Maze) get(null, Main.class, "maze");
	}

	protected static Object get(Object owner, String name) throws ReflectiveOperationException {
		return get(owner, owner.getClass(), name);
	}

	protected static Object get(Object owner, Class<?> c, String name) throws ReflectiveOperationException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
