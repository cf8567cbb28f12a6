package com.gi.remoteconfig.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;

import com.gi.androidutilitiesretro.gui.AlertDialogFragment;
import com.gi.androidutilitiesretro.gui.SpinnerDialogFragment;
import com.gi.androidutilitiesretro.gui.CustomDialogFragment;
import com.gi.androidutilitiesretro.gui.ProgressDialogFragment;
import com.gi.androidutilitiesretro.gui.model.DialogCallback;
import com.gi.androidutilitiesretro.gui.model.ButtonSpec;
import com.gi.androidutilitiesretro.gui.model.TextSpec;
import com.gi.androidutilitiesretro.gui.model.ImageSpec;

import java.util.List;

/**
 * This class override FragmentActivity and create custom dialogs easily.
 * To create it you only need override showCustomDialog{} to show your custom dialog, create a layout and a Java class
 * when you implement it in your class.
 */
public abstract class CustomFragmentActivity extends com.gi.androidutilitiesretro.CustomFragmentActivity {

	/**
	 * Every dialog shown here uses this tag, so at most one is found and replaced at a time.
	 */
	public static final String FRAGMENT_TAG = "dialog";
	
	/**
	 * Holds the most recently shown dialog; dismissCustomDialogs closes only this one.
	 */
	protected DialogFragment dialogFragment;
	
    /**
     * True between onResume and onSaveInstanceState. While it is false, async show requests are
     * queued instead of shown.
     */
    private boolean resumed;  
    /**
     * Each holds one pending id, so a second request before resume overwrites the first.
     */
    private Integer asyncDialog;
    private Integer customAsyncDialog;
    
    /**
	 * Context used to load resources and to build the dialogs.
	 */
	protected Context context;
    
	
	/**
	 * Reassigned on every show call; only the transaction opened in that call is used.
	 */
	private FragmentTransaction ft;
	
    @Override  
    protected void onResume() {  
        // Set before the queued dialogs are replayed, so the replay shows them rather than
        // queueing them again.
        resumed = true;
        super.onResume();
        // Each queued id is cleared after being shown so it appears only once.
        if (asyncDialog!=null) {  
            showDialog(asyncDialog.intValue());
            asyncDialog = null;  
        }
        if (customAsyncDialog!=null) {  
        	showCustomAsyncDialog(customAsyncDialog.intValue());  
            customAsyncDialog = null;  
        }
    }  
      
    @Override  
    protected void onSaveInstanceState(Bundle outState) {  
    	// Open dialogs are dismissed before state is saved, and later async requests wait for the
    	// next onResume.
    	dismissCustomDialogs();
    	resumed = false;
    	super.onSaveInstanceState(outState);
    }  
    
    public void showAsyncDialog (int id) {
    	// Uses the Activity managed-dialog API, not a fragment.
    	if (resumed) showDialog(id);
    	else asyncDialog = id;
    }
    
    public void showCustomAsyncDialog (int id) {
    	// The boolean returned by showCustomDialog is ignored.
    	if (resumed) showCustomDialog(id);
    	else customAsyncDialog = id;
    }
    
    /**
     * This method creates a basic dialog. Contains only Title and a Message text.
     * @param title
     * @param msg
     */
    public void showBasicDialogFragment (Integer title, Integer msg) {
    	// Unlike the async variants, a request made while paused is dropped rather than queued.
    	if (resumed) {
    		ft = getSupportFragmentManager().beginTransaction();
    		Fragment prev = getSupportFragmentManager().findFragmentByTag (FRAGMENT_TAG);
    	    // Any existing dialog is removed in its own committed transaction. A fresh transaction
    	    // is then opened for the new dialog and added to the back stack.
    	    if (prev != null) {
    	        ft.remove(prev);
    	        ft.commit();
    	        ft = getSupportFragmentManager().beginTransaction();
    	    }
    	    ft.addToBackStack(null);

    		// Missing resource ids become empty text.
    		String customTitle = (title!=null)?context.getResources().getString(title):"";
    		String customMessage = (msg!=null)?context.getResources().getString(msg):"";
    	    dialogFragment = SpinnerDialogFragment.newInstance(context, customTitle, customMessage);
    	    dialogFragment.setCancelable(false);
    	    dialogFragment.show(ft, FRAGMENT_TAG);
    	}
    }
    

