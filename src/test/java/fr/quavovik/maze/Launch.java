package fr.quavovik.maze;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's start command, not a test: starts Main under Robolectric, lets the engine run two
 * seconds, then prints the current scene, its menu items and the dialogs showing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Launch {

	@Test
	public void start() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Scene scene = main.getEngine().getScene();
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

	/** The text an item shows: FontSpriteText keeps it in mText, a text item answers getText(). */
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
