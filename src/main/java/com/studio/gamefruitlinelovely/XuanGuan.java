/*
 * Builds the level-select screen: a full-screen background, a PageControl with three swipeable
 * pages of 18 level buttons each (levels 1–18, 19–36 and 37–54), and a dot indicator near the top.
 * Each page comes from createLevelPage. It reads every level's saved star count from PrefUtil
 * under "GuoDongLinkXing" plus the level number, then places either a star-graded button or a
 * locked one. Tapping an unlocked button runs onXuanGuan with that level number, which swaps in a
 * new scene holding MainScene. The back key swaps in MainMenu instead.
 */
package com.studio.gamefruitlinelovely;

import android.util.Log;
import android.view.KeyEvent;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.DotPageIndicator;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.NinePatchSprite;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

public class XuanGuan extends Scene implements PageControl.IPageControlCallback{
	public XuanGuan() {
		WYSize size = Director.getInstance().getWindowSize();
		backgroundSprite = Sprite.make(Texture2D.make("xuanguanbk.jpg"));//背景图
		backgroundSprite.setPosition(size.width/2, size.height/2);//设置它的位置
		backgroundSprite.autoRelease();
		backgroundSprite.setContentSize(size.width, size.height);
		backgroundSprite.setAutoFit(true);//自动适应屏幕
		this.addChild(backgroundSprite, -10);//添加进场景
		
		pageControl = PageControl.make();
		pageControl.setCallback(this);
		// With pages one window width apart, each page fills the screen on its own as the user
		// swipes.
		pageControl.setPageSpacing(size.width);//页的间距=屏幕宽度
		pageControl.setInitialPage(0);//设为0页，即第一章
		pageControl.setPosition(0, 0);//设为左下角作为其位置
		this.addChild(pageControl);
		
		Label label=Label.make("Hello one");
		label.setPosition(200, 200);
		
		// Each call passes the first level number of its page. The first page added is the one
		// shown by setInitialPage(0), so levels 1–18 appear first.
		pageControl.addPage(createLevelPage(1, 18));//新建第一章
		pageControl.addPage(createLevelPage(19, 18));//新建第二章
		pageControl.addPage(createLevelPage(37, 18));//新建第三章
		
		
		DotPageIndicator indicator = DotPageIndicator.make(Texture2D.make("thumb.png"), 
                Texture2D.make("joystick_rocker.png"));//选中小点，默认小点
        indicator.setPosition(size.width/2, size.height-ResolutionIndependent.resolveDp(20));//水平居中，靠近屏幕顶部
        pageControl.setPageIndicator(indicator);//设为它的小点
	}
	