    public void showAlertDialogFragment(Integer dialogId, Integer iconId, Integer titleId, Integer messageId,
    			Integer okText, DialogInterface.OnClickListener okOnClick,
    			Integer cancelText, DialogInterface.OnClickListener cancelOnClick) {
    	showAlertDialogFragment(dialogId, iconId, titleId, messageId, okText, okOnClick, cancelText, cancelOnClick, null, null);
    }
    
    
    public void showAlertDialogFragment(Integer dialogId, Integer iconId, Integer titleId, Integer messageId,
			Integer okText, DialogInterface.OnClickListener okOnClick,
			Integer cancelText, DialogInterface.OnClickListener cancelOnClick,
			Integer thirdButtonText, DialogInterface.OnClickListener thirdOnClick) {
    	
    	// Missing ids stay null here, while the basic and progress dialogs turn them into empty
    	// strings.
    	String customTitle = (titleId!=null)?context.getResources().getString(titleId):null;
		String customMessage = (messageId!=null)?context.getResources().getString(messageId):null;
		
		showAlertDialogFragment(dialogId, iconId, customTitle, customMessage, 
								okText, okOnClick, cancelText, cancelOnClick, thirdButtonText, thirdOnClick);
    }
    
    
    /**
     * This method creates an dialog with an id, icon, title, message, two button (accept and cancel) and the onClick of these buttons.
     * @param dialogId
     * @param iconId
     * @param title
     * @param message
     * @param okText
     * @param okOnClick
     * @param cancelText
     * @param cancelOnClick
     */
    public void showAlertDialogFragment(Integer dialogId, Integer iconId, String title, String message,
    			Integer okText, DialogInterface.OnClickListener okOnClick,
    			Integer cancelText, DialogInterface.OnClickListener cancelOnClick) {
    	showAlertDialogFragment(dialogId, iconId, title, message, okText, okOnClick, cancelText, cancelOnClick, null, null);
    }
    
    public void showAlertDialogFragment(Integer dialogId, Integer iconId, String title, String message,
			Integer okText, DialogInterface.OnClickListener okOnClick,
			Integer cancelText, DialogInterface.OnClickListener cancelOnClick,
			Integer thirdText, DialogInterface.OnClickListener thirdOnClick) {

    	ft = getSupportFragmentManager().beginTransaction();
    	
    	Fragment prev = getSupportFragmentManager().findFragmentByTag (FRAGMENT_TAG);
	    if (prev != null) {
	        ft.remove(prev);
	        ft.commit();
	        ft = getSupportFragmentManager().beginTransaction();
	    }
	    ft.addToBackStack(null);
    	
    	
    	dialogFragment = AlertDialogFragment.newInstance(context, dialogId, iconId,  title, message,
				okText, okOnClick, cancelText, cancelOnClick, thirdText, thirdOnClick);
	    dialogFragment.setCancelable(false);
	    dialogFragment.show(ft, FRAGMENT_TAG);
    }
    
    
    
    /**
     * This method creates a progress dialog with an id, icon, title, message, two button (accept and cancel) and the onClick of these buttons.
     * @param dialogId
     * @param iconId
     * @param titleId
     * @param messageId
     * @param okText
     * @param okOnClick
     * @param cancelText
     * @param cancelOnClick
     */
    public void showProgressDialogFragment(Integer dialogId, Integer iconId, Integer titleId, Integer messageId,
    			Integer okText, DialogInterface.OnClickListener okOnClick,
    			Integer cancelText, DialogInterface.OnClickListener cancelOnClick) {

    	ft = getSupportFragmentManager().beginTransaction();
    	
    	Fragment prev = getSupportFragmentManager().findFragmentByTag (FRAGMENT_TAG);
	    if (prev != null) {
	        ft.remove(prev);
	        ft.commit();
	        ft = getSupportFragmentManager().beginTransaction();
	    }
	    ft.addToBackStack(null);
    	
    	String customTitle = (titleId!=null)?context.getResources().getString(titleId):"";
    	String customMessage = (messageId!=null)?context.getResources().getString(messageId):"";
    	dialogFragment = ProgressDialogFragment.newInstance(context, dialogId, iconId,  customTitle, customMessage,
				okText, okOnClick, cancelText, cancelOnClick);
	    dialogFragment.setCancelable(false);
	    dialogFragment.show(ft, FRAGMENT_TAG);
    }
   
    
    /**
     * Shows a custom dialog alike that one provided by {@link CustomDialogFragment}
     * @param theme
     */
    public void showCustomDialogFragment (int theme, List <ButtonSpec> buttons, int contentLayoutId) {
    	// The shorter overloads default to view id 0, no animation, no texts or images, no callback
    	// and not cancelable, unless the caller passes a value.
    	showCustomDialogFragment (theme, 0, null/*Animation*/, buttons, null/*Texts*/, null/*Images*/, 
    									contentLayoutId, null, false);
    }
    
