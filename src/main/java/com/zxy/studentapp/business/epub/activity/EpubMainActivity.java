/*
 * Shows a downloaded EPUB book. onCreate binds the views and calls startThread. On a background
 * thread, startThread resolves the file path, has the EpubNavigator open the book, and reads its
 * titles, then posts message 1 to mHandler. On the main thread, the handler builds the table of
 * contents, sets up the page slider, applies the saved colors and font size through the settings
 * array and setCSS, and jumps to the saved page. Fragment panels are counted in panelCount, and
 * leaving through finishThis stores the slider position per path in EpubHistoryDao.
 */
package com.zxy.studentapp.business.epub.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldetra.utils.AndUtilPlugin;
import com.yongchun.library.utils.ScreenUtils;
import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.StringUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.db.dao.EpubHistoryDao;
import com.zxy.studentapp.business.epub.controller.LanguageChooser;
import com.zxy.studentapp.business.epub.inter.EPUBImpl;
import com.zxy.studentapp.business.epub.ui.EpudDirView;
import com.zxy.studentapp.business.epub.ui.SFPopupWindow;
import com.zxy.studentapp.business.epub.util.ContentItem;
import com.zxy.studentapp.business.epub.util.EpubManipulator;
import com.zxy.studentapp.business.epub.util.EpubMenuBean;
import com.zxy.studentapp.business.epub.util.EpubNavigator;
import com.zxy.studentapp.business.epub.util.SplitPanel;
import com.zxy.studentapp.business.share.SharePopupWindow;
import com.zxy.studentapp.common.bean.MediaPlayBean;
import com.zxy.studentapp.common.view.TitleView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.epub.EpubReader;

