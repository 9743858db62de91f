/*
 * A home-screen tab fragment that shows a goods grid under a header of ad images and a category
 * menu, with pull-to-refresh and load-more on scroll. The first layout, a pull-to-refresh and a
 * tap on the retry text each post one ad request and one goods request to the shared request
 * queue. Both answers reach one listener, which tells them apart by the what code. The ad answer
 * fills five fixed header slots and adds any further ads in a list below them. The goods answer
 * rebuilds the menu on page one, passes items to the grid adapter, swaps the footer and advances
 * page; page, isLastPage and isLoading decide when another page is fetched.
 */
package com.norteren.dadedynasty.homefragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norteren.dadedynasty.ArticleDetailsInfoActivity;
import com.norteren.dadedynasty.GoodsDetail.GoodsDetailActivity;
import com.norteren.dadedynasty.GridViewWithHeaderAndFooter;
import com.norteren.dadedynasty.H5WebViewActivity;
import com.norteren.dadedynasty.JadeCarvingMasterDetailsActivity;
import com.norteren.dadedynasty.MasterListActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.VideoViewDetailsActivity;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.AdData;
import com.norteren.dadedynasty.hepeng.ClassifyActivity;
import com.norteren.dadedynasty.hepeng.CommodityListActivity;
import com.norteren.dadedynasty.utils.BroadcastUtils;
import com.norteren.dadedynasty.view.CircleImageView;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JadeDynastyFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, android.view.View.OnClickListener {
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout LL_menu;
	private View mView;
	private TextView chong_shi;
	private ImageButton imb_top;
	private RelativeLayout RL_failed;
	private GridViewWithHeaderAndFooter gridview;
	private List<AdData> adLists;
	private LinearLayout adLayoutLl;
	private View headerView;
	private View footerView;
	/**
	 * Set once in onCreateView from getActivity() and used for inflating, Picasso and intents in
	 * the response handlers.
	 */
	private Activity context;
	private MyGridViewAdapter adapter;
	/**
	 * Number of the next goods page to request. It starts at 1 and only advances after a data
	 * response with status 0, so a failed or rejected page is asked for again.
	 */
	private int page = 1;
	/**
	 * Set when a later page returns fewer than 10 goods. It stops the scroll listener from loading
	 * and picks the "no more" footer.
	 */
	private boolean isLastPage;
	/**
	 * True from loadData until onFinish for the data request, so an idle scroll during a pending
	 * load does not queue a second page.
	 */
	private boolean isLoading;
	/**
	 * Request codes passed to the queue and handed back to onResponseListener, which uses them to
	 * choose between ad and goods parsing.
	 */
	private static final int NORTATEC_AD = 8;
	private static final int NORTATEC_DATA = 9;
	private RequestQueue mRequestQueue;
	private com.alibaba.fastjson.JSONArray jsonArray;
	/**
	 * Tab position from the arguments, forwarded to ClassifyActivity by the menu entry with catid
	 * "0" and by the footer text.
	 */
	private int pos;
	private TextView tv_bottom;

	/**
	 * Stores the position in the arguments bundle rather than a field, so initView can read it
	 * back with getArguments().
	 */
	public static JadeDynastyFragment newInstance(int i) {

		JadeDynastyFragment fragment = new JadeDynastyFragment();
		Bundle args = new Bundle();
		args.putInt("pos", i);
		fragment.setArguments(args);

		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The inflated view is kept in mView and returned again when the fragment's view is
		// recreated, so initView and its listeners run once per fragment instance.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_jade_dynasty, null);
			context = getActivity();
			initView();
		} else if (adapter == null || adapter.getCount() == 0) {
			// Data is requested again only when nothing has been loaded yet. On first creation
			// the first-layout listener set up in initView does the load.
			loadPhoto();
			loadData();
		}
		return mView;
	}

	private void initView() {

		pos = getArguments().getInt("pos");
		mRequestQueue = MainApplication.getInstance().getRequestQueue();
		gridview = (GridViewWithHeaderAndFooter) mView
				.findViewById(R.id.gridview);
		chong_shi = (TextView) mView.findViewById(R.id.chong_shi);
		RL_failed = (RelativeLayout) mView.findViewById(R.id.RL_failed);
		// 添加头部
		headerView = View.inflate(context, R.layout.header_feizuiwangchao, null);
		gridview.addHeaderView(headerView);
		LL_menu = (LinearLayout) headerView.findViewById(R.id.LL_menu);
		imb_top = (ImageButton) mView.findViewById(R.id.imb_top1);
		adLayoutLl = (LinearLayout) headerView
				.findViewById(R.id.ll_feicui_ad_layout);

		// 获取屏幕大小
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int heght = wm.getDefaultDisplay().getHeight();

		// The first ad image height scales with screen height. For example, a 1920 px tall screen
		// gives 1920 * 336 / 1280 = 504 px, and the ad layout below gets 1920 * 400 / 1280 = 600
		// px.
		headerView
				.findViewById(R.id.iv_nortatec_ad0)
				.setLayoutParams(
						new LinearLayout.LayoutParams(width, (heght * 336 / 1280)));
		headerView.findViewById(R.id.iv_nortatec_ad0).requestLayout();
		adLayoutLl.setLayoutParams(new LinearLayout.LayoutParams(width, (heght * 400 / 1280)));
		adLayoutLl.requestLayout();

		// 到顶效果
		imb_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gridview.smoothScrollToPosition(0);
			}
		});
		chong_shi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The retry text shows the spinner by hand because onRefresh itself does not
				// change the refreshing state.
				swipeRefreshLayout.setRefreshing(true);
				onRefresh();
			}
		});
		// 下拉刷新
		swipeRefreshLayout = (SwipeRefreshLayout) mView
				.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeColors(Color.rgb(251, 13, 28));
		swipeRefreshLayout.setOnRefreshListener(this);
		// The first load waits until the layout has been measured, so the spinner can be shown.
		// The listener then removes itself, so later layout passes do not reload.
		swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						swipeRefreshLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						swipeRefreshLayout.setRefreshing(true);
						loadPhoto();
						loadData();
					}
				});
		// 上拉加载
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (adapter != null && scrollState == SCROLL_STATE_IDLE
						&& !isLastPage) {
					// Compares visible rows with adapter rows. For example, with 2 columns and 20
					// items, totalRow is 10; a last visible position of 21 gives (21 + 1) / 2 =
					// 11, which is greater than 10, so the next page is loaded.
					int lastVisibleRow = (view.getLastVisiblePosition() + 1)
							/ gridview.getNumColumns();
					int totalRow = adapter.getCount() / gridview.getNumColumns();
					if (lastVisibleRow > totalRow && !isLoading)
						loadData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * OnResponseListener接口，请求成功、或请求失败都在这个监听里执行。
	 */
	OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
		@Override
		public void onStart(int what) {
		}

		@Override
		public void onSucceed(int what, Response<String> response) {
			Log.e("data",
					"ewsfhskdjfhkjsdhfsdjkfhsdajsda;hjgfjh;ksduhygfsdjikufhysadofihnsakfldfuydsaoifhsadliufyuhwsDEFORIJSDOIKFVHEDF ");

			// Any success hides the spinner and the failure panel, whichever of the two requests
			// it answers.
			swipeRefreshLayout.setRefreshing(false);
			RL_failed.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);
			switch (what) {
			case NORTATEC_AD:
				try {
					String data = response.get();
					// The ad answer is parsed with fastjson as a top-level array of AdData
					// objects. An empty or null array leaves the header as it was.
					jsonArray = JSON.parseArray(data);
					if (jsonArray != null && jsonArray.size() > 0) {
						adLists = new ArrayList<AdData>();
						for (int i = 0; i < jsonArray.size(); i++) {
							AdData adData = JSON.toJavaObject(
									jsonArray.getJSONObject(i), AdData.class);
							adLists.add(adData);
						}
						// Slots 0 to 4 are filled in order. With fewer than five ads, the
						// slots without an ad are cleared.
						if (adLists != null && adLists.size() > 0) {
							setAdSlot(0,
									(ImageView) headerView
											.findViewById(R.id.iv_nortatec_ad0));
							setAdSlot(1,
									(ImageView) headerView
											.findViewById(R.id.iv_nortatec_ad1));
							setAdSlot(2,
									(ImageView) headerView
											.findViewById(R.id.iv_nortatec_ad2));
							setAdSlot(3,
									(ImageView) headerView
											.findViewById(R.id.iv_nortatec_ad3));
							setAdSlot(4,
									(ImageView) headerView
											.findViewById(R.id.iv_nortatec_ad4));
						}
						// Ads beyond the fifth go into ll_ads. Each gets an image followed by a 5
						// px grey divider, and the list is cleared first so a refresh does not
						// duplicate entries.
						if (adLists.size() > 5) {
							LinearLayout llAds = (LinearLayout) headerView
									.findViewById(R.id.ll_ads);
							llAds.removeAllViews();
							for (int i = 5; i < adLists.size(); i++) {
								ImageView imageView = new ImageView(
										getActivity());
								WindowManager wm = (WindowManager) getActivity()
										.getSystemService(Context.WINDOW_SERVICE);
								int width = wm.getDefaultDisplay().getWidth();
								int heght = wm.getDefaultDisplay().getHeight();
								imageView
										.setLayoutParams(new LinearLayout.LayoutParams(
												width, (width * 190 / 750)));
								imageView.requestLayout();
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								imageView.setPadding(0, 0, 0, 5);

								TextView tv = new TextView(getActivity());
								tv.requestLayout();
								tv.setBackgroundColor(Color
										.parseColor("#efefef"));

								llAds.addView(
										imageView,
										new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												Utils.dp2px(95)));
								llAds.addView(
										tv,
										new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												5));

								// The loop index is passed so the click handler reads the ad at
								// the same position in adLists.
								setPhoto(i, imageView);
							}
						} else {
							((LinearLayout) headerView.findViewById(R.id.ll_ads))
									.removeAllViews();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case NORTATEC_DATA:
				try {
					JSONObject jsonObject = new JSONObject(response.get());
					// Goods are only applied when status is 0. Otherwise page is left unchanged
					// and the next load repeats the same page.
					if (jsonObject.optInt("status") == 0) {
						final JSONObject info = jsonObject.optJSONObject("info");
						final JSONArray goods = info.optJSONArray("data");
						// Only the first page carries the category menu ("indcat"). It is rebuilt
						// from scratch and also resets isLastPage.
						if (page == 1) {
							isLastPage = false;
							final JSONArray indcat = info.optJSONArray("indcat");
							LL_menu.removeAllViews();
							for (int i = 0; i < indcat.length(); i++) {
								int width = ((WindowManager) context
										.getSystemService(Context.WINDOW_SERVICE))
										.getDefaultDisplay().getWidth();
								// Menu entries share the screen width equally. For example, 1080
								// px with 4 categories gives each entry 270 px.
								int width1 = width / indcat.length();
								LayoutInflater factory = LayoutInflater
										.from(context);
								View view = factory.inflate(R.layout.add_menu,
										null);
								LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width1,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								view.setLayoutParams(param);
								LL_menu.addView(view);
								CircleImageView image1 = (CircleImageView) view
										.findViewById(R.id.image1);
								TextView tv_text = (TextView) view
										.findViewById(R.id.tv_text);
								String logo = indcat.optJSONObject(i).optString(
										"logo");
								String name = indcat.optJSONObject(i).optString(
										"name");
								final String catid = indcat.optJSONObject(i)
										.optString("catid");
								Picasso.with(context).load(logo)
										.placeholder(R.mipmap.logo_03)
										.error(R.mipmap.logo_03).into(image1);
								tv_text.setText(name);

								view.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// catid "0" opens the full category screen. Any other
										// catid opens the goods list filtered by that catid.
										if (catid.equals("0")) {
											Intent intent = new Intent(context,
													ClassifyActivity.class);
											intent.putExtra("pos", pos);
											startActivity(intent);
										} else {
											Intent intent = new Intent(context,
													CommodityListActivity.class);
											intent.putExtra("fromp", "1");
											intent.putExtra("catid", catid);
											startActivity(intent);
										}
									}
								});
							}

						} else {
							// A later page with fewer than 10 goods ends paging. For example, 7
							// goods on page 3 set isLastPage.
							isLastPage = (goods.length() < 10);
						}
						// The footer is swapped before the data is handed on, so it reflects the
						// isLastPage value just computed. page != 1 means append, while page 1
						// replaces the grid's items.
						addFooterView();
						fillData(page != 1, goods);
						++page;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onFailed(int what, Response<String> response) {
			// Either request failing hides the whole grid and shows the failure panel with its
			// retry text.
			swipeRefreshLayout.setRefreshing(false);
			RL_failed.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.GONE);
		}

		@Override
		public void onFinish(int what) {
			// Only the goods request clears isLoading, because only loadData sets it.
			if (what == NORTATEC_DATA) {
				isLoading = false;
			}
		}
	};

	private void loadPhoto() {

		Request<String> request = NoHttp.createStringRequest(
				"https://api.shop.example/index.php/v1/Ad/adData", RequestMethod.POST);
		request.add("mark", "Index-nortatec");
		request.add("plat_id", "1");
		mRequestQueue.add(NORTATEC_AD, request, onResponseListener);
	}

	private void loadData() {
		// Page 1 and later pages use different endpoints, and only later pages send a page
		// parameter.
		Request<String> request = NoHttp.createStringRequest(
				page == 1 ? "https://api.shop.example/index.php/v1/Indexgoods/indexGetWorthGoods.html"
						: "https://api.shop.example/index.php/v1/Indexgoods/indexGetNewGoods.html",
				RequestMethod.POST);
		request.add("fromp", "1");
		if (page != 1) {
			request.add("page", String.valueOf(page));
		}
		isLoading = true;
		mRequestQueue.add(NORTATEC_DATA, request, onResponseListener);

	}

	/**
	 * Loads the ad picture at index and binds a click that logs an analytics event with the ad id,
	 * then opens a screen. ad_type "0" opens a web page; otherwise view_type picks the target, and
	 * an empty view_type counts as 0.
	 */
	public void setPhoto(final int index, ImageView imageView) {
		Picasso.with(getActivity()).load(adLists.get(index).getAd_picture())
				.error(R.mipmap.logo_03).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", adLists.get(index).getId());
				MobclickAgent.onEvent(getActivity(), "guanggao", map);
				Intent intent = new Intent();
				// 如果是广告就是H5
				if ("0".equals(adLists.get(index).getAd_type())) {
					intent.setClass(getActivity(), H5WebViewActivity.class);
					intent.putExtra("TEXT", "H5");
					intent.putExtra("URL", adLists.get(index)
							.getWeb_page_uri());
				} else {
					switch (TextUtils.isEmpty(adLists.get(index).getView_type()) ? 0 : Integer.parseInt(adLists.get(index).getView_type())) {
					// 商品列表
					case 1:
						intent.setClass(getActivity(),
								CommodityListActivity.class);

						intent.putExtra("fromp", adLists.get(index).getPlat_id());
						intent.putExtra("filter_key", adLists.get(index)
								.getFilter_key());
						intent.putExtra("filter_value", adLists.get(index)
								.getFilter_value());
						break;
					// 商品详情
					case 2:
						intent.setClass(getActivity(), GoodsDetailActivity.class);
						intent.putExtra("goods_id", adLists.get(index)
								.getFilter_value());
						intent.putExtra("plat_id", adLists.get(index)
								.getPlat_id());
						intent.putExtra("has_video", "1");

						break;
					// 发现主页
					case 3:
						// View type 3 sends a broadcast with index 2 and the filter values instead
						// of starting an activity. Clearing intent makes the check below skip
						// startActivity.
						intent = null;
						Bundle bundle2 = new Bundle();
						bundle2.putInt("index", 2);
						bundle2.putString("filter_key", adLists.get(index)
								.getFilter_key());
						bundle2.putString("filter_value", adLists.get(index)
								.getFilter_value());
						BroadcastUtils.sendBroadcast(getActivity(),
								"com.norteren.dadedynasty.action_discover", bundle2);
						break;
					// 文章详情
					case 4:
						intent.setClass(getActivity(),
								ArticleDetailsInfoActivity.class);
						intent.putExtra("article_id", adLists.get(index)
								.getFilter_value());
						break;
					// 雕刻大师主页
					case 5:
						intent.setClass(getActivity(), MasterListActivity.class);
						break;
					case 6:
						intent.setClass(getActivity(),
								JadeCarvingMasterDetailsActivity.class);
						intent.putExtra("masterid", adLists.get(index)
								.getFilter_value());
						break;
					case 7:
						intent.setClass(getActivity(),
								VideoViewDetailsActivity.class);
						intent.putExtra("article_id", adLists.get(index)
								.getFilter_value());
						intent.putExtra("article_name", "");
						break;
					default:
						break;
					}
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Slots without an ad are reset: a pending Picasso load is cancelled so it cannot paint the
	 * view later, and the old image and click are removed. For example, with 3 ads, slots 3 and 4
	 * are cleared.
	 */
	private void setAdSlot(int index, ImageView imageView) {
		if (index < adLists.size()) {
			setPhoto(index, imageView);
		} else {
			Picasso.with(getActivity()).cancelRequest(imageView);
			imageView.setImageDrawable(null);
			imageView.setOnClickListener(null);
		}
	}

	private void addFooterView() {
		// The previous footer is removed first so the grid never holds two footers.
		if (gridview.getFooterViewCount() > 0) {
			gridview.removeFooterView(footerView);
		}
		footerView = View.inflate(context,
				isLastPage ? R.layout.footer_nomore : R.layout.footer_progress,
				null);
		// Only the "no more" footer has tv_bottom. Its clicks are routed to this fragment's
		// onClick.
		if (isLastPage) {
			tv_bottom = (TextView) footerView.findViewById(R.id.tv_bottom);
			tv_bottom.setOnClickListener(this);
		}
		gridview.addFooterView(footerView);
	}

	private void fillData(boolean isAppend, JSONArray array) {
		// The adapter is created on the first goods answer. After that, refresh either appends or
		// replaces depending on isAppend.
		if (adapter == null) {
			adapter = new MyGridViewAdapter(context, array, 0);
			gridview.setAdapter(adapter);
		} else {
			adapter.refresh(isAppend, array);
		}
	}

	/**
	 * onRefresh()方法对应视图下拉刷新时调用的方法
	 */
	@Override
	public void onRefresh() {
		// Resetting page to 1 makes loadData use the first-page endpoint, and its answer rebuilds
		// the menu and replaces the grid's items.
		isLastPage = false;
		page = 1;
		loadPhoto();
		loadData();
	}

	@Override
	public void onClick(View v) {
		// Only tv_bottom from the "no more" footer is handled; it opens ClassifyActivity with this
		// tab's position.
		switch (v.getId()) {
		case R.id.tv_bottom:
			Intent intent = new Intent(context, ClassifyActivity.class);
			intent.putExtra("pos", pos);
			startActivity(intent);

			break;

		default:
			break;
		}

	}
}
