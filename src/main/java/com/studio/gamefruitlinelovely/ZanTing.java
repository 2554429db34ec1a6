/*
 * Draws the pause overlay: a blended background, a pause title, menu and resume buttons, and a
 * sound toggle made of two buttons stacked in the top-left corner with one visible at a time. The
 * sound setting lives in the int preference GuoDongLinkSound, where 0 or below means sound on and
 * any positive value means muted. The constructor and onSound both apply it to the AudioManager
 * volumes. Resume only clears MainScene.paused and hides the overlay, while menu also stops
 * MainScene's timer and replaces the scene with MainMenu.
 */
package com.studio.gamefruitlinelovely;

import android.view.KeyEvent;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;

public class ZanTing extends Scene {
	public ZanTing(){
		WYSize size = Director.getInstance().getWindowSize();
		Sprite backgroundSprite = Sprite.make(Texture2D.make("winbk.png"));//winbk背景图
		backgroundSprite.setPosition(size.width/2, size.height/2);//设置它的位置
		backgroundSprite.autoRelease();
		backgroundSprite.setContentSize(size.width, size.height);
		backgroundSprite.setAutoFit(true);//自动适应屏幕
		backgroundSprite.setBlend(true);//可透明的
		this.addChild(backgroundSprite, -10);//添加进场景
		
		Sprite pause = Sprite.make(Texture2D.make("pause.png"));
		pause.setPosition(size.width/2, 590);
		this.addChild(pause);
		
		menuButton = Button.make(Sprite.make(Texture2D.make("menu.png")), //菜单按钮
				Sprite.make(Texture2D.make("menu.png")),Sprite.make(Texture2D.make("menu.png")),Sprite.make(Texture2D.make("menu.png")), this, "onMenu");//菜单按钮，回到菜单
		menuButton.setClickScale(1.1f);
		menuButton.setPosition(size.width/2, 495);
		this.addChild(menuButton);
		
		resumeButton = Button.make(Sprite.make(Texture2D.make("resume.png")),//继续按钮
				Sprite.make(Texture2D.make("resume.png")),Sprite.make(Texture2D.make("resume.png")),Sprite.make(Texture2D.make("resume.png")), this , "onResume");
		resumeButton.setClickScale(1.1f);
		resumeButton.setPosition(size.width/2, 378);
		this.addChild(resumeButton);
		
		soundButton=Button.make(Sprite.make(Texture2D.make("sound.png")), //声音按钮
				Sprite.make(Texture2D.make("sound.png")),Sprite.make(Texture2D.make("sound.png")),Sprite.make(Texture2D.make("sound.png")) , this, "onSound");
		soundButton.setClickScale(1.2f);
		soundButton.setPosition(40, size.height - 40);
		addChild(soundButton);
		
		// Sits at the sound button's position; the preference check below decides which of the two
		// is visible, so they act as one toggle.
		soundOffButton=Button.make(Sprite.make(Texture2D.make("soundoff.png")),
				Sprite.make(Texture2D.make("soundoff.png")),Sprite.make(Texture2D.make("soundoff.png")),Sprite.make(Texture2D.make("soundoff.png")) , this, "onSound");//声音关闭
		soundOffButton.setClickScale(1.2f);
		soundOffButton.setPosition(40, size.height-40);
		addChild(soundOffButton);
		
		// Applies the stored setting at construction so the volumes match the visible toggle
		// before it is ever tapped.
		if(PrefUtil.getIntPref("GuoDongLinkSound", 0)<=0){//是否已经打开声音
			soundButton.setVisible(true);//展示打开声音按钮
			soundOffButton.setVisible(false);//取消关闭声音按钮
			
			AudioManager.setBackgroundVolume(1.0f);
			AudioManager.setEffectVolume(1.0f);
		}
		else{
			soundButton.setVisible(false);
			soundOffButton.setVisible(true);
			
			AudioManager.setBackgroundVolume(0.0f);
			AudioManager.setEffectVolume(0.0f);
		}	
	}
	
	private Button menuButton=null;
	private Button resumeButton=null;//继续
	private Button soundOffButton=null;
	private Button soundButton=null;//声音按钮
	
	/**
	 * Unlike onResume, this also calls resumeUI and MainScene.stopTimer before leaving for a new
	 * MainMenu scene.
	 */
	public void onMenu(){
		Director.getInstance().resumeUI();
		MainScene.paused = false;
		MainScene.stopTimer();
		setVisible(false);//让菜单不展示
		Scene scene=Scene.make();
	 	scene.addChild(new MainMenu(),0);
	 	Director.getInstance().replaceScene(scene);//回到主界面
	}
	
	/**
	 * Only clears the shared pause flag and hides this overlay; the running scene is left in
	 * place.
	 */
	public void onResume(){//游戏继续
		MainScene.paused=false;
		setVisible(false);
	}
	
	/**
	 * Flips the preference between 0 and 1. From 0 it stores 1, shows the mute button and sets
	 * both volumes to 0. From any positive value it stores 0, shows the sound button and restores
	 * full volume.
	 */
	public void onSound(){
		if(PrefUtil.getIntPref("GuoDongLinkSound", 0)<=0){
			PrefUtil.setIntPref("GuoDongLinkSound", 1);
			soundButton.setVisible(false);
			soundOffButton.setVisible(true);
			
			AudioManager.setBackgroundVolume(0.0f);
			AudioManager.setEffectVolume(0.0f);
		}
		else{
			PrefUtil.setIntPref("GuoDongLinkSound", 0);
			soundButton.setVisible(true);
			soundOffButton.setVisible(false);
						
			AudioManager.setBackgroundVolume(1.0f);
			AudioManager.setEffectVolume(1.0f);
		}	
	}

	@Override
	public boolean wyKeyDown(KeyEvent event){
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			return false;
		}
		return true;
	}
}
