package fr.quavovik.maze;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not a test: starts Main under Robolectric, lets the engine run two
 * seconds, then prints the current scene, its menu items and the dialogs showing.
 */
public class Launch extends GameTest {

	@Test
	public void printStartScreen() throws Exception {
		start();
		tick(1);
		Scene scene = engine.getScene();
		System.out.println("Scene: " + scene.getClass().getName());
		for (int i = 0; i < scene.getChildCount(); i++) {
			IEntity child = scene.getChildByIndex(i);
			if (child instanceof IMenuItem)
				System.out.println("  item " + ((IMenuItem) child).getID() + ": " + label(child));
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing())
				continue;
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			TextView text = dialog.findViewById(R.id.txtHelp);
			if (text != null)
				System.out.println(text.getText());
		}
	}

	/** The text an item shows: the first mText field up its classes (FontSpriteText has one, and so does Text, hence a TextMenuItem); an item with none must answer getText(). */
	static String label(Object item) throws ReflectiveOperationException {
		for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField("mText");
				field.setAccessible(true);
				return String.valueOf(field.get(item));
			} catch (NoSuchFieldException e) {
			}
		}
		return String.valueOf(item.getClass().getMethod("getText").invoke(item));
	}
}