	/**
	 * Holds the three level pages, all built once in the constructor.
	 */
	private PageControl pageControl;
	private Sprite backgroundSprite=null;//背景图
	/**
	 * Builds one page as a window-sized ColorLayer of level buttons in a 3-column, 6-row grid for
	 * levels baseLevel to baseLevel+17. The loop itself fixes the count at 18 buttons. The
	 * returned layer is handed to pageControl.addPage.
	 */
	private ColorLayer createLevelPage(int baseLevel, int levelCount){//新建关卡页，传入该页第一关的编号

		WYSize size = Director.getInstance().getWindowSize();
		
		ColorLayer layer = ColorLayer.make(new WYColor4B(255, 200, 0, 0));
		layer.setContentSize(size.width, size.height);//新建页

		// Maps each digit character to its rectangle in levelnumber.png, all in one strip 43 dp
		// high, so AtlasLabel can draw level numbers from that texture.
		CharMap map = CharMap.make();
		map.autoRelease();
		map.mapChar(WYRect.make(0, 
				0, ResolutionIndependent.resolveDp(29), ResolutionIndependent.resolveDp(43)), '0');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(29), 
				0, ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(43)), '1');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(51), 
				0, ResolutionIndependent.resolveDp(28), ResolutionIndependent.resolveDp(43)), '2');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(79), 
				0, ResolutionIndependent.resolveDp(28), ResolutionIndependent.resolveDp(43)), '3');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(107), 
				0, ResolutionIndependent.resolveDp(29), ResolutionIndependent.resolveDp(43)), '4');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(136), 
				0, ResolutionIndependent.resolveDp(29), ResolutionIndependent.resolveDp(43)), '5');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(164), 
				0, ResolutionIndependent.resolveDp(29), ResolutionIndependent.resolveDp(43)), '6');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(193), 
				0, ResolutionIndependent.resolveDp(24), ResolutionIndependent.resolveDp(43)), '7');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(218), 
				0, ResolutionIndependent.resolveDp(29), ResolutionIndependent.resolveDp(43)), '8');
		map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(247), 
				0, ResolutionIndependent.resolveDp(28), ResolutionIndependent.resolveDp(43)), '9');
		
		// Loaded once and shared by every level-number label on this page.
		Texture2D levelnumberTexture = Texture2D.make("levelnumber.png");
		for (int i = 1; i < 19; i++) {//每一页18关
	        int row,column;
	        // For example, i=5 gives row=(4)/3=1 and column=5-3=2. After row+1 it is row 2, column 2,
	        // so x=240 and y=10+height-220.
	        row=(i-1)/3;//row为第几行（从0开始），即0，1，2，3，4，5
	        column=i-row*3;//column即为第一列，第二列，第三列，即1,2,3,1，2，3
	        row=row+1;//row即为第一行，第二行，第三行，即1，2，3，4，5，6
	        int stars=0;
	        
	        // Only level 1 (the first button when baseLevel is 1) defaults to 0 stars, so it is
	        // playable before anything is saved. Every other level defaults to 11, the locked
	        // marker, until a value is stored under its key. Example: baseLevel 19 and i 1 read
	        // key GuoDongLinkXing19 with default 11.
	        if(i<2 && baseLevel<3){
	        	stars = PrefUtil.getIntPref(("GuoDongLinkXing") + (baseLevel + i-1), 0);//第一关默认开启，取存的星级
	        }
	        else{
	        	stars = PrefUtil.getIntPref(("GuoDongLinkXing") + (baseLevel + i-1), 11);//取存的星级
	        }
	        
	        Button button = null;
	        if(baseLevel + i-1>1){
	        	PrefUtil.getIntPref(("GuoDongLinkXing") + (baseLevel + i-2), 11);
	        }
	        
 	        Log.e("Touch","XX:"+stars);
	        // Values 0 to 3 pick the matching xing image for both button states, sized 116 by 108
	        // dp. They bind onXuanGuan to the level number baseLevel+i-1, e.g. 20 for baseLevel 19
	        // and i 2.
	        if (stars==0){  
	        	NinePatchSprite sprite0 = NinePatchSprite.make(Texture2D.make("xing0.png"), WYRect.make(ResolutionIndependent.resolveDp(0), 
						ResolutionIndependent.resolveDp(0), ResolutionIndependent.resolveDp(116), ResolutionIndependent.resolveDp(108)) );
				NinePatchSprite sprite = NinePatchSprite.make(Texture2D.make("xing0.png"), 
						 WYRect.make(ResolutionIndependent.resolveDp(0), ResolutionIndependent.resolveDp(0), ResolutionIndependent.resolveDp(116), 
								 ResolutionIndependent.resolveDp(108)));
				sprite0.setContentSize(ResolutionIndependent.resolveDp(116), ResolutionIndependent.resolveDp(108));
				sprite.setContentSize(ResolutionIndependent.resolveDp(116), ResolutionIndependent.resolveDp(108));
 	            button = Button.make(sprite0, sprite, null, null, new TargetSelector(this, 
	            		"onXuanGuan(int)", new Object[] {baseLevel + i-1}));

	        }
	        if (stars==1){  
	        	NinePatchSprite sprite0 = NinePatchSprite.make(Texture2D.make("xing1.png"), WYRect.make(ResolutionIndependent.resolveDp(0), 
						ResolutionIndependent.resolveDp(0), ResolutionIndependent.resolveDp(116), ResolutionIndependent.resolveDp(108)) );
				NinePatchSprite sprite = NinePatchSprite.make(Texture2D.make("xing1.png"), 
						 WYRect.make(ResolutionIndependent.resolveDp(0), ResolutionIndependent.resolveDp(0), ResolutionIndependent.resolveDp(116), 
								 ResolutionIndependent.resolveDp(108)));
				sprite0.setContentSize(ResolutionIndependent.resolveDp(116), ResolutionIndependent.resolveDp(108));
				sprite.setContentSize(ResolutionIndependent.resolveDp(116), ResolutionIndependent.resolveDp(108));
 	            button = Button.make(sprite0, sprite, null, null, new TargetSelector(this, 
	            		"onXuanGuan(int)", new Object[] {baseLevel + i-1}));

	        }
	        if (stars==2){  
	        	NinePatchSprite sprite0 = NinePatchSprite.make(Texture2D.make("xing2.png"), WYRect.make(ResolutionIndependent.resolveDp(0), 
						ResolutionIndependent.resolveDp(0), ResolutionIndependent.resolveDp(116), ResolutionIndependent.resolveDp(108)) );
				NinePatchSprite sprite = NinePatchSprite.make(Texture2D.make("xing2.png"), 
						 WYRect.make(ResolutionIndependent.resolveDp(0), ResolutionIndependent.resolveDp(0), ResolutionIndependent.resolveDp(116), 
								 ResolutionIndependent.resolveDp(108)));
				sprite0.setContentSize(ResolutionIndependent.resolveDp(116), ResolutionIndependent.resolveDp(108));
				sprite.setContentSize(ResolutionIndependent.resolveDp(116), ResolutionIndependent.resolveDp(108));
 	            button = Button.make(sprite0, sprite, null, null, new TargetSelector(this, 
	            		"onXuanGuan(int)", new Object[] {baseLevel+i-1}));

	        }
	        if (stars==3){  
	        	NinePatchSprite sprite0 = NinePatchSprite.make(Texture2D.make("xing3.png"), WYRect.make(ResolutionIndependent.resolveDp(0), 
						ResolutionIndependent.resolveDp(0), ResolutionIndependent.resolveDp(116), ResolutionIndependent.resolveDp(108)) );
				NinePatchSprite sprite = NinePatchSprite.make(Texture2D.make("xing3.png"), 
						 WYRect.make(ResolutionIndependent.resolveDp(0), ResolutionIndependent.resolveDp(0), ResolutionIndependent.resolveDp(116), 
								 ResolutionIndependent.resolveDp(108)));
				sprite0.setContentSize(ResolutionIndependent.resolveDp(116), ResolutionIndependent.resolveDp(108));
				sprite.setContentSize(ResolutionIndependent.resolveDp(116), ResolutionIndependent.resolveDp(108));
 	            button = Button.make(sprite0, sprite, null, null, new TargetSelector(this, 
	            		"onXuanGuan(int)", new Object[] {baseLevel + i-1}));

	        }
	        // 11 is the locked marker: the button shows suo.png in all four states and calls
	        // onXuanGuanSuo, which takes no level argument.
	        if (stars==11){
	        	button = Button.make(Sprite.make(Texture2D.make("suo.png")), Sprite.make(Texture2D.make("suo.png")), Sprite.make(Texture2D.make("suo.png")), Sprite.make(Texture2D.make("suo.png")), this, "onXuanGuanSuo");
	        }
	        Log.e("Touch","XX:"+stars);
	        // Columns sit 120 px apart from x 120 to 360, and rows 110 px apart downward from the
	        // top. Button i 1 lands at (120, height-100) and i 18 at (360, height-650).
	        button.setPosition(120 * column, 10 + (size.height - 110 * row) );

	        layer.addChild(button);
	        // Locked levels get no number label.
	        if(stars!=11){
	        	AtlasLabel atlabel = AtlasLabel.make(String.valueOf(baseLevel + i-1), levelnumberTexture, map);
	        	atlabel.setAnchor(0, 0);//锚点在左下角
	        	 if (baseLevel + i-1 <10){//如果十以内，只有一位数
	        		 // The label's lower-left corner is pulled left and down from the button
	        		 // position. Two-digit numbers shift 10 px further, e.g. level 9 at x-14 and
	        		 // level 10 at x-24.
	        		 atlabel.setPosition(button.getPositionX()-14, button.getPositionY()-5);
	        	 }
	        	 else{//两位数整体往左边移几个像素
	        		 atlabel.setPosition(button.getPositionX()-24, button.getPositionY()-5);
	        	 }
	        	 layer.addChild(atlabel);
	        }
	        
	        Integer.valueOf(stars).intValue();
		}
		
		return layer;
	}
	
	/**
	 * Builds a fresh Scene holding a new MainScene for the chosen level and clears the static
	 * MainScene.paused flag so the new game does not begin paused. It then replaces this
	 * level-select scene through the Director.
	 */
	public void onXuanGuan(int level ){//进入游戏
		Log.e("Touch","Guan:"+level);
		Scene scene = Scene.make();
		MainScene gameLayer = new MainScene(level);
		MainScene.paused=false;
		scene.addChild(gameLayer);
		Director.getInstance().replaceScene(scene);
	}

	/**
	 * A locked level's button: the player stays on the level select.
	 */
	public void onXuanGuanSuo(){
	}

	@Override//按下
	public boolean wyKeyDown(KeyEvent event){
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){//返回按钮
	 		 Scene scene=Scene.make();
	  		 scene.addChild(new MainMenu(), 0);
	  		 Director.getInstance().replaceScene(scene);
	  	 }
	  	 return true;	 
	}

	/**
	 * Page callbacks required by IPageControlCallback; none of them does anything, so swiping
	 * triggers no work in this class.
	 */
	@Override
	public void onPageChanged(int page, int previous) {
		
	}

	@Override
	public void onPageClicked(int page, int touchedIndex) {
		
	}

	@Override
	public void onPagePositionChanged(int page, int previous,
			float offsetRatio) {
		
	}
}
