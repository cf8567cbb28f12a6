/*
 * Hosts a book engine reached through TBMFacade.getInstance() inside an Android activity that
 * subclasses must finish. onCreate makes the engine window the content, shows a full-screen splash
 * and starts BookLoaderTask. That task initialises the engine, loads the book and metadata plists,
 * merges the publication menu scenes into the book data and loads the book in the background. Back
 * on the UI thread it starts the engine, adds the bands, the promo button and the options menu,
 * then fades the splash out and runs push registration. Lifecycle and focus callbacks pause and
 * resume the engine through the shared flags isPaused, isOnExit and passedOnStart. Exit goes
 * through the subclass's exitRoutine and ExitTask, which frees engine resources before finishing
 * the activity.
 */
package com.tb.touchybooksstandalone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gi.androidutilities.net.download.DownloadFile;
import com.gi.androidutilities.tools.device.DeviceLanguage;
import com.gi.androidutilities.tools.device.DeviceStateManager;
import com.gi.androidutilities.tools.images.BitmapUtils;
import com.gi.androidutilities.tools.log.LogUtils;
import com.gi.androidutilitiesretro.CustomFragmentActivity;
import com.gi.androidutilitiesretro.gui.dialog.DialogShowListener;
import com.gi.androidutilitiesretro.gui.model.ButtonSpec;
import com.gi.androidutilitiesretro.gui.model.TextSpec;
import com.gi.pushlibrary.PushManager;
import com.gi.pushlibrary.config.PushConfig;
import com.gi.touchyBooks.menu.TouchyBooksMenu;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.facade.TBMFacadeTypes;
import com.gi.touchybooksmotor.facade.delegate.TBMFacadeDelegate;
import com.gi.touchybooksmotor.managers.ReadModeManager;
import com.gi.touchybooksmotor.views.EbookWindow;
import com.tb.touchybooksstandalone.bands.BandsResource;
import com.tb.touchybooksstandalone.helpers.BandsHelper;
import com.tb.touchybooksstandalone.helpers.CommandHelper;
import com.tb.touchybooksstandalone.multilang.PTSMultilangBookMenu;
import com.tb.touchybooksstandalone.stores.manager.StoreManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.PlistParser;
import org.json.JSONObject;

/**
 * Every pause, resume and load call goes to the single TBMFacade instance, so this activity, its
 * inner tasks and its listeners all act on the same engine state.
 */
@SuppressLint("NewApi")
public abstract class PTBaseAppDelegate extends CustomFragmentActivity implements TBMFacadeDelegate {
	
	//ONCREATE
	/**
	 * Se llama a este método cuando se crea la actividad del libro. Se crea la ventana del libro, se muestra el Splash
	 * y se lanza la carga del libro.
	 *  
	 * Si se produce cualquier excepcion se sale de la aplicacion.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception thrown during setup, from the engine, the store or the loader launch, ends
		// in the subclass's exitRoutine instead of leaving a half-built screen.
		try {		
			// Set first so that later steps in this method see the activity in the inherited
			// context field.
			context = this;		

			LogUtils.log("Standalone","***************************INICIO  ONCREATE");
			//OnCreate nativo de la aplicacion
			super.onCreate(savedInstanceState);
			///////////////////////////////////////////
			//Instanciamos la ventana del libro y la cargamos en la ventana
			ebookWindow=TBMFacade.getInstance().createEbookWindow(PTBaseAppDelegate.this);
		
			// The engine window becomes the content view before the splash is shown, so the splash
			// dialog covers it while the book loads.
			setContentView(ebookWindow);
			
			// Splash Dialog
			this.showCustomDialog(ALERT_DIALOG_SPLASH);	
			// Start time of loading, read later by the wait loop in BookLoaderTask.doInBackground.
			timeInit = Calendar.getInstance().getTimeInMillis();
			
			//Cargamos el motor y le ponemos el delegate
			TBMFacade motor=TBMFacade.getInstance();
			// Makes this activity the engine delegate, so engine callbacks such as
			// performCustomCommand come back here.
			motor.setDelegate(this);
			motor.setActivity(this);
					
			// Store para proyecto Samsung
			StoreManager.getInstance().setStore(getStore());			
			
	    	// Loading runs asynchronously, so onCreate returns with the splash still up;
	    	// BookLoaderTask.onPostExecute removes it.
	    	runBookLoader();			
			LogUtils.log("Standalone","**************************FIN ONCREATE");
	    	
	    	// Starts the background URL fetch only when hasMoreApps is true; its result lands in
	    	// the static url_more_apps.
	    	moreApps();
	    	
		} catch (Exception e) {
			// A failure at any step above ends here, whatever was already set up.
			PTBaseAppDelegate.this.exitRoutine();
		}
	}
	////////////////////////////////////////////////


	protected void runBookLoader(){
    	// A new task object is built on each call because an AsyncTask instance can run only once.
    	BookLoaderTask taskLoadBook = new BookLoaderTask(this);
    	taskLoadBook.execute();
    }
	
	@Override
    protected void onStart() {
		super.onStart();		
		// Raised here and cleared in onPostResume, so only focus checks made between start and
		// post-resume see true when it reaches mustRestartScene.
		this.passedOnStart = true;
	}

	/**
	 * Al iniciar la aplicacion hay que poner el keepScreenOn y recuperar el menu original.
	 */
	@Override
	protected void onResume() {
		super.onResume();

        // The screen is kept awake for all stores except the two values tested here.
        if (getStore() != StoreManager.Store.SAMSUNG && getStore() != StoreManager.Store.NOOK) {
        	keepScreenOn(true);
        }				
		
		// Clears isPaused and runs the focus handler as if focus were gained, which resumes the
		// engine unless a dialog is open.
		onResumeTouchyBooksBase();
		
		// The menu exists only after BookLoaderTask has called initOptionsMenu, so a resume during
		// loading skips the refresh.
		if (touchyBooksMenu != null)
			touchyBooksMenu.refresh();
		
		DeviceStateManager.getInstance().onResume();
		
	}	