    /**
     * Shows a custom dialog alike that one provided by {@link CustomDialogFragment}
     * @param theme
     */
    public void showCustomDialogFragment (int theme, List <ButtonSpec> buttons, List<TextSpec> texts, int contentLayoutId) {
    	showCustomDialogFragment (theme, 0, null/*Animation*/, buttons, texts, null, contentLayoutId, null, false);
    }
    
    /**
     * Shows a custom dialog alike that one provided by {@link CustomDialogFragment}
     * @param theme
     * @param cancelable 
     */
    public void showCustomDialogFragment (int theme, List <ButtonSpec> buttons, List<TextSpec> texts, int contentLayoutId, boolean cancelable) {
    	showCustomDialogFragment (theme, 0, null/*Animation*/, buttons, texts, null, contentLayoutId, null, cancelable);
    }    
    
    /**
     * Shows a custom dialog alike that one provided by {@link CustomDialogFragment}
     * @param theme
     * @param cancelable 
     */
    public void showCustomDialogFragment (int theme, List <ButtonSpec> buttons, List<TextSpec> texts, List <ImageSpec> images, int contentLayoutId, boolean cancelable) {
    	showCustomDialogFragment (theme, 0, null/*Animation*/, buttons, texts, images, contentLayoutId, null, cancelable);
    }
    
    /**
     * Shows a custom dialog alike that one provided by {@link CustomDialogFragment}
     * @param theme
     */
    public void showCustomDialogFragment (int theme, List <ButtonSpec> buttons, List<TextSpec> texts, List <ImageSpec> images, int contentLayoutId) {
    	showCustomDialogFragment (theme, 0, null/*Animation*/, buttons, texts, images, contentLayoutId, null, false);
    }    
    
    /**
     * Shows a custom dialog alike that one provided by {@link CustomDialogFragment}
     * @param theme
     */
    public void showCustomDialogFragment (int theme, List <ButtonSpec> buttons, int contentLayoutId,  DialogCallback dialogCallback) {
    	showCustomDialogFragment (theme, 0, null/*Animation*/, buttons, null, null, contentLayoutId, dialogCallback, false);
    }
    
    /**
     * Shows a custom dialog alike that one provided by {@link CustomDialogFragment}
     * @param theme
     * @param animationViewId
     * @param animation
     */
    public void showCustomDialogFragment (int theme, int animationViewId, Animation animation, List <ButtonSpec> buttons, int contentLayoutId) {
    	showCustomDialogFragment (theme, animationViewId, animation, buttons, null, null, contentLayoutId, null, false);
    }
    
    /**
     * Shows a custom dialog alike that one provided by {@link CustomDialogFragment}
     * @param theme
     * @param animationViewId
     * @param animation
     */
    public void showCustomDialogFragment (int theme, int animationViewId, Animation animation, List <ButtonSpec> buttons, List<TextSpec> texts, int contentLayoutId) {
    	showCustomDialogFragment (theme, animationViewId, animation, buttons, texts, null, contentLayoutId, null, false);
    }
    
