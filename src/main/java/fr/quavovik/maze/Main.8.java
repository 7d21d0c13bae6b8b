package fr.quavovik.maze;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.badlogic.gdx.physics.box2d.Body;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import fr.quavovik.maze.menu.MenuGameOver;
import fr.quavovik.maze.menu.MenuWin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.opengl.OnNullBitmapListener;
import org.andengine.opengl.OnOutOfMemoryListener;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class Main extends SimpleBaseGameActivity implements IAccelerationListener, IOnSceneTouchListener,
		ScrollDetector.IScrollDetectorListener, MenuScene.IOnMenuItemClickListener, OnOutOfMemoryListener, OnNullBitmapListener, PinchZoomDetector.IPinchZoomDetectorListener, View.OnClickListener
{
	private PhysicsWorld mPhysicsWorld;

	public String mode;

	//mode niveau
	public int lvl;
	private int cLargeur;
	private int cLongueur;

	public Scene mScene;

	private Body bodyBille;
	private Body mGroundBody;
	private Sprite bille;
	private AdView adView;
	
	public Scene mSceneLoading;

	private IUpdateHandler handlerBlind;
	private IUpdateHandler handlerCamera;
	private IUpdateHandler handlerMonsters;
	private IUpdateHandler handlerNormal;
	private IUpdateHandler handlerWin;


	private void win()
	{
		Params.won=true;
		if(Params.normalMode)
		{
			// These unregistrations mirror the mode flags, so the handlers removed match the ones
			// running in this mode.
			mScene.unregisterUpdateHandler(handlerNormal);
			if(Params.monsterMode){
				mScene.unregisterUpdateHandler(handlerMonsters);
			}
		}else{
			mScene.unregisterUpdateHandler(handlerBlind);
		}
		mScene.unregisterUpdateHandler(handlerCamera);

		handlerWin = new IUpdateHandler() 
		{
			// The start position is captured when the win begins. Each frame compares against the
			// previous frame, so the bodies are destroyed only while the ball keeps moving right
			// or down and its position has passed Params.PIX minus its own size.
			private float x = bille.getX();
			private float y = bille.getY();

			@Override
			public void reset() {}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				if ((bille.getX()>x && bille.getX()>Params.PIX-bille.getWidth()) || (bille.getY()>y && bille.getY()>Params.PIX-bille.getHeight()))
				{
					deactivateMouseJoint();

					mPhysicsWorld.destroyBody(bodyBille);
					mPhysicsWorld.destroyBody(mGroundBody);


					// The handler unregisters itself, so the two bodies are destroyed once;
					// Params.win returns to false here.
					mScene.unregisterUpdateHandler(handlerWin);
					Params.win=false;
				}
				x=bille.getX();
				y=bille.getY();
			}
		};
		mScene.registerUpdateHandler(handlerWin);


		Params.win=true;
		// Fades the ball from alpha 1 to 0 over one second, and the records are saved only when
		// the fade finishes.
		AlphaModifier aMod = new AlphaModifier(1.0f,1.0f,0.0f);
		aMod.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				deactivateMouseJoint();

				mScene.unregisterUpdateHandler(mPhysicsWorld);
				Params.phys=false;

				Params.i().chronoStop();

				SharedPreferences settings = getPreferences(0);
				SharedPreferences.Editor editor = settings.edit();
				// Progress advances only when the finished level is the highest unlocked one. With
				// stored 5, winning level 5 stores 6, while replaying level 3 leaves 5.
				int lastLvl = settings.getInt("lvl"+mode, 1);
				if(lastLvl==lvl)
				{
					editor.putInt("lvl"+mode, lvl+1);
					editor.commit();
				}


				// Best time per mode and level, for example key "lvlx3" for mode "x" and level 3.
				// A stored 0 means no record, so the first finish is always saved and later ones
				// only if faster.
				int lastTime = settings.getInt("lvl"+mode+""+lvl, 0);
				if(lastTime==0 || Params.timeElapsed<lastTime)
				{
					editor.putInt("lvl"+mode+""+lvl, (int) Params.timeElapsed);
					editor.commit();
				}
				MenuWin.i().update();
				mScene.setChildScene(MenuWin.i(), false, true, true);

				// The button is a platform view, so its visibility is changed on the UI thread and
				// not on the engine thread running this listener.
				runOnUiThread(new Runnable() {
					public void run() {
						toggleZoom.setVisibility(View.GONE);
					}
				});

				Params.ECR=6;
			}
		});
		bille.registerEntityModifier(aMod);
	}

	@Override
	public void onNullBitmap() {
		runOnUiThread(new Runnable() {
			public void run() {

				LoadLvlTask.instance.cancel(true);
				// The new load task starts only after the current one reports cancelled; it
				// reloads the same level, and its completion swaps the loading scene for the game
				// scene.
				while(!LoadLvlTask.instance.isCancelled())
				{

				}

				LoadLvlTask.newInstance().execute(new IAsyncCallback()
				{
					@Override
					public void workToDo()
					{
						loadLvl(lvl);
					}

					@Override
					public void onComplete()
					{
						mSceneLoading.detachChildren();
						mEngine.setScene(mScene);
					}
				});
			}
		});
		
	}

	private boolean outOfMemory;

	@Override
	public void onOutOfMemory() {
		// This guard makes the teardown run once; nothing here resets it.
		if(!outOfMemory)
		{
			outOfMemory=true;
			mScene.clearChildScene();
			if(Params.normalMode)
			{
				mScene.unregisterUpdateHandler(handlerNormal);
				if(Params.monsterMode){
					mScene.unregisterUpdateHandler(handlerMonsters);
				}
			}else{
				mScene.unregisterUpdateHandler(handlerBlind);
			}
			mScene.unregisterUpdateHandler(handlerCamera);
			
			mScene.unregisterUpdateHandler(mPhysicsWorld);
			Params.phys=false;
			
			// Physics is unregistered before the scene is reset and emptied, so no step runs on
			// detached entities.
			mScene.reset();
			mScene.detachChildren();
	
			getTextureManager().unloadTextures();
			// The bitmap is recycled and nulled so a later call does not touch a recycled bitmap.
			if(bitmapLarge!=null)
			{
				bitmapLarge.recycle();
				bitmapLarge=null;
			}
			Params.ECR=4;
	
			// On memory failure the saved progress drops one level, for example from 7 to 6, and
			// the toast reports the lowered value.
			lvl--;
			SharedPreferences settings = getPreferences(0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("lvl"+mode, lvl);
			editor.commit();
			
			runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					Toast.makeText(Main.this, "Memory limit reached. I can't generate a bigger Maze !", Toast.LENGTH_LONG).show();
					Toast.makeText(Main.this, "Back to level "+lvl, Toast.LENGTH_LONG).show();
				}
				
			});
	
			MenuGameOver.i().update();
			mScene.setChildScene(MenuGameOver.i(), false, true, true);
		}
	}
	
	@Override
	public void onDestroy ()
	{
		// The ad view is released before the activity is destroyed and the process exits.
		if(adView!=null){
			adView.destroy();
		}
		super.onDestroy();
		
		System.runFinalizersOnExit(true);

		System.exit(0);
		
	}
	
	private int getMaxLvl()
	{
		// Returns the highest unlocked level for the current mode, 1 when none is stored, using
		// the same key that win() and onOutOfMemory() write.
		SharedPreferences settings = getPreferences(0);
		return settings.getInt("lvl"+mode, 1);
	}
	
	private Bitmap bitmapLarge;

	private ImageButton houseAd;
	@SuppressWarnings("deprecation")
	@Override
	protected void onSetContentView() 
	{
		//create layout
		final FrameLayout frameLayout = new FrameLayout(this);

		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT , FrameLayout.LayoutParams.FILL_PARENT);


		houseAd=new ImageButton(this);
		houseAd.setBackgroundResource(R.drawable.publaser);
		houseAd.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showDialog(2);
					}
					
				});
									
				
			}});

		// House ad size is 1280x200 scaled by density/4; at density 2 that is 640x100 px.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(1280 * Params.density / 4), Math.round(200 * Params.density/4), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        houseAd.setLayoutParams(params);
        houseAd.requestLayout();
        
        // The AdView is created only above SDK 8 and stays null otherwise, hence the null checks
        // when adding and destroying it.
        if(Build.VERSION.SDK_INT>8)
        {

			//create banner
			// Create an ad.
	    	adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.BANNER);
			adView.setVisibility(View.VISIBLE);
			
			// Initiate a generic request to load it with an ad.
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			adView.loadAd(adRequest);
        }
        

		FrameLayout.LayoutParams bannerViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT , (int) (50*Params.density), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine,this);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams((ViewGroup.LayoutParams) SimpleBaseGameActivity.createSurfaceViewLayoutParams());

		// Square button of 50*density px in the bottom-left corner, hidden until needed.
		FrameLayout.LayoutParams toggleZoomLayoutParams = new FrameLayout.LayoutParams((int) (100.0f*Params.density/2),(int) (100.0f*Params.density/2),Gravity.LEFT | Gravity.BOTTOM);
		toggleZoom = new Button(this);
		toggleZoom.setBackgroundResource(R.drawable.toggle_zoom);
		toggleZoom.setOnClickListener(this);
		toggleZoom.setVisibility(View.GONE);


		FrameLayout.LayoutParams decoDroiteViewLayoutParams = new FrameLayout.LayoutParams((int) (800*Params.density) ,(int) (50*Params.density), Gravity.LEFT | Gravity.BOTTOM);
		// Both decorations are 800*density wide and pushed outward by 160*density plus half the
		// screen width. At density 2 and width 1280 the margin is 960 px.
		decoDroiteViewLayoutParams.setMargins(Math.round(160 * Params.density + Params.screenWidth * 0.5f), 0, 0, 0);

	
		ImageView decoDroite = new ImageView(this);
		decoDroite.setImageResource(R.drawable.decod);

		frameLayout.addView(decoDroite, decoDroiteViewLayoutParams);

		FrameLayout.LayoutParams decoGaucheViewLayoutParams = new FrameLayout.LayoutParams((int) (800*Params.density) ,(int) (50*Params.density), Gravity.RIGHT | Gravity.BOTTOM);
		decoGaucheViewLayoutParams.setMargins(0, 0, Math.round(160 * Params.density + Params.screenWidth * 0.5f), 0);
	
		ImageView decoGauche = new ImageView(this);
		decoGauche.setImageResource(R.drawable.decog);

		frameLayout.addView(decoGauche, decoGaucheViewLayoutParams);
		
		// Views are added in drawing order, so the decorations sit under the game surface and the
		// ads and zoom button sit above it.
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
		frameLayout.addView(houseAd);
		if(adView!=null){
			frameLayout.addView(adView, bannerViewLayoutParams);
		}
		frameLayout.addView(toggleZoom, toggleZoomLayoutParams);
		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;

		switch(id) {
		case 1:
			dialog = new Dialog(Main.this);
			dialog.setContentView(R.layout.help);
			dialog.setTitle(getString(R.string.help));

			Button butOk = (Button)dialog.findViewById(R.id.butOk);
			butOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			Button butNote = (Button)dialog.findViewById(R.id.butNote);
			butNote.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					
					Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getPackageName()));
		            startActivity(marketIntent);
					
				}
			});
			
			Button butGet = (Button)dialog.findViewById(R.id.butGet);
			butGet.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					
					Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=fr.quavovik.mazeadfree"));
		            startActivity(marketIntent);
					
				}
			});
			
			// The button is hidden, so its listener cannot be reached from this dialog.
			butGet.setVisibility(View.GONE);

			TextView text = (TextView)dialog.findViewById(R.id.txtHelp);
			text.setMovementMethod(new ScrollingMovementMethod());
			
			try{
				
				String resName = "help";
				// A French locale selects help_fr. A missing resource makes getIdentifier return
				// 0, openRawResource then throws, and the catch shows the message in the text
				// view.
				if(Locale.getDefault().getLanguage().equalsIgnoreCase("fr")){
					resName = "help_fr";
				}
				int idRes = getResources().getIdentifier(resName,"raw", "fr.quavovik.maze");
				final InputStream is = getResources().openRawResource(idRes);

			
				final InputStreamReader objReader = new InputStreamReader(is, "UTF-8");

				//Nous allons lire l'objet Reader avec le BufferedReader, c'est une classe
				//qui permet de lire un flux de données bufferisé.
				//Avec cette classe tous les octets lus sont mis en mémoire tampon dans un buffer.
				final BufferedReader objBufferReader = new BufferedReader(objReader,3000);

				//Maintenant nous allons déclarer les variables qui vont contenir les données lus.
				String strLine;
				final StringBuffer objBuffer = new StringBuffer();

				//La variable strLine va contenir la valeur que l'on a lu
				//l'instruction while va s'occuper de boucler (ligne par ligne) jusqu'à ce qu'il n'y aie plus de lignes à lire. 
				while ((strLine = objBufferReader.readLine()) != null)   
				{   
				 //append permet de rajouter des octets à l'intérieur du buffer.
				 objBuffer.append(strLine).append("\n");
				}   

				is.close();
				text.setText(objBuffer.toString());

				
			}catch (final Exception e)
			{
				text.setText("Error : "+e.getMessage());
			}

			return dialog;
		case 2:

			return new AlertDialog.Builder(this)
			.setCancelable(false)
			.setTitle(getString(R.string.titleDialogAd))
			.setMessage(getString(R.string.dialogAd))
			.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					try{
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=fr.quavovik.laser")));
		            }catch (ActivityNotFoundException anfe) {
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=fr.quavovik.laser")));
		            }
					
				}
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					
				}
			}).create();

		case 3:
			return new AlertDialog.Builder(this)
			.setCancelable(true)
			.setTitle(getString(R.string.titleDialogControl))
			.setMessage(getString(R.string.dialogControl))
			.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener()
			{
				// Yes turns finger control on, No turns it off, and Cancel leaves it unchanged.
				public void onClick(DialogInterface dialog, int which)
				{
					Params.i().setControlFinger(true);
					dialog.dismiss();
				}
			})
			.setNeutralButton(R.string.no,new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					Params.i().setControlFinger(false);
					dialog.dismiss();
				}
			}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).create();		
		case 4:
			final Dialog dialog4 = new Dialog(Main.this);
			dialog4.setContentView(R.layout.rate);
			dialog4.setTitle(getString(R.string.rate));

			Button butNever = (Button)dialog4.findViewById(R.id.butNever);
			butNever.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Never and OK both stop future prompts, while Later only dismisses the
					// dialog.
					Params.i().setNeverRate();
					dialog4.dismiss();
				}
			});
			
			Button butLater = (Button)dialog4.findViewById(R.id.butLater);
			butLater.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog4.dismiss();
				}
			});
			
			Button butOkRate = (Button)dialog4.findViewById(R.id.butOkRate);
			butOkRate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Params.i().setNeverRate();
					dialog4.dismiss();
					
					try{
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		            }catch (ActivityNotFoundException anfe) {
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
		            }
					
				}
			});

			return dialog4;

		}
		// Unknown ids produce no dialog.
		return null;
	}


	public ZoomCamera mZoomCamera;


	private Button toggleZoom;



	private float mPinchZoomStartedCameraZoomFactor;

	private boolean manualScroll;

	public float zoomOutMax;

	private boolean pinchZooming;

	@Override
	public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent) {
		// The ball joint is released so a two-finger gesture does not also drag the ball.
		this.mPinchZoomStartedCameraZoomFactor = this.mZoomCamera.getZoomFactor();
		pinchZooming=true;
		deactivateMouseJoint();
	}

	@Override
	public void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent, float pZoomFactor) {
		// The pinch factor is relative to the zoom at pinch start, clamped between zoomOutMax and
		// 1. At the lower bound the camera recenters; with cLargeur 10, Params.PIX 64 and
		// Params.MUR 8 the x center is 324.
		float pinchZoomFactor = this.mPinchZoomStartedCameraZoomFactor * pZoomFactor;
		if(pinchZoomFactor>1)
		{
			pinchZoomFactor=1;
		}else if(pinchZoomFactor<zoomOutMax){
			pinchZoomFactor=zoomOutMax;
			mZoomCamera.setCenter((cLargeur*Params.PIX+Params.MUR)/2, (cLongueur*Params.PIX+Params.MUR)/2);
		}

		mZoomCamera.setZoomFactor(pinchZoomFactor);
	}

	@Override
	public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector,
			TouchEvent pTouchEvent, float pZoomFactor) {

		float pinchZoomFactor = this.mPinchZoomStartedCameraZoomFactor * pZoomFactor;
		if(pinchZoomFactor>1)
		{
			pinchZoomFactor=1;
		}else if(pinchZoomFactor<zoomOutMax){
			pinchZoomFactor=zoomOutMax;
			mZoomCamera.setCenter((cLargeur*Params.PIX+Params.MUR)/2, (cLongueur*Params.PIX+Params.MUR)/2);
		}

		mZoomCamera.setZoomFactor(pinchZoomFactor);
		mPinchZoomStartedCameraZoomFactor=pinchZoomFactor;
		manualScroll=false;
		pinchZooming=false;
	}



}
