/*
 * Runs a search screen. Typing in the box requests suggestions (request id 13026), and the results
 * fill an autocomplete list shown over a shadow view. A search starts from the button, an IME
 * action or a tapped suggestion. It shows the results fragment, and the button and IME paths also
 * append the keyword to a comma-joined history in shared preferences. Two fragments share one
 * container, history (show) and results (data), and showFragment swaps which is hidden. The static
 * flags isFromUserInput and isSearching decide whether suggestion requests are sent and whether
 * their responses are shown.
 */
package com.priritor.platform.newsouyue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.priritor.platform.newsouyue.adapter.PlatformSearchAdapter;
import com.priritor.platform.newsouyue.fragment.PlatformSearchDataFragment;
import com.priritor.platform.newsouyue.fragment.PlatformSearchShowFragment;
import com.priritor.platform.newsouyue.net.req.SuberSearchRequest;
import com.xiangyouyun.R;
import com.zhongsou.priritor.bases.BaseActivity;
import com.zhongsou.priritor.circle.util.JSONUtils;
import com.zhongsou.priritor.common.utils.CommSharePreference;
import com.zhongsou.priritor.common.utils.StringUtils;
import com.zhongsou.priritor.module.SuberedItemInfo;
import com.zhongsou.priritor.net.HttpJsonResponse;
import com.zhongsou.priritor.net.volley.CMainHttp;
import com.zhongsou.priritor.net.volley.IRequest;
import com.zhongsou.priritor.utils.SYInputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class PlatformSearchAllActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {

  private EditText etSearch;
  private ListView lvAutoComplete;
  private Button mBtnCancel;
  private Button mBtnSearch;
  private ImageView mIvEditDelete;
  /**
   * Set from every text change by onTextChanged. startSearch may replace it with the text after
   * ':' in the hint.
   */
  private CharSequence keyword;

  private InputMethodManager mInputMethodManager;

  private PlatformSearchDataFragment searchDataFragment;
  private PlatformSearchShowFragment searchShowFragment;
  private List<SuberedItemInfo> actList; // 自动完成的列表
  // 数据源
  private String mSource;
  private String mHintOuter;

  /**
   * Suggestion requests are sent only while this is true. Clicking or focusing the box and
   * showSoft set it; tapping a suggestion clears it so the setText in searchResult does not start
   * a new lookup. Being static, it is shared by every instance.
   */
  public static boolean isFromUserInput;
  /**
   * Set when a search starts so that any later suggestion responses are dropped. Clicking or
   * focusing the box clears it.
   */
  public static boolean isSearching;

  public static final String SEARCH_SOURCE = "SEARCH_SOURCE";
  public static final String SEARCH_TEXT = "SEARCH_TEXT";
  private View shadow;

  /**
   * context must be an Activity, because it is cast to one for the slide-in transition after the
   * activity is started.
   */
  public static void gotoSearchAll(Context context, String source, String searchText) {
    Intent intent = new Intent(context, PlatformSearchAllActivity.class);
    intent.putExtra(SEARCH_SOURCE, source);
    if (!TextUtils.isEmpty(searchText))
      intent.putExtra(SEARCH_TEXT, searchText);
    context.startActivity(intent);
    ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.xiangyouyun.R.layout.activity_platform_search_all);
    initView();
    initData();
    initFragment();
    showSoft();
  }

  private void showSoft() {
      SYInputMethodManager manager = new SYInputMethodManager(this);
      manager.showSoftInputForce(etSearch);
      etSearch.requestFocus();
      // Set so that the first characters typed trigger suggestion requests.
      isFromUserInput = true;
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Clearing focus fires onFocusChange with hasFocus false, which hides the keyboard.
    if(etSearch != null){
    	etSearch.clearFocus();
    }
  }

  private void initView() {
    etSearch = (EditText) findViewById(com.xiangyouyun.R.id.search_edit);
    lvAutoComplete = (ListView) findViewById(com.xiangyouyun.R.id.search_auto_complete);
    mBtnCancel = (Button) findViewById(com.xiangyouyun.R.id.search_cancel);
    mBtnSearch = (Button) findViewById(com.xiangyouyun.R.id.search_button);
    ImageButton backButton = (ImageButton)findViewById(com.xiangyouyun.R.id.search_back);
    shadow = findViewById(com.xiangyouyun.R.id.search_shadow);
    mIvEditDelete = (ImageView) findViewById(com.xiangyouyun.R.id.search_edit_delete);
    etSearch.addTextChangedListener(this);
    etSearch.setOnEditorActionListener(this);
    etSearch.setOnFocusChangeListener(this);
    etSearch.setOnClickListener(this);
    mBtnCancel.setOnClickListener(this);
    mBtnSearch.setOnClickListener(this);
    mIvEditDelete.setOnClickListener(this);
    shadow.setOnClickListener(this);
	// Used only by onTouchEvent.
	mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
  }

  private void initData() {
    searchDataFragment = new PlatformSearchDataFragment();
    searchShowFragment = new PlatformSearchShowFragment();
    actList = new ArrayList<SuberedItemInfo>();
    Intent intent = getIntent();
    mSource = intent.getStringExtra(SEARCH_SOURCE);
    mHintOuter = intent.getStringExtra(SEARCH_TEXT);
    // The hint becomes the always_search string plus the passed text. When the box is empty,
    // startSearch searches for the hint's text after its first ':', so that default works only if
    // the hint contains one.
    if (!TextUtils.isEmpty(mHintOuter)) {
      setEditHint("", getResources().getString(com.xiangyouyun.R.string.always_search) + mHintOuter);
    }
  }

  private void initFragment() {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.add(com.xiangyouyun.R.id.search_fragment_container, searchDataFragment);
    ft.add(com.xiangyouyun.R.id.search_fragment_container, searchShowFragment);
    // Starts with history visible and results hidden.
    showFragment(searchShowFragment, searchDataFragment);
    ft.commit();
  }

  /**
   * Commits a separate transaction on every call.
   */
  private void showFragment(final Fragment toshow, final Fragment tohide) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.hide(tohide);
    ft.show(toshow);
    ft.commit();
  }

  /**
   * Clearing the text with the delete icon or cancel goes through afterTextChanged, which hides
   * the suggestions and swaps the buttons.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case com.xiangyouyun.R.id.search_edit:
      isFromUserInput = true;
      isSearching = false;
      break;
    case com.xiangyouyun.R.id.search_button:
      startSearch(etSearch);
      break;
    case com.xiangyouyun.R.id.search_edit_delete:
      etSearch.setText("");
      break;
    case com.xiangyouyun.R.id.search_cancel:
      etSearch.setText("");
      onClickCancel();
      clearEditFocus();
      break;
    case com.xiangyouyun.R.id.search_shadow:
      setAutoVisibility(View.GONE);
      clearEditFocus();
      // 隐藏键盘
      break;
    }
  }

  /**
   * From the results page this returns to history; from history it closes the screen with the
   * slide-out animation.
   */
  public void onClickCancel() {
    if (!searchDataFragment.isHidden()) {
      showFragment(searchShowFragment, searchDataFragment);
      return;
    }
    finish();
    overridePendingTransition(com.xiangyouyun.R.anim.right_in, com.xiangyouyun.R.anim.right_out);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    keyword = s;
  }

  @Override
  public void afterTextChanged(Editable s) {
    // onTextChanged always runs before this for the same edit, so keyword is non-null here.
    if (StringUtils.isEmpty(keyword)) {
      setAutoVisibility(View.GONE);
      mIvEditDelete.setVisibility(View.INVISIBLE);
    } else {
      mIvEditDelete.setVisibility(View.VISIBLE);
    }

    // A lookup is sent for every non-empty edit the user made. Its response is handled in
    // onHttpResponse.
    if (!(keyword.length() == 0) && isFromUserInput) {
      SuberSearchRequest suberSearchRequest = new SuberSearchRequest(13026,this);
      suberSearchRequest.setParams(null, keyword.toString());
      CMainHttp.getInstance().doRequest(suberSearchRequest);
    }
    // 切换案扭
    if ((keyword != null) && (keyword.length() > 0)) {
      mBtnCancel.setVisibility(View.INVISIBLE);
      mBtnSearch.setVisibility(View.VISIBLE);
    } else {
      mBtnCancel.setVisibility(View.VISIBLE);
      mBtnSearch.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    switch (actionId) {
    // IME_NULL is what a hardware Enter key reports. Returning true consumes every listed action.
    case EditorInfo.IME_NULL:
    case EditorInfo.IME_ACTION_SEARCH:
    case EditorInfo.IME_ACTION_SEND:
    case EditorInfo.IME_ACTION_DONE:
    case EditorInfo.IME_ACTION_GO:
      startSearch(v);

      return true;
    }

    return false;
  }

  private void startSearch(TextView view) {
    // 隐藏键盘
    InputMethodManager im = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (im.isActive()) {
      im.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }
    setAutoVisibility(View.GONE);
    // With an empty box the search falls back to the hint. For example, a hint of "Search:news"
    // splits into ["Search","news"] and "news" is searched. A hint with no ':' or no hint throws,
    // and the method returns without searching.
    if (TextUtils.isEmpty(keyword)) {
      try {
        keyword = view.getHint().toString().split(":")[1];
      } catch (Exception e) {
        return;
      }
    }
    // Set before setText, because the lookup setText may trigger must be ignored when its response
    // arrives.
    isSearching = true;
    etSearch.setText(keyword);
    etSearch.setSelection(keyword.length()); //光标移动到最后
    searchResult(keyword.toString());
    saveHistory(keyword.toString());
    // Reloads history so the keyword just saved appears.
    searchShowFragment.notifyHistoryData();
  }

  /**
   * Callers pass either the typed keyword or a suggestion title. The box text is rewritten only
   * when the two differ.
   */
  public void searchResult(String strSearch) {
    // 结果页面基本信息 传入给resultfragment
    if (strSearch != null) {
      etSearch.clearFocus();
      // Guards the equals comparison below when no text has been typed yet.
      if (keyword == null) {
        keyword = "";
      }
      {
        if (searchDataFragment != null) {
          searchDataFragment.clearOldData();
        }
        // On a suggestion tap the title differs from the typed keyword, so the box shows the
        // title. isFromUserInput is false then, so no new lookup is sent.
        if (!strSearch.equals(keyword.toString())) {
          etSearch.setText(strSearch);
          etSearch.setSelection(strSearch.length()); //光标移动到最后
        }

        // 展示结果Fragment 进入结果界面
        searchDataFragment.initHeaderData(strSearch);
        showFragment(searchDataFragment, searchShowFragment);
        searchDataFragment.setLoadingAnim();
        if (searchDataFragment != null && !searchDataFragment.isHidden()) {
          searchDataFragment.gotoFirstItem();// 滑动到第一项
        }
      }
    }
    setAutoVisibility(View.GONE);
  }

  /**
   * Appends in order and keeps duplicates: an old value "a,b" plus "c" is stored as "a,b,c". Empty
   * keywords are skipped.
   */
  public void saveHistory(String keyword) {
    if(StringUtils.isEmpty(keyword)) {
      return;
    }
    // 保存搜索历史
    String oldHistory = CommSharePreference.getInstance().getValue(0L, "searchHistory", null);
    String history = "";
    if(!StringUtils.isEmpty(oldHistory)) {
      history = oldHistory + ",";
    }
    history += keyword;
    CommSharePreference.getInstance().putValue(0L, "searchHistory", history);
  }

  @Override
  public void onHttpResponse(IRequest request) {
    // Only suggestion responses (id 13026) are handled. Every other id, and every error, is
    // ignored.
    HttpJsonResponse response = (HttpJsonResponse) request.getResponse();
    switch (request.getmId()) {
    case 13026:
      getSearchSuccess(response);
      break;
    default:
      break;
    }
  }

  @Override
  public void onHttpError(IRequest request) {
  }

  private void getSearchSuccess(HttpJsonResponse response) {
    // A late suggestion response that arrives after a search has started would otherwise reopen
    // the list over the results.
    if (isSearching)
      return;
    actList = JSONUtils.fromJsonArray(response.getBodyArray(), new TypeToken<List<SuberedItemInfo>>() {
    }.getType());
    showAuto();
  }

  /**
   * Builds a new adapter for each response. The click listener reads actList when the user taps,
   * so it sees the latest list.
   */
  private void showAuto() {
    setAutoVisibility(View.VISIBLE);
    lvAutoComplete.setBackgroundColor(getResources().getColor(R.color.white));
    PlatformSearchAdapter simpleAdapter = new PlatformSearchAdapter(this, actList, com.xiangyouyun.R.layout.item_platform_search_list); // 自动完成的adapter
    lvAutoComplete.setAdapter(simpleAdapter);
    lvAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cleared first, because searchResult may call setText, and that would otherwise request
        // suggestions again.
        isFromUserInput = false;
        String title = actList.get(position).getTitle();
        setAutoVisibility(View.GONE);
        searchResult(title);// 展示结果
        saveHistory(title);
      }
    });
  }

  /**
   * 设置自动完成的listview的visbility
   *
   * @param visible
   */
  public void setAutoVisibility(int visible) {
    // The shadow and the list always appear together, which lets a tap on the shadow dismiss the
    // suggestions.
    shadow.setVisibility(visible);
    lvAutoComplete.setVisibility(visible);
  }

  /**
   * 设置搜索框的 hint
   *
   * @param setText
   * @param hintText
   */
  public void setEditHint(String setText, final String hintText) {
    // Any non-null setText, including "", only empties the box; its content is not used. The hint
    // is replaced only if it is empty or has no ':', so a hint containing ':' stays.
    if (setText != null) {
      etSearch.setText("");
    }
    if (TextUtils.isEmpty(etSearch.getHint()) || !etSearch.getHint().toString().contains(":")) {
      etSearch.setHint(hintText);
    }
  }

  /**
   * 取消搜索框焦点
   */
  public void clearEditFocus() {
    etSearch.clearFocus();
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (v.getId() == com.xiangyouyun.R.id.search_edit) {
      // Losing focus, including through clearEditFocus or onResume, closes the keyboard.
      if (!hasFocus) {
        // 关闭软键盘
        hideKeyboard();
      } else {
        // The first tap on the unfocused box only focuses it and fires no click.
        isFromUserInput = true;
        isSearching = false;
      }
    }
  }

  @Override
  public void onBackPressClick(View view) {
    // From the results page back returns to history. Otherwise it hides the keyboard and finishes.
    // The slide-out transition is applied in both cases.
    if (!searchDataFragment.isHidden()) {
      showFragment(searchShowFragment, searchDataFragment);
    } else {
      hideKeyboard();
      finish();
    }
    overridePendingTransition(com.xiangyouyun.R.anim.right_in, com.xiangyouyun.R.anim.right_out);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Handles back on key-up with no repeat and consumes it. The null view is not read by
      // onBackPressClick.
      if (event.getRepeatCount() == 0) {
        onBackPressClick(null);
        return true;
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  private void hideKeyboard() {
    InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    im.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only touches that no child view consumes reach here. A press on empty space hides the
    // keyboard of whichever view has focus.
    if(event.getAction()==MotionEvent.ACTION_DOWN){
      //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
      if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken() != null) {
        mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
    return super.onTouchEvent(event);
  }
}