	/**
	 * Este evento salta despues de un onResume. Se desactiva la marca de que se ha pasado por el onStart.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Clearing the flag here ends the window in which a focus change counts as coming from
		// onStart.
		passedOnStart = false;		
	}

	/**
	 * Al salir de la aplicacion se pausa el motor, salvo que se este saliendo del libro.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		// onPauseBase and the block below both check isOnExit; while an ordered exit is under way,
		// neither pauses the engine.
		onPauseBase();
		if (! isOnExit) {
			TBMFacade.getInstance().pause();
			isPaused = true;
		}

		// Paired with the onResume call so the device state manager sees both halves of the
		// lifecycle.
		DeviceStateManager.getInstance().onPause();

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		//Llamada al motor para notificar con quien corresponda el warning de low memory
		TBMFacade.getInstance().lowMemoryWarning();
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus handling lives in a separate method so resumingActions can reuse it.
		baseTouchybooksWindowsFocusChanged(hasFocus);
	}
	
	//  KEY EVENT
    /**
     *  Back muestra el dialogo de salida, los cursores cambian de pagina y la tecla menu abre el menu de opciones.
     */    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is consumed by returning true; every other key path falls through to return false,
        // so the system still gets those events.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	this.showCustomDialog(ALERT_DIALOG_EXIT);
            	return true;
            // Next scene only when both current and last scene are known, the current scene is not
            // the last, and the read mode is not autoplay; on the last scene the key does nothing.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            	//Con el boton de derecha podemos movernos entre paginas, salvo en modo autoplay.
            	if (TBMFacade.getInstance().getCurrentScene() != null && TBMFacade.getInstance().getLastScene() != null
                       && !TBMFacade.getInstance().getCurrentScene().equals(TBMFacade.getInstance().getLastScene())
                       && (ReadModeManager.getInstance().getReadMode() != TBMFacadeTypes.ReadMode.TBMFacadeReadModeAutoplay)){            	                        	                        	
            		TBMFacade.getInstance().nextScene();
                   
            	}
            	break;
            // Unlike the right key, no scene or read-mode check is made before going back.
            case KeyEvent.KEYCODE_DPAD_LEFT:
        		TBMFacade.getInstance().previousScene();
            	break;
            // Opens the menu only once it has been built and the subclass has not disabled it.
            case KeyEvent.KEYCODE_MENU:            	
            	if (touchyBooksMenu != null && isOptionsMenuEnabled())
    				touchyBooksMenu.showMenu();
            	break;
        }
        
        // Also returned for the handled arrow and menu keys, so those events keep propagating.
        return false;
    }
    
    
    /**
     * CUSTOM DIALOGS
     * 
     * Controlador de los dialogos. Los dialogos invocables son dialogexit, dialogmoretouchybooks, dialogsplash y el splash de salida.
     */
    @Override
    public boolean showCustomDialog(int id){
		// Ids handled: ALERT_DIALOG_EXIT (0), ALERT_DIALOG_MORE_TOUCHY_BOOKS (1),
		// ALERT_DIALOG_SPLASH (2) and ALERT_DIALOG_EXIT_SPLASH (4); any other id shows nothing and
		// returns false.
		ExitDialogClickListener listenerYesNo;
		MoreBooksClickListener listenerCancelMoreBooks;
		Animation animExit;
		Animation animMoreBooks;
		
    	switch(id){
	    	//DIALOG SALIR		    	
	    	case ALERT_DIALOG_EXIT:
	    		// The engine stays paused while the exit dialog is up; the No branch of
	    		// ExitDialogClickListener resumes it.
	    		TBMFacade.getInstance().pause();
		    	listenerYesNo = new ExitDialogClickListener();
		    	
		    	// Grows from zero to full size around the centre of the view (pivot 0.5, 0.5) over
		    	// 350 ms.
		    	animExit = new ScaleAnimation(0,1,0,1,
	    		   Animation.RELATIVE_TO_SELF,(float) 0.5,Animation.RELATIVE_TO_SELF,(float) 0.5);
		    	animExit.setDuration(350);
		    	
				List<ButtonSpec> listClickElement = new ArrayList<ButtonSpec>();										
				
				// Both buttons share one listener, which tells Yes from No by comparing the
				// clicked view id with getDialogExitLinearLayoutYesId.
				listClickElement.add(new ButtonSpec(getDialogExitLinearLayoutYesId(), listenerYesNo));
				listClickElement.add(new ButtonSpec(getDialogExitLinearLayoutNoId(), listenerYesNo));
				
				// Subclasses can replace the layout, the animated container, the button ids and
				// the custom texts through the getDialogExit... methods.
				showCustomDialogFragment(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, getDialogExitResourceToAnimateId(), animExit, listClickElement,
						getDialogExitListResourceWithCustomText(), getDialogExitLayouToInflateId());

				
				// The shown fragment is read from the inherited dialogFragment field right after
				// the call. It is kept so the focus handler can refuse to resume the engine while
				// this dialog is open.
				this.dialogExit = dialogFragment;		    	
		    	return true;

	    	//DIALOG MAS TOUCHY BOOKS		  
		    		case ALERT_DIALOG_MORE_TOUCHY_BOOKS:
		    			// Paused like the exit dialog; setMoreTouchyBooksAnimationExit resumes the
		    			// engine when the dialog closes.
		    			TBMFacade.getInstance().pause();
				    	listenerCancelMoreBooks = new MoreBooksClickListener();
				    	listClickElement = new ArrayList<ButtonSpec>();
				    	
					    // Slides in from one full own height below (Y offset 1.0 to 0.0) while X
					    // stays fixed.
					    animMoreBooks = new TranslateAnimation(
					    Animation.RELATIVE_TO_SELF, (float) 0.0, Animation.RELATIVE_TO_SELF, (float) 0.0, 
					    Animation.RELATIVE_TO_SELF, (float) 1.0, Animation.RELATIVE_TO_SELF, (float) 0.0
					    );
						
						animMoreBooks.setDuration(250);	    	
				    	
						
									
						listClickElement.add(new ButtonSpec(R.id.more_books_link, listenerCancelMoreBooks));
						listClickElement.add(new ButtonSpec(R.id.more_books_close, listenerCancelMoreBooks));																				
						
						// MoreBooksShowListener swaps the title and footer images for the device
						// language once the dialog is on screen.
						showCustomDialogFragment(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, R.id.more_books_container, animMoreBooks, listClickElement, 
						R.layout.dialog_more_touchy_books, 
						new DialogShowListener(new MoreBooksShowListener()));
						
						// Kept for the focus handler and for the slide-out animation in
						// setMoreTouchyBooksAnimationExit.
						this.dialogMoreTouchyBooks = dialogFragment;		    	
				    	return true;
			    	
		    	//DIALOG SPLASH		    		
		    	case ALERT_DIALOG_SPLASH:
		    		// Running out of memory while decoding the splash bitmap ends the process with
		    		// status 1.
		    		try {

			    		// The start splash has no show listener; BookLoaderTask.onPostExecute
			    		// fades it out later.
			    		showDialogSplashAndSetId(createDialogSplash(), null);
			    		
			    		this.dialogSplash = dialogFragment;					    		    		   				
				    	return true;
			    	} catch (OutOfMemoryError err) {
			    		System.exit(1);			    		
			    		return true;
			    	}
					
				// The exit splash is built from the same bitmap as the start splash, but its show
				// listener starts ExitTask.
				case ALERT_DIALOG_EXIT_SPLASH:
					//Splash de salida: al mostrarse lanza la tarea que cierra el libro.
					showDialogSplashAndSetId(createDialogSplash(), new ExitOnShowListener(this));					
					return true;
		    	    
		    	default:
					return false;				

    	}    	          	  		   		     

    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only the options menu request is handled; other request codes reach just the superclass.
    	switch (requestCode) {
    		   	
	    	case TouchyBooksMenu.REQUEST_OPTIONS_MENU:
	    		
	    		switch (resultCode) {
		    		case RESULT_OK:			    			
		    			// -1 is the fallback when the extra is missing, and only indices of 0 or
		    			// more move to a scene.
		    			int sceneIndex = data.getIntExtra("goToSceneIndex", -1);
		    			if (sceneIndex >= 0){
		    				TBMFacade.getInstance().goToScene(Integer.valueOf(sceneIndex));
		    			}
		    			break;
		    			
	    			
		    		// The options menu can end the book through the same subclass exit path as the
		    		// Back dialog.
		    		case OptionsMenuActivity.RESULT_EXIT:
		    			PTBaseAppDelegate.this.exitRoutine();
		    			break;
	    			
	    		}
    	}	    	
    	
    }

	/**
	 * Fills its parent and stretches the splash bitmap to fit.
	 */
	public View createDialogSplash() {
		ImageView splashView = new ImageView(this);
		splashView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The bitmap is recycled when the start splash is dismissed, so the exit splash decodes it
		// again here instead of drawing a recycled bitmap.
		if (splash == null || splash.isRecycled()) {
			splash = BitmapUtils.decodeResource(getResources(), getSplashResourceId(), this);
		}
		splashView.setImageBitmap(splash);
		splashView.setScaleType(ImageView.ScaleType.FIT_XY);
		return splashView;
	}

	/**
	 * Called from SplashDismissListener once the faded start splash is dismissed, freeing the
	 * bitmap memory.
	 */
	public void recycleViewOnAnimationEnd() {
		if (splash != null) {
			splash.recycle();
		}
	}

	/**
	 * The getDialogExit... getters return this base layout and its view ids; subclasses override
	 * them to use their own exit dialog.
	 */
	protected int getDialogExitLayouToInflateId() {
		return R.layout.dialog_exit;
	}

	protected int getDialogExitResourceToAnimateId() {
		return R.id.exit_dialog_container;
	}

	protected int getDialogExitLinearLayoutNoId() {
		return R.id.exit_dialog_no;
	}

	protected int getDialogExitLinearLayoutYesId() {
		return R.id.exit_dialog_yes;
	}

	/**
	 * null means no custom text is applied to the exit dialog.
	 */
	protected List<TextSpec> getDialogExitListResourceWithCustomText() {
		return null;
	}

	/**
	 * Muestra el splash con un id fijo para poder localizarlo despues y animar su salida.
	 */
	private void showDialogSplashAndSetId(View view, DialogInterface.OnShowListener listener) {
		// The fixed id 75 lets BookLoaderTask.onPostExecute find the splash view with
		// findViewById(75) to fade it.
		if (view != null) {
			view.setId(75);
		}
		showCustomDialogFragment(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, null, view,
				new DialogShowListener(listener));
	}
	
	/**
	 * Set on the start splash just before it is dismissed, so the bitmap is recycled once the
	 * dialog is gone.
	 */
	private class SplashDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			recycleViewOnAnimationEnd();			
		}
	}

    /**
     * Runs off the UI thread because it downloads a file; its only output is the static
     * url_more_apps.
     */
    private class MoreAppsThread extends Thread {
    	
    	@Override
    	public void run() {
    		super.run();    		
    		url_more_apps = fetchMoreAppsUrl(); 
    	}

		/**
		 * Returns null on any failure, including a missing "url_more_apps" key, and the more-books
		 * link then falls back to getUrlMoreApps.
		 */
		private String fetchMoreAppsUrl() {
			String ret = null;
    		JSONObject jsonObject = null;
    		try {
    			// A result that is not a JSONObject throws ClassCastException, which the catch
    			// below absorbs.
    			jsonObject = (JSONObject) DownloadFile.download(getUrlFileMoreApps(), "UTF-8", false);    			
    			ret = jsonObject.getString("url_more_apps");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
			return ret;
		}
    	
    }
   

	/**
	 * **********************************************************************************************************
	 * PRIVATE METHODS
	 * **********************************************************************************************************
	 */    
    
    /**
     *  Listener de los botones si / no del dialogo de salida.
     */
    private class ExitDialogClickListener implements View.OnClickListener {

		/**
		 * Yes dismisses the dialogs and starts the exit; any other button resumes the engine and
		 * closes the dialog.
		 */
		@Override
		public void onClick(View viewClicked) {
			if (viewClicked.getId() == getDialogExitLinearLayoutYesId()){
				dismissCustomDialogs();
				// Set before exitRoutine so that onPause and stopActions stop pausing the engine
				// during the exit.
				isOnExit = true;
				exitRoutine();
			} else {
				TBMFacade.getInstance().resume();
				dismissCustomDialogs();
			}
			
		}
    }

	
	/**
	 *  Anima la salida del dialogo de mas touchy books y reanuda el motor al terminar.
	 */
private void setMoreTouchyBooksAnimationExit( ) {
		
		// With no dialog reference there is nothing to animate, so the engine is resumed at once.
		if (dialogMoreTouchyBooks == null) {
			TBMFacade.getInstance().resume();
		} else {
		
		// Slides the container down by its full height (Y 0.0 to 1.0) over 350 ms, the reverse of
		// the entry slide.
		final Animation outExitMoreTouchyBooks = new TranslateAnimation(
		    Animation.RELATIVE_TO_SELF, (float) 0.0, Animation.RELATIVE_TO_SELF, (float) 0.0, 
		    Animation.RELATIVE_TO_SELF, (float) 0.0, Animation.RELATIVE_TO_SELF, (float) 1.0);				
			    	outExitMoreTouchyBooks.setDuration(350);
		       
			    	// The dialog is dismissed and the engine resumed only after the slide ends, so
			    	// the book stays paused while the panel moves.
			    	outExitMoreTouchyBooks.setAnimationListener(new Animation.AnimationListener() {
	
						@Override
						public void onAnimationStart(
								Animation animation) {		
						}
	
						@Override
						public void onAnimationEnd(Animation animation) {				
							dismissCustomDialogs();
							TBMFacade.getInstance().resume();						
						}
	
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
			    	
	
			    	});
			  
			    	// The animation runs on the container inside the live dialog, so the dialog
			    	// must still be showing here.
			    	dialogMoreTouchyBooks.getDialog().findViewById(R.id.more_books_container).startAnimation(outExitMoreTouchyBooks);
			    	
		}
	}

    /**
     * BASE  METHODS
     */
	
    protected void moreApps() {
    	// Without more apps, no thread runs and url_more_apps stays as it was.
    	if (hasMoreApps()) {
    		Thread moreAppsThread = new MoreAppsThread();
    		moreAppsThread.start();
    	}
    }
    

    protected void onResumeTouchyBooksBase() {    	
    	this.isPaused = false;
		// Goes through onWindowFocusChanged rather than calling the base handler directly, so
		// subclass overrides of that callback also run.
		this.onWindowFocusChanged(true);
    }

    protected void onPauseBase() {
		// Same rule as stopActions: the engine is paused and the flag raised unless an ordered
		// exit is under way.
		if (! isOnExit) {
			TBMFacade.getInstance().pause();
			isPaused = true;
		}	    	    
    }
    
    protected void baseTouchybooksWindowsFocusChanged(boolean hasFocus) {
		// Acts only on gaining focus while the engine runs. The exit and more-books dialogs count
		// as open when their fragment exists and still has a dialog, and then nothing is resumed.
		if (hasFocus && TBMFacade.getInstance().isRunning()) {
    		if ((dialogExit == null || (dialogExit != null && dialogExit.getDialog() == null)) && (dialogMoreTouchyBooks == null || (dialogMoreTouchyBooks != null && dialogMoreTouchyBooks.getDialog() == null)) ) {
    			// stopActions sets isPaused, so a focus gain after it does not resume the engine
    			// until resumingActions or onResume clears the flag.
    			if (! isPaused)
    				TBMFacade.getInstance().resume();
    			// The device state manager decides, using passedOnStart, whether the current scene
    			// must be restarted after the resume.
    			if (DeviceStateManager.getInstance().mustRestartScene(this, passedOnStart)) {
    				TBMFacade.getInstance().restartScene();
    			}	    				
    		}						
    				    			
    	}
    }

	/**
	 * The flag is cleared only on gaining focus; losing focus leaves it as is, and the focus
	 * handler then does nothing.
	 */
	public void resumingActions(boolean hasFocus) {
		if (hasFocus) {
			isPaused = false;
		}
		baseTouchybooksWindowsFocusChanged(hasFocus);
	}

	public void stopActions() {
		if (! isOnExit) {
			TBMFacade.getInstance().pause();
			isPaused = true;
		}
	}
    
    /**
     *  METHODS TO OVERRIDE   
     */
    
	
	protected abstract String getActualSystem();

	/**
	 * Passed twice, as the data folder for both the internal and the external location, to init
	 * and loadEbook.
	 */
	protected abstract String getEbookDataFolder();
	
	protected abstract TBMFacadeTypes.ResourcesLocation getLocationResources();
	
	/**
	 * Activity class given to TouchyBooksMenu for the options screen.
	 */
	protected abstract Class<?> getOptionsMenuClass();
	
	/**Procesos a ejecutar al salir del libro. Se ejecuta en background.
	 */
	protected abstract void runProcessOnBackgroundDuringExit();

	/** 
	 * Este metodo tendra que ser sobreescrito por las aplicaciones hijas. Alli tendremos que definir el mecanismo
	 * para la salida del libro.
	 * */
    protected abstract void exitRoutine();  	
    
    /**
     * Picks the ads or no-ads splash plist in a demo, and is the default for the three ad flags
     * below.
     */
    protected abstract boolean isAdsEnabled();
    
    /**
     * Controls both the URL fetch thread and the promo button over the book.
     */
    public abstract boolean hasMoreApps();
    
    /**
     * Target of showFullVersion, the update button of the unsupported-version dialog and the
     * fallback for the more-books link.
     */
    protected abstract String getUrlMoreApps();
    
    /**
     * Address of the JSON file whose "url_more_apps" entry overrides getUrlMoreApps for the
     * more-books link.
     */
    protected abstract String getUrlFileMoreApps();
    
    /**
     * Selects the multilanguage menu plists and sets the default publication language after
     * loading.
     */
    protected abstract boolean isMultilanguage();
    
    /**
     * Given to StoreManager in onCreate and used in onResume to decide on keeping the screen on.
     */
    protected abstract StoreManager.Store getStore();
    
    protected abstract boolean isPushEnabled();

	protected abstract String getPushID();

	protected abstract String getPushNotificationIcon();

	protected abstract String getPushActivityClassName();
	
	/**
	 * Becomes part of the config file name built by getUrlConfig.
	 */
	protected abstract String getVersion();	
	
	//CONSTANTES   -   CONSTANTES  -  CONSTANTES  -  CONSTANTES  -  CONSTANTES  -  CONSTANTES
	protected static final String URL_GOOGLE_PREFIX = "https://play.google.com/store/apps/details?id=";
	protected static final String URL_GOOGLE_PLAY_DEVELOPER = "https://play.google.com/store/apps/developer?id=ExampleStudio";
	
	/**
	 * Compared case-insensitively against command ids coming from the engine in
	 * performCustomCommand.
	 */
	public static final String COMMAND_ID_BUY_FULL_VERSION = "exit_and_show_description";

	/**
	 * Static, so the loaded book and its metadata outlive this activity instance; set at the end
	 * of a successful load.
	 */
	protected static HashMap<String, Object> backupEbookFile;
	protected static HashMap<String, Object> backupMetadataFile;
	protected static HashMap<String, Object> currentEbookFile;

    /**
     * getPublicationMenuData picks one of these six plists from the multilanguage flag and the
     * system string.
     */
    private static final String TBOOK_MENU_FILE_SD = "publication_menu.plist";
    private static final String TBOOK_MENU_FILE_HD = "publication_menu_hd.plist";
    private static final String TBOOK_MENU_FILE_BUILDE_SD = "publication_menu_builder.plist";
    
    private static final String TBOOK_MENU_FILE_MULTILANGUAGE_SD = "publication_menu_multilanguage.plist";
    private static final String TBOOK_MENU_FILE_MULTILANGUAGE_HD = "publication_menu_multilanguage_hd.plist";
    private static final String TBOOK_MENU_FILE_BUILDE_SD_MULTILANGUAGE = "publication_menu_builder_multilanguage.plist";
	
	private static final String TBOOK_METADATA_FILE = "metadata.plist";
	protected static final String TBOOK_LOAD_FILE = "load.plist";
	private static final String TBOOK_DEMO_LOAD_FILE = "demo_load.plist";
	private static final String TBOOK_METADATA_FEATURES_KEY = "features";
	private static final String TBOOK_METADATA_FEATURES_HAS_AUTOPLAY = "hasAutoplay";
	private static final String TBOOK_METADATA_FEATURES_HAS_GAMES_KEY = "hasGames";
	/**
	 * mergeMenuData merges only when the book has no motorVersion or TBMFacade.isVersionCompatible
	 * accepts its version against this value.
	 */
	private static final String TBOOK_MENU_EBOOK_MIN_VERSION = "1.10";


    /**
     * Keys read from the book and menu plists while merging the menu into the book data.
     */
    private static final String KEY_SCENES_DATA = "scenes";    
	private static final String KEY_MOTOR_VERSION = "motorVersion";	
	private static final String KEY_MAIN_MENU_TEMPLATE = "mainMenuTemplate";
	private static final String KEY_PLAY_MODE_SELECTION_SCENE = "playModeSelectionScene";
    private static final String KEY_SCENES_GAMES = "games";	
    private static final String KEY_SCENES_SPRITES = "sprites";
    private static final String KEY_SCENES_AUTOPLAY_TOUCH = "autoplay_touch";
    private static final String KEY_SCENES_GAMES_TOUCH = "games_touch";
    private static final String KEY_SCENES_AUTOPLAY = "autoplay";
    
	/**
	 * Buy scene copied from the demo splash plist into a demo built from the full load.plist.
	 */
	private static final String DEMO_LAST_SCENE_NAME = "s01_buy_demo";	

	private static final String ID_CALLBACK_LINK_EXTERNAL = "external_link";
	protected static final String CONFIG_ACTUAL_VERSION = "1";
	protected static final String URL_S3_CONFIG_FOLDER = "http://config.example/TB/config_libros/";


	/**
	 * Dialog ids dispatched by showCustomDialog: 0, 1, 2 and 4.
	 */
	protected static final int ALERT_DIALOG_EXIT = 0;
	private static final int ALERT_DIALOG_MORE_TOUCHY_BOOKS = 1;
	private static final int ALERT_DIALOG_SPLASH = 2;
	protected static final int ALERT_DIALOG_EXIT_SPLASH = 4;

	/**
	 * Promo button sizes in the 480x320 and 1024x768 base layouts, scaled to the real window size
	 * in initMoreTouchyBooks.
	 */
	private static final int HEIGHT_IPHONE_PROMOTIONAL_BOOK = 60;
	private static final int HEIGHT_IPAD_PROMOTIONAL_BOOK = 131;

	private static final int WIDTH_IPHONE_PROMOTIONAL_BOOK = 56;
	private static final int WIDTH_IPAD_PROMOTIONAL_BOOK = 160;

	protected static final int LAYOUT_ID_ADS_IN_BOOK = 69;

	private static final int HEIGHT_BANDA_ARRIBA_ALPHA = 44;

	/**
	 * The dialog references stay set after a dismissal; the focus handler checks getDialog() for
	 * null to tell whether a dialog is still showing.
	 */
	private DialogFragment dialogSplash;
	private DialogFragment dialogExit;
	private DialogFragment dialogMoreTouchyBooks;

	/**
	 * Shared by the start and exit splashes; decoded again whenever missing or recycled.
	 */
	private Bitmap splash;

	/**
	 * Starts true and is cleared in onResume, so a focus gain before the first resume does not
	 * resume the engine.
	 */
	private boolean isPaused = true;
	
	/**
	 * Variable que sirve para determinar si se esta saliendo del libro de forma ordenada a traves del dialogo de salida.
	 */

	protected boolean isOnExit = false;

	/**
	 * Set in onCreate and read by BookLoaderTask through the outer instance.
	 */
	private long timeInit;
	
	protected boolean passedOnStart = false;

	/**
	 * Static and written by MoreAppsThread; it stays null until a fetch succeeds.
	 */
	public static String url_more_apps;
	
    private static final String DEFAULT_DIRECTORY_SAVE_IMAGES = "Pictures";
	
	protected EbookWindow ebookWindow;
	
	/**
	 * Created once by initOptionsMenu after the book loads; null before that.
	 */
	protected TouchyBooksMenu touchyBooksMenu;
	
	protected class ExitTask extends AsyncTask<Void, Void, Void> {
		
		private Activity activity;
		
		public ExitTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Engine resources and the cocos2d texture cache are freed off the UI thread before
			// the subclass's own exit work.
			TBMFacade.getInstance().releaseResources();
			
			CCTextureCache.purgeSharedTextureCache();

			runProcessOnBackgroundDuringExit();			

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			//Breve espera antes de cerrar los dialogos y finalizar la actividad.
			long currentTime = Calendar.getInstance().getTimeInMillis();
			// endTime is 10 ms ahead and each pass sleeps 100 ms, so the loop normally runs once,
			// holding the UI thread about 100 ms.
			long endTime = currentTime + 10;
			
			while (currentTime < endTime) {
				currentTime = Calendar.getInstance().getTimeInMillis();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Errors while dismissing are ignored so the activity is still finished below.
			try {
				PTBaseAppDelegate.this.dismissCustomDialogs();
			} catch (Exception ex) {
				
			}
			if (activity != null) {
				activity.finish();
			}
		}
	}
	
	/**
	 * Demo mode changes which plists loadPublicationFiles reads and is passed to loadEbook and the
	 * options menu.
	 */
	protected boolean isDemo() {
		return false;
	}

	protected boolean hasMenuOptionRate() {
		return true;
	}
	
	/**
	 * Passed to loadEbook and BandsHelper.addBands.
	 */
	protected boolean isFullScreen() {
		return false;
	}

	/**
	 * A null folder is passed to the engine as is; getUserDirectory then falls back to "Pictures".
	 */
	protected String getExternalMainFolder() {
		return null;
	}

	protected String getInternalMainFolder() {
		return null;
	}
	
	public TouchyBooksMenu getTouchyBooksMenu() {
		return touchyBooksMenu;
	}
	
	/**
	 * Opens getUrlMoreApps in whatever app handles a view intent for that address.
	 */
	public void showFullVersion() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getUrlMoreApps()));
		startActivity(intent);
	}

	/**
	 * Example: multilanguage with system "fromBuilder" loads
	 * publication_menu_builder_multilanguage.plist. Every branch reads from In_resources, whatever
	 * getLocationResources says, and an IOException goes to the caller.
	 */
	public HashMap<String, Object> getPublicationMenuData() throws IOException {
		TBMFacade motor = TBMFacade.getInstance();
		String system = checkSystem();
		if (isMultilanguage()) {
			if (system.equalsIgnoreCase("fromBuilder")) {
				return motor.loadPlist(TBOOK_MENU_FILE_BUILDE_SD_MULTILANGUAGE, TBMFacadeTypes.ResourcesLocation.In_resources);
			} else if (system.equalsIgnoreCase("iPhone")) {
				return motor.loadPlist(TBOOK_MENU_FILE_MULTILANGUAGE_SD, TBMFacadeTypes.ResourcesLocation.In_resources);
			} else {
				return motor.loadPlist(TBOOK_MENU_FILE_MULTILANGUAGE_HD, TBMFacadeTypes.ResourcesLocation.In_resources);
			}
		} else {
			if (system.equalsIgnoreCase("fromBuilder")) {
				return motor.loadPlist(TBOOK_MENU_FILE_BUILDE_SD, TBMFacadeTypes.ResourcesLocation.In_resources);
			} else if (system.equalsIgnoreCase("iPhone")) {
				return motor.loadPlist(TBOOK_MENU_FILE_SD, TBMFacadeTypes.ResourcesLocation.In_resources);
			} else {
				return motor.loadPlist(TBOOK_MENU_FILE_HD, TBMFacadeTypes.ResourcesLocation.In_resources);
			}
		}
	}

	/**
	 * Devuelve el sistema actual, o "fromBuilder" si el libro viene del builder y el sistema es iPhone.
	 */
	protected String checkSystem() {
		String actualSystem = getActualSystem();
		// The engine book config must already exist, so this is called after TBMFacade.init.
		Object fromBuilder = TBMFacade.getInstance().getBookConfig().get("fromBuilder");
		if (fromBuilder != null) {
			try {
				// A value that is not a Boolean throws ClassCastException, which is ignored,
				// leaving the plain system string. Example: the 480x320 system with fromBuilder
				// true yields "fromBuilder", while the other system keeps its own name.
				boolean isFromBuilder = (Boolean) fromBuilder;
				if (getActualSystem().equals("iPhone") && isFromBuilder) {
					actualSystem = "fromBuilder";
				}
			} catch (ClassCastException ex) {
				
			}
		}
		return actualSystem;
	}
	
	protected class BookLoaderTask extends AsyncTask<Void, Void, Integer> {
		
		private Context context;
		protected HashMap<String, Object> ebookData = null;
		/**
		 * Set true only at the end of the supported-book path; onPostExecute branches on it.
		 */
		private Boolean loaded;
		protected HashMap<String, Object> metadata = null;

		public BookLoaderTask(Context context) {
			this.context = context;
			this.loaded = false;
			this.metadata = null;
			this.ebookData = null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Runs on the UI thread before the background load starts.
			clearMemoryOnRunningBook();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				
				//Inicializamos el motor
				TBMFacade motor = TBMFacade.getInstance();				
				// Arguments in order: internal main folder, data folder, external main folder,
				// data folder again, and the load file name.
				motor.init(PTBaseAppDelegate.this,
						getInternalMainFolder(),
						getEbookDataFolder(),
						getExternalMainFolder(),
						getEbookDataFolder(),
						TBOOK_LOAD_FILE,
						getLocationResources());	

				loadPublicationFiles(getLocationResources());
				
				// A missing or unsupported book leaves loaded false, and onPostExecute then calls
				// bookNotSupportedByEngine.
				if (this.ebookData != null && motor.isEbookSupported(this.ebookData)) {
					// The system string decides which menu resolution loadEbook uses.
					final String resolutionMenu = checkSystem();

					// The merge has to come before loadEbook so the engine receives the book data
					// with the menu scenes added.
					mergeMenuData();

				    motor.setDelegate(PTBaseAppDelegate.this);	
				    
			    	// The returned book data is kept in the static backupEbookFile.
			    	backupEbookFile = motor.loadEbook(context, 
							getInternalMainFolder(),
							getEbookDataFolder(),
							getExternalMainFolder(),
							getEbookDataFolder(),
							TBOOK_LOAD_FILE,
							resolutionMenu,
							metadata,
							this.ebookData,
							getLocationResources(),
							isDemo(),
							isFullScreen());
			    	
			    	backupMetadataFile = metadata;
			    	
				    if (isMultilanguage()) {
						PTSMultilangBookMenu.setDefaultPublicationLanguage(PTBaseAppDelegate.this, getLocationResources());
				    }    			    						
				    
				    // Sleeps in 100 ms steps while the engine is not running and the outer
				    // timeInit from onCreate plus 10 ms is before this local time.
				    long timeInit = Calendar.getInstance().getTimeInMillis();
				    
				    while (! TBMFacade.getInstance().isRunning() && PTBaseAppDelegate.this.timeInit + 10 < timeInit) {
						timeInit = Calendar.getInstance().getTimeInMillis();
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
	
					this.loaded = true;
				}				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The result is unused; onPostExecute decides from the loaded field.
			return null;
		}

		protected void mergeMenuData() throws IOException {
			String version = (String) this.ebookData.get(KEY_MOTOR_VERSION);

			if (version == null || TBMFacade.isVersionCompatible(version, TBOOK_MENU_EBOOK_MIN_VERSION)) {
				if (this.metadata != null && this.ebookData != null) {
					// Both maps are cast without checks; a value of another type throws
					// ClassCastException into doInBackground.
					HashMap<String, Object> ebookScenes = (HashMap<String, Object>) this.ebookData.get(KEY_SCENES_DATA);
					HashMap<String, Object> ebookGames = (HashMap<String, Object>) this.ebookData.get(KEY_SCENES_GAMES);

					//Cargamos la info del menu
					HashMap<String, Object> publicationMenuData = getPublicationMenuData();
					HashMap<String, Object> menuScenes = (HashMap<String, Object>) publicationMenuData.get(KEY_SCENES_DATA);

					String[] sortedKeys = null;
					String mainMenuName = null;					

					if (ebookScenes != null) {					
						// TreeMap orders scene names by natural string order. Example: keys s02
						// and s01 sort to s01, s02, so s01 is the default scene.
						TreeMap<String, Object> sorted = new TreeMap<String, Object>(ebookScenes);
						Set<String> keysSet = sorted.keySet();					
						String[] keys = new String[keysSet.size()];
						keysSet.toArray(keys);
					
						sortedKeys = keys;
					} else {
						// With no scenes, sortedKeys stays null and no default scene name can be
						// taken from it.
						ebookScenes = new HashMap<String, Object>();
					}
					
					mainMenuName = (String) this.metadata.get(KEY_MAIN_MENU_TEMPLATE);
					
					//Recuperamos la escena para que haga de escena de seleccion de modalidad
					String mainMenuNameInPlist = (String) this.metadata.get(KEY_PLAY_MODE_SELECTION_SCENE);
					
					if (mainMenuName != null) {
						//Si no hay nombre de escena para la seleccion del menu, cargaremos el de por defecto de la lista de escenas despues de ordenarla.
						if ((mainMenuNameInPlist == null || mainMenuNameInPlist.equals("")) && sortedKeys != null) {
							// Example: mainMenuTemplate "menu" with no playModeSelectionScene
							// makes the menu scene replace the first sorted book scene.
							mainMenuNameInPlist = sortedKeys[0];
						}
						
						// null when the template is missing from the menu plist;
						// removeDisabledSprites then does nothing to it.
						HashMap<String, Object> menuMain = (HashMap<String, Object>) menuScenes.get(mainMenuName);										
							
						removeDisabledSprites(menuMain);
						
						// Replaces any book scene already stored under that name.
						ebookScenes.put(mainMenuNameInPlist, menuMain);
						ebookData.put(KEY_SCENES_DATA, ebookScenes);
					}																					
					
					Set<String> publicationMenuScenes = menuScenes.keySet();
					
					String[] publicationScenesIds = new String[publicationMenuScenes.size()];
					publicationMenuScenes.toArray(publicationScenesIds);
					
					// All menu scenes except the main menu template are copied into the games map,
					// but only when the book has one.
					if (ebookGames != null && mainMenuName != null) {
						for (String menuScene : publicationScenesIds) {
							if (! mainMenuName.equalsIgnoreCase(menuScene)) {
								ebookGames.put(menuScene, menuScenes.get(menuScene));
							}
						}
					}
					
					// Written back even when the games map was null.
					ebookData.put(KEY_SCENES_GAMES, ebookGames);
				}
			}
		}

		/**
		 * Picks the ads variant by isAdsEnabled; for a system other than the two tested it returns
		 * null.
		 */
		private HashMap<String, Object> loadSplashPlist() throws IOException {
			HashMap<String, Object> menuScenesDictionary = null;
			if (getActualSystem().equals("iPhone")) {
				if (isAdsEnabled()) {
					menuScenesDictionary = PlistParser.parse(context.getResources().openRawResource(R.raw.demo_splash_iphone_ads));
				} else {
					menuScenesDictionary = PlistParser.parse(context.getResources().openRawResource(R.raw.demo_splash_iphone));
				}
			} else if (getActualSystem().equals("iPad")) {
				if (isAdsEnabled()) {
					menuScenesDictionary = PlistParser.parse(context.getResources().openRawResource(R.raw.demo_splash_ipad_ads));
				} else {
					menuScenesDictionary = PlistParser.parse(context.getResources().openRawResource(R.raw.demo_splash_ipad));
				}
			}
			
			return menuScenesDictionary;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(loaded) {
			    try {
					// An IOException from start is logged and the rest of the setup still runs.
					TBMFacade.getInstance().start();
				} catch (IOException e) {
					e.printStackTrace();
				}
				ebookWindow = TBMFacade.getInstance().getEbookWindow();
				// A window with exactly one child is taken to hold the cocos2d surface, and its
				// layout width and height size the bands.
				if(ebookWindow != null && ebookWindow.getChildCount() == 1) {
					
					CCGLSurfaceView surfaceView = (CCGLSurfaceView)ebookWindow.getChildAt(0);
					CGSize size = CGSize.make(surfaceView.getLayoutParams().width, surfaceView.getLayoutParams().height);				

					BandsHelper.addBands(PTBaseAppDelegate.this, getBandsResource(), ebookWindow, size.getWidth(), size.getHeight(), isFullScreen());
					
					//Initialize More Touchy Books
					initMoreTouchyBooks(ebookWindow);	
			    	
			    	initOptionsMenu(ebookWindow, isDemo());
				}
				
				// Fades the splash only when it is still showing; it is found by the fixed id 75.
				if (PTBaseAppDelegate.this.dialogSplash != null && PTBaseAppDelegate.this.dialogSplash.getDialog() != null) {					
					alphaOutSplash((PTBaseAppDelegate.this.dialogSplash.getDialog().findViewById(75)));
				}
			} else {
		    	bookNotSupportedByEngine();
		    }
		}

		protected void loadPublicationFiles(TBMFacadeTypes.ResourcesLocation locationResources) throws IOException {
			TBMFacade motor = TBMFacade.getInstance();
			
			// In a demo, a missing demo_load.plist is not fatal: ebookData becomes null and is
			// rebuilt from load.plist below.
			if (isDemo()) {
				try {
					this.ebookData = motor.loadPlist(TBOOK_DEMO_LOAD_FILE, locationResources);
				} catch (IOException ex) {
					this.ebookData = null;
				}
				
		    	try {
		    		this.metadata = motor.loadPlist(TBOOK_METADATA_FILE, locationResources);
		    	} catch (java.lang.Exception ex) {
		    		Log.e(this.getClass().getSimpleName(), "MetadataFile no existe o da algún error en la lectura");
		    	}
		    	
				if (this.metadata != null) {
					// metadata must contain a features map, or the get on it throws.
					HashMap<String, Object> features = (HashMap<String, Object>)this.metadata.get(TBOOK_METADATA_FEATURES_KEY);
					
					Boolean hasGames = (Boolean) features.get(TBOOK_METADATA_FEATURES_HAS_GAMES_KEY);
					
					// In a demo, hasGames is forced to false, so removeDisabledSprites strips the
					// game buttons from the menu; without the flag it strips them already.
					if (Boolean.TRUE.equals(hasGames)) {
						features.put(TBOOK_METADATA_FEATURES_HAS_GAMES_KEY, false);
					}
				}
				
				// Example: without demo_load.plist, load.plist is read and the scene s01_buy_demo
				// from the splash plist is added to its scenes.
				if (this.ebookData == null) {
					//Sin demo_load.plist se usa load.plist y se anade la escena final de compra.
					this.ebookData = motor.loadPlist(TBOOK_LOAD_FILE, locationResources);

					HashMap<String, Object> scenes = (HashMap<String, Object>)this.ebookData.get(KEY_SCENES_DATA);

					HashMap<String, Object> menuScenesDictionary = this.loadSplashPlist();
					scenes.put(DEMO_LAST_SCENE_NAME, menuScenesDictionary.get(DEMO_LAST_SCENE_NAME));
				}
			} else {
				// Outside a demo, a missing load.plist throws IOException up to doInBackground,
				// while a metadata error is only logged.
				this.ebookData = motor.loadPlist(TBOOK_LOAD_FILE, locationResources);
				try {
					this.metadata = motor.loadPlist(TBOOK_METADATA_FILE, locationResources);
		    	} catch (java.lang.Exception ex) {
		    		Log.e(this.getClass().getSimpleName(), "MetadataFile no existe o da algún error en la lectura");
		    	}
			}
		}

		/**
		 * Example: features {hasGames: true} with no hasAutoplay keeps the game sprites and
		 * removes autoplay and autoplay_touch. Without metadata nothing is removed.
		 */
		protected void removeDisabledSprites(HashMap<String, Object> menuMain) {
			if (this.metadata != null) {
				HashMap<String, Object> features = (HashMap<String, Object>)this.metadata.get(TBOOK_METADATA_FEATURES_KEY);
				
				//Sin flag o con flag a false se quitan los sprites de juegos.
				if (! features.containsKey(TBOOK_METADATA_FEATURES_HAS_GAMES_KEY) || ! (Boolean) features.get(TBOOK_METADATA_FEATURES_HAS_GAMES_KEY)) {					
					
					if (menuMain != null) {
						HashMap<String, Object> menuScenesSprites = (HashMap<String, Object>)menuMain.get(KEY_SCENES_SPRITES);
						
						if (menuScenesSprites != null) {
							menuScenesSprites.remove(KEY_SCENES_GAMES);
							menuScenesSprites.remove(KEY_SCENES_GAMES_TOUCH);
						}
					}					
				}

				if (! features.containsKey(TBOOK_METADATA_FEATURES_HAS_AUTOPLAY) || ! (Boolean) features.get(TBOOK_METADATA_FEATURES_HAS_AUTOPLAY)) {					
					if (menuMain != null) {					
						HashMap<String, Object> menuScenesSprites = (HashMap<String, Object>)menuMain.get(KEY_SCENES_SPRITES);
						
						if (menuScenesSprites != null) {
							menuScenesSprites.remove(KEY_SCENES_AUTOPLAY);
							menuScenesSprites.remove(KEY_SCENES_AUTOPLAY_TOUCH);
						}
					}					
				}
			}
		}
		
	}
	
	/**
	 * Runs once the start splash has faded; by default it starts push registration.
	 */
	protected void runOwnProcessAfterAnimation() {
		PushRegistrationTask registerTask = new PushRegistrationTask();
		registerTask.execute();
	}
	
	/**
	 * -1 is the default id handed to the options menu.
	 */
	protected Long getPublicationIdForOptionsMenu() {
		return Long.valueOf(-1);
	}
	
	protected String getExternalStoragePathForOptionsMenu() {
		return "";
	}
	
    /**
     * Adds or clears the window flag that keeps the screen awake.
     */
    protected void keepScreenOn(boolean keepon){
    	if (keepon) { 
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	} else {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	}
    }
    
    /**
     * Indica si se muestra el menu de opciones del libro.
     */
    protected boolean isOptionsMenuEnabled() {
    	return true;
    }
    
    /**
     * Registration runs in the background; the result is always null.
     */
    public class PushRegistrationTask extends AsyncTask<Void, Void, Void> {

    	@Override
    	protected Void doInBackground(Void... params) {
    		return registerPush(params);
    	}

    	@Override
    	protected void onPostExecute(Void result) {
    		onPushRegistered(result);
    	}

    	protected Void registerPush(Void... params) {
    		// Skipped when push is off; the arguments carry the sender, icon sizes, the activity
    		// to open and the receiver class name.
    		if (isPushEnabled()) {
		    	PushManager.getInstance().register(PTBaseAppDelegate.this, getPushID(), isPushEnabled(), getEmailOfSender(), getSenderID(), PushConfig.PUSH_HD, PushConfig.PUSH_XHD, getPushNotificationIcon(), getPushActivityClassName(), "com.gi.pushlibrary.c2dm.C2DMReceiver");		    			    			
    		}
	    	
	    	return null;
    	}

    	protected void onPushRegistered(Void result) {
    		// Calls the AsyncTask base onPostExecute of this task.
    		super.onPostExecute(result);
    	}
    }
    
    /**
     * The boolean and size pair sets the base layout: true with 480x320, false with 1024x768;
     * other systems get no button.
     */
    protected void addPlayTalesMenu(final EbookWindow layout) {
    	if (touchyBooksMenu != null) {
        	
        	final String actualSystem = getActualSystem();
        	
        	if (actualSystem.equalsIgnoreCase("iPhone")) {
        		touchyBooksMenu.addMenuButton(layout, true, 480, 320);
        	} else if (actualSystem.equalsIgnoreCase("iPad")) {
        		touchyBooksMenu.addMenuButton(layout, false, 1024, 768);
        	}   		
    	}
    }
    
    protected boolean isRemoveAdsMenuEnabled() {
    	return false;
    }
    
    protected void initOptionsMenu(final EbookWindow layout, boolean isDemo) {
    	// Built once and then reused, so later calls only add buttons.
    	if (touchyBooksMenu == null) {
	    	touchyBooksMenu = instanceOfTouchyBooksMenu(isDemo);
    	}
    	
    	if (isOptionsMenuEnabled()) {
    		addPlayTalesMenu(layout);
    	}
    	
    	// Uses the same system-to-base-size mapping as addPlayTalesMenu.
    	if (isRemoveAdsMenuEnabled() && touchyBooksMenu != null) {
    		
        	final String actualSystem = getActualSystem();
        	
        	if (actualSystem.equalsIgnoreCase("iPhone")) {
        		touchyBooksMenu.addRemoveAdsButton(layout, true, 480, 320);
        	} else if (actualSystem.equalsIgnoreCase("iPad")) {
        		touchyBooksMenu.addRemoveAdsButton(layout, false, 1024, 768);
        	}
    	}
	}
    
    protected TouchyBooksMenu instanceOfTouchyBooksMenu(boolean isDemo) {
    	
    	return new TouchyBooksMenu(this, getOptionsMenuClass(), getPublicationIdForOptionsMenu(), getExternalStoragePathForOptionsMenu(), isDemo, hasMenuOptionRate());
    }
    
    /**
     * Añade sobre el libro el boton que abre el dialogo de mas touchy books.
     */
    public void initMoreTouchyBooks(ViewGroup layout) {
    	// Does nothing unless hasMoreApps is true.
    	if (hasMoreApps()) {
        	String actualSystem = getActualSystem();    	    	    	    	
        	
        	ImageView imageViewMoreTB = new ImageView(this);        
        	imageViewMoreTB.setScaleType(ImageView.ScaleType.FIT_START);
        	imageViewMoreTB.setClickable(true);
        	
        	int heightImageAd = 0;
        	int widthImageAd = 0;
        	
    		if (actualSystem.equalsIgnoreCase("iPhone")) {    			
        		// Scales the base size to the window with integer division. Example: a 960x640
        		// window gives 960*56/480 = 112 wide and 640*60/320 = 120 high; on the 1024x768
        		// system, a width of 2048 gives 2048*160/1024 = 320. Other systems get 0x0.
        		widthImageAd = (((layout.getRight() - layout.getLeft()) * WIDTH_IPHONE_PROMOTIONAL_BOOK)) / 480;
    			heightImageAd = (((layout.getBottom() - layout.getTop()) * HEIGHT_IPHONE_PROMOTIONAL_BOOK)) / 320;    			
        	} else if (actualSystem.equalsIgnoreCase("iPad")) {
        		widthImageAd = (((layout.getRight() - layout.getLeft()) * WIDTH_IPAD_PROMOTIONAL_BOOK)) / 1024;
    			heightImageAd = (((layout.getBottom() - layout.getTop()) * HEIGHT_IPAD_PROMOTIONAL_BOOK)) / 768;    			    			
        	}                            	    			    		
    	    			
    		imageViewMoreTB.setImageResource(R.drawable.btn_more_tb_s);
    		imageViewMoreTB.setLayoutParams(new FrameLayout.LayoutParams(widthImageAd, heightImageAd));
    		
    		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageViewMoreTB.getLayoutParams();
    		// Places the button at the window's top-left corner.
    		marginLayoutParams.setMargins(layout.getLeft(), layout.getTop(),0,0);    		
    		    		
    		imageViewMoreTB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {                	
                	// Opens the more-books dialog, which pauses the engine.
                	showCustomDialog(ALERT_DIALOG_MORE_TOUCHY_BOOKS);
                }
            });    		
    		    			        	    	                    	
            layout.addView(imageViewMoreTB);
    	}	
    }

    /**
     * Se llama antes de cargar el libro. No hace nada en esta clase.
     */
    protected void clearMemoryOnRunningBook() {
    }

	protected String getUrlConfig() {
		// Example: package a.b and version 2 give config_a.b_2.json under the config folder.
		return URL_S3_CONFIG_FOLDER + "config_" + getPackage() + "_" + getVersion() + ".json";
	}

	protected String getPackage() {
		return getPackageName();
	}
	    
	protected int getSplashResourceId() {
		return R.drawable.splash;
	}

	protected Dialog createUnsupportedVersionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled; both buttons end in exitRoutine, and Update first opens
		// the more-apps address.
		builder.setMessage(getString(R.string.unsupported_version_message) + "\n" + getString(R.string.unsupported_version_question))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.unsupported_version_update), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getUrlMoreApps()));
				startActivity(intent);
				exitRoutine();
			}
		})
		.setNegativeButton(getString(R.string.unsupported_version_exit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				exitRoutine();
			}
		});
		return builder.create();
	}
		
	private void saveColorinImageToDisk(String commandId, List<Object> paramsImages) {
		saveColorinImageToDisk(commandId, paramsImages, null);
	}

	protected String getUserDirectory() {
		String ret =  DEFAULT_DIRECTORY_SAVE_IMAGES;
		
		if (getExternalMainFolder() != null) {
			// Removes every dot, so ".books.data" becomes "booksdata".
			ret = getExternalMainFolder().replaceAll("\\.", "");
		}
		return ret;
	}
	
	private void saveColorinImageToDisk(String commandId, List<Object> paramsImages, String earlyPath) {
		// Two parameters go to saveImages; one goes to saveImageToPath when earlyPath is set,
		// otherwise to saveImage; any other count saves nothing.
		if (paramsImages != null && !paramsImages.isEmpty()) {
			if (paramsImages.size() == 2){
				CommandHelper.saveImages(this, commandId, (String) paramsImages.get(0), (String) paramsImages.get(1), getUserDirectory(), earlyPath);
			} else if (paramsImages.size() == 1) {
				
				if (earlyPath != null){
					CommandHelper.saveImageToPath(this, commandId, (String) paramsImages.get(0), getUserDirectory(), earlyPath);				
				} else {
					CommandHelper.saveImage(this, commandId, (String) paramsImages.get(0), getUserDirectory());
				}
			}
		}
	}
	
	@Override
	public void performCustomCommand(final String commandId, final List<Object> params) {
		 // Commands are matched case-insensitively.
		 if (commandId.equalsIgnoreCase(COMMAND_ID_BUY_FULL_VERSION)){
			 CommandHelper.buyFullVersion(PTBaseAppDelegate.this, getUrlMoreApps());
		 } else if (commandId.equalsIgnoreCase("saveToDisk")) {
			 saveColorinImageToDisk(commandId, params);			 
		 }
		 
		 
			if (commandId.equalsIgnoreCase(COMMAND_ID_BUY_FULL_VERSION)) {
    			showFullVersion();
			} else if (commandId.equalsIgnoreCase("change_language")) {
				// The first parameter is the language; a value that is not a String is ignored.
				if (params != null && params.size() > 0) {
					try {
						PTSMultilangBookMenu.changeLanguage((String) params.get(0), getLocationResources());
					} catch (ClassCastException ex) {
						
					}
				}
			} else if (commandId.equalsIgnoreCase(ID_CALLBACK_LINK_EXTERNAL)){
				// Expects at least two String parameters.
				CommandHelper.openExternalLink(PTBaseAppDelegate.this, (String) params.get(0), (String) params.get(1));
    		}
	}

	protected void bookNotSupportedByEngine() {
		// Ends the whole process with status 0, not just the activity.
		System.exit(0);
	}

	protected String getEmailOfSender() {
		return "books@mail.example";
	}

	protected String getSenderID() {
		return "YOUR_GCM_SENDER_ID";
	}


	protected BandsResource getBandsResource() {
		return new BandsResource();
	}

	/**
	 * The banner and both interstitial flags default to isAdsEnabled; subclasses can set them
	 * apart.
	 */
	protected boolean isAdsBannerEnabled() {
		return isAdsEnabled();
	}

	protected boolean isAdsInterstitialEnabledOnBackMenu() {
		return isAdsEnabled();
	}

    protected boolean isAdsInterstitialEnabled() {
    	return isAdsEnabled();
    }
    
    protected int getAdsGravity() {
    	return Gravity.BOTTOM | Gravity.CENTER;
    }
    	    
	// DIALOG LISTENERS
    public class ExitOnShowListener implements DialogInterface.OnShowListener {
    private Activity activity;

    	public ExitOnShowListener(Activity activity) {
    		this.activity = activity;
    	}
		@Override
		public void onShow(DialogInterface dialog) {
			// The exit task starts only once the exit splash is on screen, so the splash covers
			// the teardown.
			new ExitTask(this.activity).execute();
		}
    }

    private class SplashAnimationListener implements Animation.AnimationListener {
    		private View view;
    		
    		public SplashAnimationListener(View view) {
    			this.view = view;
    		}
    		
    		@Override
    		public void onAnimationStart(Animation animation) {

    		}

    		@Override
    		public void onAnimationEnd(Animation animation) {						
    			((ViewGroup) view.getParent()).removeView(view);
    			view = null;
    			// The dismiss listener is attached before dismissing so the bitmap is recycled
    			// once the dialog goes away.
    			PTBaseAppDelegate.this.dialogSplash.getDialog().setOnDismissListener(new PTBaseAppDelegate.SplashDismissListener());
    			PTBaseAppDelegate.this.dismissCustomDialogs();

    			// Runs after the splash is gone; by default this starts push registration.
    			PTBaseAppDelegate.this.runOwnProcessAfterAnimation();
    		}

    		@Override
    		public void onAnimationRepeat(Animation animation) {

    		}

    	}
    
    private void alphaOutSplash(View view) {
    	final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
    	// Waits 1000 ms, then fades over 1000 ms; fillAfter keeps the view invisible until it is
    	// removed.
    	animation.setStartOffset(1000);
    	animation.setDuration(1000);
    	animation.setFillAfter(true);
    	animation.setAnimationListener(new SplashAnimationListener(view));
    	
    	// The fading splash takes no clicks or focus.
    	view.setClickable(false);
    	view.setFocusable(false);
    	
    	view.startAnimation(animation);    	
    }
   
    private class MoreBooksClickListener implements View.OnClickListener {        	
    	@Override
    	public void onClick(View v) {

        	switch (v.getId()) {
        	    // Uses the fetched URL when present, otherwise the subclass URL; an empty or null
        	    // address opens nothing, and any error in starting the intent is caught.
        	    case R.id.more_books_link:        	    	
               try {
            	   String weblink = "";
            	   if (url_more_apps != null) {
            		   weblink = url_more_apps;
            	   } else {
            		   weblink = getUrlMoreApps();
            	   }
             			
             			
             		if (weblink != null && ! weblink.equals("")) {
             			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weblink));
             			startActivity(intent);          					
             		}
             	}
             	catch (Throwable throwable) {
             		throwable.printStackTrace();
             	}
               break;
        	    default:
        	    	// Any other button, the close button included, runs the slide-out that resumes
        	    	// the engine.
        	    	setMoreTouchyBooksAnimationExit();
        	}        	
    	}
    }
    
	/**
	 * Each system has its own image set; "ES", "DE", "FR" and "IT" get matching images, other
	 * languages the default pair, and other systems keep the layout's images.
	 */
	@SuppressLint("NewApi")
	private class MoreBooksShowListener implements DialogInterface.OnShowListener {

		@Override
		public void onShow(DialogInterface dialog) {		
			//Imagenes de titulo y pie segun el idioma
        	ImageView title = (ImageView) dialogMoreTouchyBooks.getDialog().findViewById(R.id.more_books_title);
        	ImageView bottom = (ImageView) dialogMoreTouchyBooks.getDialog().findViewById(R.id.more_books_foot);
        	final String currentLanguage = DeviceLanguage.getLanguage();
        	
        	if (getActualSystem().equals("iPhone")) {
            	
        		if (currentLanguage.equalsIgnoreCase("ES")) {
        			title.setImageResource(R.drawable.text_title_es_s);
        			bottom.setImageResource(R.drawable.text_foot_es_s);
        		} else if (currentLanguage.equalsIgnoreCase("DE")) {
        			title.setImageResource(R.drawable.text_title_de_s);
        			bottom.setImageResource(R.drawable.text_foot_de_s);
        		} else  if (currentLanguage.equalsIgnoreCase("FR")) {
        			title.setImageResource(R.drawable.text_title_fr_s);
        			bottom.setImageResource(R.drawable.text_foot_fr_s);
        		} else if (currentLanguage.equalsIgnoreCase("IT")){
        			title.setImageResource(R.drawable.text_title_it_s);
        			bottom.setImageResource(R.drawable.text_foot_it_s);
        		} else {
        			//Valor por defecto para el resto de idiomas
        			title.setImageResource(R.drawable.text_title_s);
        			bottom.setImageResource(R.drawable.text_foot_s);
        		}        		
        	} else if (getActualSystem().equals("iPad")) {
	        	if (currentLanguage.equalsIgnoreCase("ES")) {
	    			title.setImageResource(R.drawable.text_title_es_hd);
	    			bottom.setImageResource(R.drawable.text_foot_es_hd);
	    		} else if (currentLanguage.equalsIgnoreCase("DE")) {
	    			title.setImageResource(R.drawable.text_title_de_hd);
	    			bottom.setImageResource(R.drawable.text_foot_de_hd);
	    		} else  if (currentLanguage.equalsIgnoreCase("FR")) {
	    			title.setImageResource(R.drawable.text_title_fr_hd);
	    			bottom.setImageResource(R.drawable.text_foot_fr_hd);
	    		} else if (currentLanguage.equalsIgnoreCase("IT")){
	    			title.setImageResource(R.drawable.text_title_it_hd);
	    			bottom.setImageResource(R.drawable.text_foot_it_hd);
	    		} else {
	    			//Valor por defecto para el resto de idiomas
	    			title.setImageResource(R.drawable.text_title_hd);
	    			bottom.setImageResource(R.drawable.text_foot_hd);
	    		}    			        		        		
        	}
		}
	}    

}