public class EpubMainActivity extends MediaBaseActivity implements View.OnClickListener {
	/**
	 * Static, so every instance shares it. It is passed to openBook, setBookPage and changeCSS,
	 * and used to pick the slot from navigator.getBook().
	 */
	public static int bookSelector=0;//阅读的文件的下标
	/**
	 * When non-null, playBack calls its playBack before the activity closes.
	 */
	public static EPUBImpl epubImpl;
	public static final String BOOK_PATH_KEY = "path";
	/**
	 * Font size is stored as a string, "100" by default. The options popup changes it in steps of
	 * 20 between 60 and 180.
	 */
	public static final String FONT_SIZE_VALUE = "fontSizeValue";
	public static final String SPIN_COLOR_VALUE = "spinColorValue";
	public static final String SPIN_BACKCOLOR_VALUE = "spinBackColorValue";
	private EpubManipulator epubManipulator;//当前epub文件信息
	/**
	 * Flat table-of-contents list that getMenuData appends to in depth-first order; it is handed
	 * to dirLayout.
	 */
	private ArrayList<EpubMenuBean> epubMenuBeen = new ArrayList<>();
	/**
	 * Pending hide task from optionBtn, kept so that a later tap can cancel it before it runs.
	 */
	private Runnable timeRun = null;
	/**
	 * Set true only in handler case 1 once the book has loaded. optionBtn and showPop do nothing
	 * visible until then.
	 */
	private boolean initFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_epubmain);
		titleView = findViewById(R.id.topBar0Main);
		mainLayout=findViewById(R.id.MainLayout);
		alphaDirLayout = findViewById(R.id.dir_bg_layout);
		maskImg = findViewById(R.id.mask_img);
		// Label texts are looked up in LightCache by key. A non-empty value replaces the layout's
		// own text; otherwise the layout text stays.
		String increase_font_found = LightCache.getInstance(getApplicationContext()).get("zxy.186595");
		String decrese_font_found = LightCache.getInstance(getApplicationContext()).get("zxy.186596");

		if (!TextUtils.isEmpty(increase_font_found)) {
			TextView tv_in_text = findViewById(R.id.tv_in_text);
			tv_in_text.setText(increase_font_found);
		}
		if (!TextUtils.isEmpty(decrese_font_found)) {
			TextView tv_de_text = findViewById(R.id.tv_de_text);
			tv_de_text.setText(decrese_font_found);
		}
		String str_load_text = LightCache.getInstance(getApplicationContext()).get("zxy.202448");
		if (!TextUtils.isEmpty(str_load_text)) {
			TextView loadinfo_tv = findViewById(R.id.loadinfo_tv);
			loadinfo_tv.setText(str_load_text);
		}
		// The back view goes through finishThis so that the reading position is saved.
		back_btn = titleView.getBackView();
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishThis();
			}
		});
		docNameText = titleView.getTitleTv();
		iv_open = titleView.getMoreView();
		iv_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop(titleView);
			}
		});
		loadingLayout=findViewById(R.id.loadingLayout);
		//导航栏
		epub_content=findViewById(R.id.epub_content);
		dirLayout=findViewById(R.id.dirLayout);
		dirLayout.setActivity(EpubMainActivity.this);
		// The loading overlay stays up until handler case 1 hides it.
		loadingLayout.setVisibility(View.VISIBLE);
		// Created here, before startThread, because the background thread calls loadViews and
		// openBook on it.
		navigator = new EpubNavigator(2,this);

		pageSlider = findViewById(R.id.pageSlider);
		pageNumber = findViewById(R.id.pageNumber);
		pageNumber.setVisibility(View.GONE);
		epub_content.setOnClickListener(EpubMainActivity.this);
		// The contents toggle stays hidden until optionBtn shows it.
		epub_content.setVisibility(View.GONE);
		dirLayout.setBtn(epub_content);
		// Started last, because the thread reads mainLayout, navigator and the intent.
		startThread();
	}

	/**
	 * Shows the contents button and hides it again 3000 ms later. Each call removes the earlier
	 * timeRun from the view's queue first, so taps at 0 s and 2 s on the same view hide it at 5 s,
	 * not 3 s.
	 */
	public void optionBtn(final View view){
		if(!initFlag){
			return;
		}
		showBtn();
		if(timeRun!=null){
			view.removeCallbacks(timeRun);
		}
		timeRun = new Runnable() {
			@Override
			public void run() {
				hideBtn();
			}
		};
		view.postDelayed(timeRun, 1000*3);
	}
    

    /**
     * Consumes every key-up event.
     */
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
    	// Back is handled on key-down (popup, TOC, then close).
    	return true;
    }


    /**
     * Created during activity construction, so it runs on the main thread's looper. Message 1
     * comes from startThread after loading; message 2 dismisses loadDialog.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					// titles is null if EpubReader failed, and get(0) throws on an empty list. The
					// exception is caught, so the title stays unset and loading continues.
					try {
						EpubMainActivity.this.docNameText.setText(titles.get(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A null slot means the navigator did not open the book, so the activity
					// closes instead of building the reader.
					EpubMainActivity.this.epubManipulator= navigator.getBook()[bookSelector];
					if(epubManipulator==null){
						finishThis();
						loadingLayout.setVisibility(View.GONE);
						return false;
					}
					initFlag=true;
					initMenuData();
					//While navigator.book is null,this below data is null,Must be called after finished data processing
					size = epubManipulator.getPageSize();
					pageNumber.setText("1/"+size);
					pageSlider.setMax(size-1);
					pageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
													  boolean fromUser) {

							pageNumber.setText((progress+1)+"/"+size);

							// fromUser is not checked, so setProgress calls made from code also
							// move the navigator to that spine element.
							navigator.setBookPage(epubManipulator.getSpineElementPath(progress),bookSelector);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}
					});
					// Saved colors and font size are copied into settings before setCSS pushes
					// them. The defaults are black text on a white background at size "100".
					setColor(preferences.getString(SPIN_COLOR_VALUE, "#000000"));
					pageNumber.setTextColor(Color.parseColor(preferences.getString(SPIN_COLOR_VALUE, "#000000")));
					setBackColor(preferences.getString(SPIN_BACKCOLOR_VALUE, "#ffffff"));
					setFontSize(preferences.getString(FONT_SIZE_VALUE, "100"));
					setCSS();
					// panelCount 0 means no panel has been added since startThread reset it, so
					// the views are loaded again.
					if(panelCount == 0){
						SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
						navigator.loadViews(preferences);
					}
					// The stored index is applied only in the range 1..size-1. Index 0 is already
					// the first page, and values outside the range are ignored.
					int index = new EpubHistoryDao().getIndex(EpubMainActivity.this.path);
					if(index > 0 && index < size){
						navigator.setBookPage(epubManipulator.getSpineElementPath(index),
								bookSelector);
					}

					loadingLayout.setVisibility(View.GONE);
					break;
				case 2:
					loadDialog.loadDialogDismiss();
					break;
			}
			return false;
		}
	});

    private void startThread() {
		new Thread(new Runnable() {
			public void run() {
				// Settings slots, going by the setters: 0 text color, 1 background, 2 font, 3 font
				// size, 4 line height, 5 align, 6 and 7 left and right margins, 8 and 9 layout
				// width and height.
				panelCount=0;
				settings = new String[10];
				settings[8]=mainLayout.getWidth()+"";
				settings[9]=mainLayout.getHeight()+"";
				preferences = getPreferences(Activity.MODE_PRIVATE);
				loadState(preferences);
				navigator.loadViews(preferences);
				// Only the file name of the intent path is kept. It is joined to the download
				// directory and then passed through handlerUrl. The result is the key used by
				// EpubHistoryDao and the path given to encryptOption in onDestroy.
				path=getIntent().getStringExtra(BOOK_PATH_KEY);
				path= PhoneUtils.getDownloadPath(EpubMainActivity.this) + File.separator
						+StringUtils.getUrlName(path);
				path = FileEncryptUtils.handlerUrl(EpubMainActivity.this,path);
				File file=new File(path);
				// If the file is missing, the thread returns without posting message 1.
				if(!file.exists()){
					return;
				}
				// The navigator opens the book; EpubReader then reads the same file separately,
				// only for its titles. A read failure leaves titles as they were, and message 1 is
				// still sent.
				navigator.openBook(path, bookSelector);

				try (FileInputStream in = new FileInputStream(path)) {
					EpubReader epubReader=new EpubReader();
					Book book =epubReader.readEpub(in);
					titles=book.getMetadata().getTitles();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}
    /**
     * Uses the navigator's book in the bookSelector slot, flattens its children, and gives the
     * list, the manipulator and the navigator to dirLayout.
     */
    private void initMenuData() {
    	EpubManipulator manipulator= navigator.getBook()[bookSelector];
    	getMenuData(manipulator.getChildren());
    	dirLayout.updateData(epubMenuBeen);
		dirLayout.setEpubManipulator(manipulator);
		dirLayout.setEpubNavigator(navigator);
	}

	/**
     * 递归获取目录数据
     * @param menuDatas
     */
    private void getMenuData(List<ContentItem> menuDatas){
    	if(menuDatas==null){
    		return;
    	}
    	int size = menuDatas.size() ;
		for (int i = 0; i < size; i++) {
			EpubMenuBean epubMenuBean = new EpubMenuBean();
			ContentItem menuData = menuDatas.get(i);
			List<ContentItem> childList = menuData.getChildren();
			epubMenuBean.setName(menuData.getTitle());
			epubMenuBean.setUrl(menuData.getUrl());
			epubMenuBeen.add(epubMenuBean);
			if(childList!=null&&childList.size()>0){
				getMenuData(childList);
			}
		}
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Lifecycle changes are forwarded through AndUtilPlugin with an empty argument.
		AndUtilPlugin.resumeToJs("");
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		AndUtilPlugin.pauseToJs("");
	}			
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A returned intent carrying a path under the R.string.bpath key opens that book into the
		// bookSelector slot. Every result is also forwarded to the share popup if one exists.
		if(panelCount == 0){
			SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
			navigator.loadViews(preferences);
		}
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(getString(R.string.bpath)) != null){
        	String bpath = data.getStringExtra(getString(R.string.bpath));
        	navigator.openBook(bpath, bookSelector);
        }
        if(sharePopupWindow != null){
        	sharePopupWindow.onActivityResult(requestCode, resultCode, data);
        }
	}

	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		if(sharePopupWindow != null){
			sharePopupWindow.onNewIntent(intent);
		}
	}
	    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
			
		return super.onOptionsItemSelected(item);
	}
	
    /**
     * The count rises only after commit returns. If an exception occurs, it is printed and
     * panelCount is left unchanged.
     */
    public void addPanel(SplitPanel panel){
    	try {
			FragmentTransaction transaction=getFragmentManager().beginTransaction();
			transaction.add(R.id.MainLayout, panel, panel.getTag());
			transaction.commit();		
			panelCount++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * attachPanel and detachPanel keep panelCount in step, one per call.
	 */
	public void attachPanel(SplitPanel panel){
		FragmentTransaction transaction=getFragmentManager().beginTransaction();		
		transaction.attach(panel);
		transaction.commit();
		panelCount++;
	}
	
	public void detachPanel(SplitPanel panel) {
		FragmentTransaction transaction=getFragmentManager().beginTransaction();
		transaction.detach(panel);
		transaction.commit();
		
		panelCount--;
	}
	
	/**
	 * Decrements the count but never closes the activity, unlike removePanel. Exceptions are
	 * swallowed.
	 */
	public void removePanelWithoutClosing(SplitPanel panel) {
		try {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.remove(panel);
			transaction.commit();
			
			panelCount--;	
		} catch (Exception e) {
		}
		
	}

	/**
	 * When the count reaches zero or below, the activity closes through finishThis, which saves
	 * the position.
	 */
	public void removePanel(SplitPanel panel) {
		FragmentTransaction transaction=getFragmentManager().beginTransaction();	
		transaction.remove(panel);
		transaction.commit();
		
		panelCount--;
		if(panelCount<=0){
			finishThis();
		}
	}
	
	/**
	 * Exactly two languages are shown in parallel at once, with indexes 0 and 1. One language, or
	 * three or more, opens LanguageChooser with the book index and the list. None shows a toast.
	 */
	public void chooseLanguage (int book) {
		String[] languages;
		languages = navigator.getLanguagesBook(book);
		if (languages.length == 2) {
			refreshLanguages(book, 0, 1);
			
		} else if (languages.length > 0) {
			Bundle b = new Bundle();
			b.putInt(getString(R.string.tome), book);
			b.putStringArray(getString(R.string.lang), languages);
			LanguageChooser lc = new LanguageChooser();
			lc.setArguments(b);
			lc.show(getFragmentManager(), "");		
		} else {
			errorMessage(getString(R.string.error_noOtherLanguages));
		}
	}
	
	public void refreshLanguages(int book, int defaultLang, int parallelLang) {		
		navigator.parallelText (book, defaultLang, parallelLang);
	}
	
	/**
	 * Shows loadDialog, refreshes slots 8 and 9 from the main layout size through dip2px, and
	 * passes the whole settings array to changeCSS. The dialog is dismissed in the callback, so
	 * callers must fill the other slots first.
	 */
	public void setCSS(){
		loadDialog.loadDialogShow();
		settings[8]=ScreenUtils.dip2px(this,mainLayout.getWidth())+"";
		settings[9]=ScreenUtils.dip2px(this,mainLayout.getHeight())+"";
		navigator.changeCSS(bookSelector, settings,new EpubNavigator.UiInterFace() {
			@Override
			public void afterUIContol() {
				loadDialog.loadDialogDismiss();
			}
		} );
	}
	
	/**
	 * Like the other setters, this only writes a slot; nothing changes on screen until setCSS
	 * runs.
	 */
	public void setBackColor(String color){
		settings[1]=color;
	}
	
	public void setColor(String color){
		settings[0]=color;
	}
	
	public void setFontType(String font){
		settings[2]=font;
	}
	
	public void setFontSize(String fontSize){
		settings[3]=fontSize;
	}
	
	/**
	 * A null height leaves the previous slot value in place.
	 */
	public void setLineHeight(String height){
		if(height!=null)
		settings[4]=height;
	}
	
	public void setAlign(String align){
		settings[5]=align;
	}
	
	public void setMarginLeft(String margin){
		settings[6]=margin;		
	}
	
	public void setMarginRight(String margin){
		settings[7]=margin;		
	}


	protected void changeViewsSize(float f) {
		navigator.changeViewsSize(f);
		
	}
	
	/**
	 * Height uses the measured size while getWidth uses the laid-out width; both are 0 before
	 * layout.
	 */
	public int getHeight(){
		LinearLayout layout=findViewById(R.id.MainLayout);
		return layout.getMeasuredHeight();
	}
	public int getWidth(){
		LinearLayout layout=findViewById(R.id.MainLayout);
		return layout.getWidth();
	}

	/**
	 * saveState and loadState delegate all reading-state persistence to the navigator.
	 */
	protected void saveState(SharedPreferences.Editor editor) {
		navigator.saveState(editor);	
	}

	protected void loadState(SharedPreferences preferences) {
		navigator.loadState(preferences);		
	}
	
	private EpudDirView dirLayout;
	private ImageView iv_open,maskImg;
	private RelativeLayout alphaDirLayout;
    public EpubNavigator navigator;
    private LinearLayout mainLayout;
    private View loadingLayout;
    private TextView epub_content;
    private TitleView titleView;
    private TextView docNameText;//书籍名称和图片
    private SeekBar pageSlider;
	private TextView pageNumber;
    protected int panelCount;
    protected String []settings;
    public int size;
    SharedPreferences preferences;
    private String path;
	private List<String> titles;
	private SFPopupWindow popupWindow;
	private SharePopupWindow sharePopupWindow;
	LinearLayout  option_wrapper_layout, ll_more;
	LinearLayout ll_default_size,ll_increase_size, ll_decrease_size;

	private ImageView back_btn;
	/**
	 * Saves the slider progress only when a path is known and progress is above 0. At progress 0,
	 * any index saved earlier stays as it was. The result is always RESULT_CANCELED.
	 */
	private void finishThis(){
		int index = pageSlider.getProgress();
		if(path != null && index > 0){
			EpubHistoryDao dao = new EpubHistoryDao();
			dao.save(path, index);
		}
		Intent intent=new Intent();
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
		
	}
	public void errorMessage (String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	/**
	 *
	 * 重写返回按钮
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Repeats from a held key are ignored. Back first dismisses the popup, then closes the
		// contents, and only then leaves through playBack.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
			if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
			}else if(dirLayout.getVisibility()==View.VISIBLE) {
				dirLayout.closeDir(true);

			}else {
				playBack();
			}
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	};
	/**
	 * Notifies epubImpl, when set, before saving the position and finishing.
	 */
	private void playBack() {
		if(epubImpl!=null){
			epubImpl.playBack(this);
		}
		finishThis();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.dirLayout:
				dirLayout.closeDir(true);
				break;
			case R.id.epub_content:
				// Tapping the contents button toggles the contents view: GONE shows it, any other
				// state closes it.
				if(dirLayout.getVisibility()== View.GONE){
					dirLayout.showDir();
				}else{
					dirLayout.closeDir(true);
				}
				break;
		}
	}

	private void showPop(View v) {
		// A fresh layout is inflated on every call, which rebinds the ll_* fields that
		// OptionClickListener reads.
		View view = LayoutInflater.from(EpubMainActivity.this).inflate(R.layout.epub_pop_new_open, null);
		ll_default_size = view.findViewById(R.id.ll_default_size);
		ll_increase_size = view.findViewById(R.id.ll_increase_size);
		ll_decrease_size = view.findViewById(R.id.ll_decrease_size);
		option_wrapper_layout = view.findViewById(R.id.option_wrapper_layout);
		ll_more = view.findViewById(R.id.ll_more);
		ll_default_size.setOnClickListener(new OptionClickListener());
		ll_increase_size.setOnClickListener(new OptionClickListener());
		ll_decrease_size.setOnClickListener(new OptionClickListener());
		option_wrapper_layout.setOnClickListener(new OptionClickListener());
		ll_more.setOnClickListener(new OptionClickListener());

		popupWindow = new SFPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			return;
		}
		// Before loading finishes, the popup is built but not shown.
		if(initFlag) {
			popupWindow.showAsDropDown(titleView);
		}
	}

	public SeekBar getPageSlider() {
		return pageSlider;
	}
	public TextView getPageNumber() {
		return pageNumber;
	}
	@Override
    public long getInTime() {
        // Current time in epoch seconds.
        return System.currentTimeMillis() / 1000;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls encryptOption on the resolved path, then saves navigator state. commit writes
		// synchronously.
		FileEncryptUtils.encryptOption(this,path);
		
		SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		saveState(editor);
		editor.commit();
	}
	/**
	 * showBg fades the contents background in over 500 ms; hideBg fades it out over 300 ms. Both
	 * do nothing if the view is missing.
	 */
	public void showBg(){
		if(alphaDirLayout==null){
			return;
		}
		alphaDirLayout.setVisibility(View.VISIBLE);
		AlphaAnimation alphaAnimation=new AlphaAnimation(0.0f,1.0f);
		alphaAnimation.setDuration(500);
		alphaDirLayout.setAnimation(alphaAnimation);
	}
	public void hideBg(){
		if(alphaDirLayout==null){
			return;
		}
		alphaDirLayout.setVisibility(View.GONE);
		AlphaAnimation alphaAnimation=new AlphaAnimation(1.0f,0.0f);
		alphaAnimation.setDuration(300);
		alphaDirLayout.setAnimation(alphaAnimation);
	}
	public void showBtn(){
		// The button is animated only when its visibility actually changes.
		if(epub_content.getVisibility()==View.GONE){
			epub_content.setVisibility(View.VISIBLE);
			AlphaAnimation alphaAnimation=new AlphaAnimation(0.0f,1.0f);
			alphaAnimation.setDuration(300);
			epub_content.setAnimation(alphaAnimation);
		}
	}
	public void hideBtn(){
		if(epub_content.getVisibility()==View.VISIBLE){
			epub_content.setVisibility(View.GONE);
			AlphaAnimation alphaAnimation=new AlphaAnimation(1.0f,0.0f);
			alphaAnimation.setDuration(300);
			epub_content.setAnimation(alphaAnimation);
		}
	}

	/**
	 * Each click reads the font size from preferences, not from settings, so steps start from the
	 * saved value. From "160", increase saves 180. At 180, the next increase shows a toast and
	 * returns before commit, with nothing written.
	 */
	class OptionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SharedPreferences.Editor editor = preferences.edit();
			int fontSize_Default = Integer.valueOf(preferences.getString(EpubMainActivity.FONT_SIZE_VALUE, "100"));
			switch (v.getId()) {
				case R.id.ll_default_size:
					// The chosen button gets a tinted pressed image and the other two are reset to
					// their normal images.
					ll_default_size.setBackground(new BitmapDrawable(DisplayUtils.transImgColor(EpubMainActivity.this, R.drawable.default_size_pre, GlobalConstants.DEFAULT_SCANNER_PRE_COLOR)));
					ll_increase_size.setBackground(getResources().getDrawable(R.drawable.inscrese_size_normal));
					ll_decrease_size.setBackground(getResources().getDrawable(R.drawable.descrese_size_normal));
					editor.putString(EpubMainActivity.FONT_SIZE_VALUE, "100");
					setFontSize("100");
					setCSS();
					break;
				case R.id.ll_increase_size:
					ll_default_size.setBackground(getResources().getDrawable(R.drawable.default_size_normal));
					ll_increase_size.setBackground(new BitmapDrawable(DisplayUtils.transImgColor(EpubMainActivity.this, R.drawable.inscrese_size_pre, GlobalConstants.DEFAULT_SCANNER_PRE_COLOR)));
					ll_decrease_size.setBackground(getResources().getDrawable(R.drawable.descrese_size_normal));
					if (fontSize_Default == 180) {
						// The limit message comes from LightCache when present, otherwise from the
						// string resource.
						String zoom_font_to_max = LightCache.getInstance(getApplicationContext()).get("zxy.202458");
						Toast.makeText(getApplicationContext(), TextUtils.isEmpty(zoom_font_to_max) ? getResources().getString(R.string.zoom_font_to_max) : zoom_font_to_max,
								Toast.LENGTH_SHORT).show();
						return;
					}
					fontSize_Default += 20;
					editor.putString(EpubMainActivity.FONT_SIZE_VALUE, "" + fontSize_Default);
					setFontSize("" + fontSize_Default);
					setCSS();
					break;
				case R.id.ll_decrease_size:
					ll_default_size.setBackground(getResources().getDrawable(R.drawable.default_size_normal));
					ll_increase_size.setBackground(getResources().getDrawable(R.drawable.inscrese_size_normal));
					ll_decrease_size.setBackground(new BitmapDrawable(DisplayUtils.transImgColor(EpubMainActivity.this, R.drawable.descrese_size_pre, GlobalConstants.DEFAULT_SCANNER_PRE_COLOR)));
					if (fontSize_Default == 60) {
						String zoom_font_to_min = LightCache.getInstance(getApplicationContext()).get("zxy.202459");
						Toast.makeText(getApplicationContext(), TextUtils.isEmpty(zoom_font_to_min) ? getResources().getString(R.string.zoom_font_to_min) : zoom_font_to_min,
								Toast.LENGTH_SHORT).show();
						return;
					}
					fontSize_Default -= 20;
					editor.putString(EpubMainActivity.FONT_SIZE_VALUE, "" + fontSize_Default);
					setFontSize("" + fontSize_Default);
					setCSS();
					break;
				case R.id.tv_in_text:
					if (fontSize_Default == 180) {
						String zoom_font_to_max = LightCache.getInstance(getApplicationContext()).get("zxy.202458");
						Toast.makeText(getApplicationContext(), TextUtils.isEmpty(zoom_font_to_max) ? getResources().getString(R.string.zoom_font_to_max) : zoom_font_to_max,
								Toast.LENGTH_SHORT).show();
						return;
					}
					fontSize_Default += 20;
					editor.putString(EpubMainActivity.FONT_SIZE_VALUE, "" + fontSize_Default);
					setFontSize("" + fontSize_Default);
					setCSS();
					break;
				case R.id.tv_de_text:
					if (fontSize_Default == 60) {
						String zoom_font_to_min = LightCache.getInstance(getApplicationContext()).get("zxy.202459");
						Toast.makeText(getApplicationContext(), TextUtils.isEmpty(zoom_font_to_min) ? getResources().getString(R.string.zoom_font_to_min) : zoom_font_to_min,
								Toast.LENGTH_SHORT).show();
						return;
					}
					fontSize_Default -= 20;
					editor.putString(EpubMainActivity.FONT_SIZE_VALUE, "" + fontSize_Default);
					setFontSize("" + fontSize_Default);
					setCSS();
					break;
				case R.id.tv_day_text:
					// Day and night modes set both colors and the page number color, apply the
					// CSS, store both values, and close the popup.
					pageNumber.setTextColor(Color.BLACK);
					setColor(getString(R.string.black_rgb));
					setBackColor(getString(R.string.white_rgb));
					setCSS();
					editor.putString(EpubMainActivity.SPIN_COLOR_VALUE, getString(R.string.black_rgb));
					editor.putString(EpubMainActivity.SPIN_BACKCOLOR_VALUE, getString(R.string.white_rgb));
					popupWindow.dismiss();
					break;
				case R.id.tv_night_text:
					pageNumber.setTextColor(Color.WHITE);
					setColor(getString(R.string.white_rgb));
					setBackColor(getString(R.string.black_rgb));
					setCSS();
					editor.putString(EpubMainActivity.SPIN_COLOR_VALUE, getString(R.string.white_rgb));
					editor.putString(EpubMainActivity.SPIN_BACKCOLOR_VALUE, getString(R.string.black_rgb));
					popupWindow.dismiss();
					break;
				case R.id.ll_more:
					// Kept in a field so that onActivityResult and onNewIntent can forward to it.
					sharePopupWindow = new SharePopupWindow(EpubMainActivity.this, getWindow().getDecorView(), false);
					popupWindow.dismiss();
					break;
				case R.id.option_wrapper_layout:
					popupWindow.dismiss();
					break;
				default:
					break;
			}
			// Changes persist only through this commit.
			editor.commit();
		}

	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }
	/**
	 * Media-related overrides return fixed values: 0 for progress and position, null for the bean.
	 */
	@Override
	public float getProgress() {
		return 0;
	}
	@Override
	public MediaPlayBean getMediaPlayBean() {
		return null;
	}

	@Override
	public int getVideoViewCurrentPosition() {
		return 0;
	}
}