    /**
     * Shows a custom dialog alike that one provided by {@link CustomDialogFragment}
     * @param theme
     * @param animationViewId
     * @param animation
     */
    public void showCustomDialogFragment (int theme, int animationViewId, Animation animation, List <ButtonSpec> buttons, int contentLayoutId,  DialogCallback dialogCallback) {
    	showCustomDialogFragment (theme, animationViewId, animation, buttons, null, null, contentLayoutId, dialogCallback, false);
    }
    
    /**
     * Shows a custom dialog alike that one provided by {@link CustomDialogFragment}
     * @param theme
     * @param animationViewId
     * @param animation
     */
    public void showCustomDialogFragment (int theme, int animationViewId, Animation animation, List <ButtonSpec> buttons, List <TextSpec> texts, List <ImageSpec> images, int contentLayoutId,  DialogCallback dialogCallback, boolean cancelable) {
    	ft = getSupportFragmentManager().beginTransaction();
    	
    	Fragment prev = getSupportFragmentManager().findFragmentByTag (FRAGMENT_TAG);
	    if (prev != null) {
	        ft.remove(prev);
	        ft.commit();
	        ft = getSupportFragmentManager().beginTransaction();
	    }
	    ft.addToBackStack(null);
    	
	    // This is the only path where the caller chooses cancelable. Every other show method makes
	    // the dialog non-cancelable.
	    dialogFragment = new CustomDialogFragment (context, theme, animationViewId, animation, buttons, texts, images, dialogCallback, contentLayoutId);
    	dialogFragment.setCancelable(cancelable);
    	// Only this variant catches failures from show. They are printed and the dialog is not
    	// shown.
    	try{dialogFragment.show(ft, FRAGMENT_TAG);}catch(Exception e) {e.printStackTrace();}
    }
    
    public void showCustomDialogFragment (int theme, List <ButtonSpec> buttons, View customView) {
    	showCustomDialogFragment (theme, 0, null, buttons, customView);
    }
    
    public void showCustomDialogFragment (int theme, List <ButtonSpec> buttons, View customView, DialogCallback dialogCallback) {
    	showCustomDialogFragment (theme, 0, null, buttons, customView, dialogCallback);
    }
    
    public void showCustomDialogFragment (int theme, int animationViewId, Animation animation, List <ButtonSpec> buttons, View customView) {
    	showCustomDialogFragment (theme, animationViewId, animation, buttons, customView, null);
    }
    
    public void showCustomDialogFragment (int theme, int animationViewId, Animation animation, List <ButtonSpec> buttons, View customView, DialogCallback dialogCallback) {
    	ft = getSupportFragmentManager().beginTransaction();
    	
    	Fragment prev = getSupportFragmentManager().findFragmentByTag (FRAGMENT_TAG);
	    if (prev != null) {
	        ft.remove(prev);
	        ft.commit();
	        ft = getSupportFragmentManager().beginTransaction();
	    }
	    ft.addToBackStack(null);
	    
    	// Uses the CustomDialogFragment constructor that takes a View instead of texts and
    	// images.
    	dialogFragment = new CustomDialogFragment(context, theme, animationViewId, animation, buttons, dialogCallback, customView);
    	dialogFragment.setCancelable(false);
    	dialogFragment.show(ft, FRAGMENT_TAG);
    }
    
    public void dismissCustomDialogs() {
		try{
			// A NullPointerException from dismiss is swallowed, and a call with no dialog does
			// nothing.
			if (dialogFragment!=null) 
				dialogFragment.dismiss();
		}catch(NullPointerException e) {
			
		}
	}
    
    /**
     * This method, by default, closes dialog.
     * @param dialogId
     */
    public void doPositiveClick(int dialogId) {
    	// This is the default behaviour, and subclasses override it to act on the click. The dialog
    	// id is unused here.
    	dismissCustomDialogs();
	}
    
    /**
     * This method, by default, closes dialog.
     * @param dialogId
     */
    public void doNegativeClick(int dialogId) {
    	dismissCustomDialogs();
	}
    
    /**
     * This abstract method must be override when you implements {@link CustomFragmentActivity} if you
     * want create your dialogs.
     * @param id
     * @return
     */
    public abstract boolean showCustomDialog (int id);
    
}
