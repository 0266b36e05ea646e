/*
 * Shows a pull-to-refresh, endlessly scrolling list of stores fetched from the "stores" endpoint,
 * and lets the user narrow it with three two-level filter popups and a search box. One Stores
 * object holds the query values, the loaded rows and the loading flags. Filters, search, scrolling
 * and refresh all change it and then call updateStores, which runs one request at a time and
 * replays one deferred call when that request ends. The three tabs share one PopupWindow, one pair
 * of list views and one pair of adapters, refilled from a menu read from preferences. afterView
 * must run first, since it builds everything the handlers use.
 */
package com.velnevan.velnevan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevan.velnevan.Util.NewPauseOnScrollListener;
import com.velnevan.velnevan.Util.ScreenUtils;
import com.velnevan.velnevan.model.MenuBean;
import com.velnevan.velnevan.model.SecondClassItem;
import com.velnevan.velnevan.model.Store;
import com.velnevan.velnevan.model.Stores;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_store)
@OptionsMenu(R.menu.menu_main)
public class StoreFragment extends Fragment {

    /**
     * Injected from the fragment's own layout, so use them only from afterView onward.
     */
    @ViewById(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.storeListView)
    RecyclerView storeListView;
    /**
     * Adapter over the list held by stores; the request handler clears and refills that list in
     * place and then notifies this adapter.
     */
    private AdapterStore mAdapter;
    /**
     * Shared by every path here: the filter and search values and location sent as parameters,
     * paging figures from the last reply, the loaded rows, and the isLoding, willLoadMore and
     * canLoadMore flags that steer paging.
     */
    private Stores stores;

    /**
     * Order matters here. findView must fill the tab views before listeners are attached, and
     * initDatas must create stores before the adapter reads its list. The method ends by starting
     * the first load.
     */
    @AfterViews
    void afterView() {
        findView();

        initDatas();
        initFilter();
        initPopup();
        // Remembered first-level row per tab: index 0 for types, 1 for regions, 2 for sorts. Each
        // tab reopens with its own row highlighted and that row's children listed.
        leftListChoose = new int[3];
        leftListChoose[0] = 0;
        leftListChoose[1] = 0;
        leftListChoose[2] = 0;

        OnClickListenerImpl clickListener = new OnClickListenerImpl();
        mainTab1TV.setOnClickListener(clickListener);
        mainTab2TV.setOnClickListener(clickListener);
        mainTab3TV.setOnClickListener(clickListener);

        // The adapter gets the list object owned by stores; onSuccess changes that same list
        // rather than setting a new one, so notifyDataSetChanged is enough to show new rows.
        mAdapter = new AdapterStore(getActivity(), stores.getList());

        storeListView.setAdapter(mAdapter);
        // setOnScrollListener installs the image-loader listener, and addOnScrollListener below
        // adds the paging listener beside it, so both receive scroll events.
        storeListView.setOnScrollListener(new NewPauseOnScrollListener(ImageLoader.getInstance(), true, true));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
        storeListView.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateStores();
            }
        });
        // Posted so it runs once the layout is attached, where setRefreshing(true) can show the
        // spinner. This is the first load, which fills the empty list.
        swipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                swipeRefreshLayout.setRefreshing(true);
                updateStores();
            }
        });

        // 接近列表底部时加载下一页
        storeListView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager mLayoutManager = (LinearLayoutManager) storeListView.getLayoutManager();
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                // Fires on downward scrolls (dy > 0) once the last visible row is within four of
                // the end. With 20 rows, positions run 0 to 19, so showing row 16 (16 >= 20 - 4)
                // starts the next page before the bottom is reached.
                if (lastVisibleItem >= totalItemCount - 4 && dy > 0) {
                    // canLoadMore is copied from the last reply, so reaching the end of the final
                    // page requests nothing.
                    if (stores.getCanLoadMore() && !stores.getIsLoding()) {
                        // Marks the request as a page append, so the success handler adds to the
                        // list instead of replacing it. Not while a request runs, whose reply would
                        // then be appended too.
                        stores.setWillLoadMore(true);
                        updateStores();
                    }
                }
            }
        });
    }

    /**
     * Loads the filter menu from the JSON string under "menu" in the default preferences.
     * USE_JAVA_ARRAY_FOR_JSON_ARRAY makes Jackson map untyped JSON arrays to Object[] rather than
     * List. When nothing is stored or parsing fails, mMenu keeps its previous value, which is null
     * on first use.
     */
    private void initFilter() {
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(VelnevanApplication.getContextObject());
        String menuString = spfs.getString(
                "menu", "");
        if (!menuString.isEmpty()) {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, true);
            try {
                mMenu = mapper.readValue(menuString, MenuBean.class);
                Log.d("menu", menuString);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks the tab labels and dark overlay up in the hosting activity's layout, not the
     * fragment's. The activity must therefore contain main_tab1 to main_tab3 and main_darkview,
     * and also main_div_line, which anchors the popup. The two fade animations are loaded once and
     * reused for every show and dismiss.
     */
    private void findView() {
        mainTab1TV = (TextView) getActivity().findViewById(R.id.main_tab1);
        mainTab2TV = (TextView) getActivity().findViewById(R.id.main_tab2);
        mainTab3TV = (TextView) getActivity().findViewById(R.id.main_tab3);
        darkView = getActivity().findViewById(R.id.main_darkview);

        animIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_anim);
        animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_anim);
    }

    /**
     * Creates a fresh Stores and seeds its coordinates from the Global.locationinfo preferences
     * file; with no saved location both default to 0.
     */
    private void initDatas() {
        stores = new Stores();
        SharedPreferences spfs = VelnevanApplication.getContextObject().getSharedPreferences(Global.locationinfo, Activity.MODE_PRIVATE);
        stores.setLongitude(spfs.getFloat("longitude", 0));
        stores.setLatitude(spfs.getFloat("latitude", 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the same layout named in @EFragment; false leaves attaching it to the container
        // to the framework.
        return inflater.inflate(R.layout.fragment_store, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    /**
     * Sends GET "stores" with stores.toParams() as it stands at call time. Each handler below ends
     * the same way: it clears the spinner and the loading and load-more flags, then runs at most
     * one deferred call.
     */
    public void updateStores() {
        // Only one request runs at a time; a call made while one is in flight is made again when
        // that one ends, so a new filter or search still loads. The spinner is cleared here
        // because a pull-to-refresh may have just shown it.
        if (stores.getIsLoding()) {
            swipeRefreshLayout.setRefreshing(false);
            reloadPending = true;
            return;
        }
        // Set before sending, so scroll, refresh, filter and search calls made meanwhile meet the
        // guard above.
        stores.setIsLoding(true);
        MyAsyncHttpClient.getClient().get("stores", stores.toParams(), new MyJsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("stores onSuccess", "stores "
                        + stores.toParams().toString() + " || "
                        + headers.toString());
                try {
                    // Fields are read one by one, so a missing key stops partway. If "page" is
                    // absent, canLoadMore is already updated but the rows are left as they were.
                    stores.setCanLoadMore(response.getBoolean("canLoadMore"));
                    stores.setPage(response.getInt("page"));
                    stores.setTotalPage(response.getInt("totalPage"));
                    stores.setTotalRow(response.getInt("totalRow"));
                    String listString = response.getString("list");
                    // ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT lets an empty JSON array stand where a
                    // single object value is expected, reading it as null instead of failing.
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true);
                  ArrayList<Store> storesList = mapper.readValue(listString, new TypeReference<ArrayList<Store>>() {});
                    // A load-more request appends the new page. Any other request, such as the
                    // first load, a refresh, a filter or a search, replaces the rows, so new
                    // results don't mix with old ones. Example: 20 rows plus a page of 10 gives
                    // 30, while a filter with 12 matches leaves 12.
                    if (stores.getWillLoadMore()) {
                      stores.getList().addAll(storesList);
                    } else {
                      stores.getList().clear();
                      stores.getList().addAll(storesList);
                    }
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // a reply that can't be read ends the request too
                    swipeRefreshLayout.setRefreshing(false);
                    // isLoding is cleared before reloadIfPending; otherwise the replayed
                    // updateStores would meet its own guard and only set reloadPending again.
                    // willLoadMore is cleared so a replay replaces the rows.
                    stores.setIsLoding(false);
                    stores.setWillLoadMore(false);
                    reloadIfPending();
                }

            }

            // The three onFailure overloads differ only in the shape of the error body. Each
            // repeats the success path's cleanup, so whichever one runs, loading can resume and a
            // deferred call is replayed.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.i("stores onFailure", "stores "
                        + stores.toParams().toString() + " || "
                        + headers.toString());
                Toast.makeText(getActivity(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
                stores.setIsLoding(false);
                stores.setWillLoadMore(false);
                reloadIfPending();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(getActivity(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
                stores.setIsLoding(false);
                stores.setWillLoadMore(false);
                reloadIfPending();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.i("stores onFailure", responseString);
                Toast.makeText(getActivity(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
                stores.setIsLoding(false);
                stores.setWillLoadMore(false);
                reloadIfPending();
            }
        }, false);

    }



    /**
     * Set only by updateStores when a call arrives during a request. It is a flag, not a count:
     * three keystrokes during one request give a single replay, which sends the newest search text
     * because parameters are read when it is sent.
     */
    private boolean reloadPending;

    /**
     * Clears the flag before calling updateStores so the replay cannot trigger itself again.
     */
    private void reloadIfPending() {
        if (reloadPending) {
            reloadPending = false;
            updateStores();
        }
    }

    /**
     * One popup, one pair of list views and the adapters below serve all three tabs; each tab
     * swaps its own data in when it opens.
     */
    private PopupWindow popupWindow;
    private ListView leftLV, rightLV;
    private TextView mainTab1TV;
    private TextView mainTab2TV;
    private TextView mainTab3TV;
    private View darkView;
    private Animation animIn;
    private Animation animOut;

    /**
     * Created by whichever tab opens first, then reused with its list pointed at the opening tab's
     * first-level items.
     */
    private FirstClassAdapter firstAdapter;
    private MenuBean mMenu;
    /**
     * Only seeds secondAdapter when it is first created; later opens refill secondAdapter.list
     * directly.
     */
    private List<SecondClassItem> secondList;
    private SecondClassAdapter secondAdapter;
    private int[] leftListChoose;

    /**
     * Builds the shared popup once, with two lists side by side. It spans the full screen width
     * and two thirds of the height, multiplying before dividing: a 1920-pixel screen gives 3840 /
     * 3 = 1280.
     */
    private void initPopup() {
        popupWindow = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout, null);
        leftLV = (ListView) view.findViewById(R.id.pop_listview_left);
        rightLV = (ListView) view.findViewById(R.id.pop_listview_right);

        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setHeight(ScreenUtils.getScreenH(getActivity()) * 2 / 3);
        popupWindow.setWidth(ScreenUtils.getScreenW(getActivity()));

        // Any dismiss, whether from a tab toggle or an item pick, ends here. The dark overlay
        // fades out and is hidden, and both lists scroll back to the top; leftListChoose keeps the
        // remembered rows.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkView.startAnimation(animOut);
                darkView.setVisibility(View.GONE);
                leftLV.setSelection(0);
                rightLV.setSelection(0);
            }
        });
    }

    /**
     * Routes the three tab labels by view id. Each tab handler first closes the popup if it is
     * showing, rather than switching to its own data.
     */
    class OnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_tab1:
                    tab1OnClick();
                    break;
                case R.id.main_tab2:
                    tab2OnClick();
                    break;
                case R.id.main_tab3:
                    tab3OnClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the types filter, or closes the popup if it is showing. It points the shared adapters
     * at mMenu.types, highlights the remembered type and lists its children. Then it installs this
     * tab's click listeners, replacing those of whichever tab opened last.
     */
    private void tab1OnClick() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        else {
            // 加载第一层列表
            if (firstAdapter == null) {
                firstAdapter = new FirstClassAdapter(getActivity(),mMenu.types);
                leftLV.setAdapter(firstAdapter);
            }
            else {
                firstAdapter.list = mMenu.types;
                firstAdapter.notifyDataSetChanged();
            }
            // Restores this tab's remembered row, since the shared adapter may still hold another
            // tab's selection.
            firstAdapter.setSelectedPosition(leftListChoose[0]);

            // 加载第二层列表
            secondList = new ArrayList<SecondClassItem>();
            // Children may be null, which leaves the right list empty.
            if (mMenu.types.get(leftListChoose[0]).getChilds() != null) {
                secondList.addAll(mMenu.types.get(leftListChoose[0]).getChilds());
            }

            if (secondAdapter == null) {
                secondAdapter = new SecondClassAdapter(getActivity(),secondList);
                rightLV.setAdapter(secondAdapter);
            }
            else {
                // Cleared and refilled in place, since this is the list secondAdapter was built
                // with.
                secondAdapter.list.clear();
                if (mMenu.types.get(leftListChoose[0]).getChilds() != null) {
                    secondAdapter.list.addAll(mMenu.types.get(leftListChoose[0]).getChilds());
                }
                secondAdapter.notifyDataSetChanged();
            }

            // 第一层的点击监听器
            leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Recorded before branching, so the tab reopens on this row even if no child
                    // is picked.
                    leftListChoose[0] = position;
                    List<SecondClassItem> childList = mMenu.types.get(position).getChilds();
                    // An item with no children is itself the choice: the popup closes and its id
                    // and name go to handleResult as tab 0.
                    if (childList == null || childList.size() == 0) {
                        //如果没有二级数据，直接显示选择的第一级数据
                        popupWindow.dismiss();
                        // 选中的id
                        int selectedId = mMenu.types.get(position).getId();
                        // 选中的名字
                        String selectedName = mMenu.types.get(position).getName();
                        handleResult(0, selectedId, selectedName);
                    }
                    else {
                        FirstClassAdapter adapter = (FirstClassAdapter) parent.getAdapter();
                        // Tapping the row that is already highlighted does nothing; otherwise the
                        // highlight moves and the right list shows this row's children.
                        if (adapter.getSelectedPosition() != position) {
                            adapter.setSelectedPosition(position);
                            adapter.notifyDataSetChanged();
                            updateSecondListView(childList,secondAdapter);
                        }
                    }
                }
            });

            // 第二层的点击监听器
            rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    // The highlighted left row is the parent of the tapped child, and the child's
                    // id, not the parent's, becomes the filter value.
                    int firstSelected = firstAdapter.getSelectedPosition();
                    int selectedId = mMenu.types.get(firstSelected).getChilds().get(position).getId();
                    String selectedName = mMenu.types.get(firstSelected).getChilds().get(position).getName();
                    handleResult(0, selectedId, selectedName);
                }
            });

            // 显示弹出框
            popupWindow.showAsDropDown(getActivity().findViewById(R.id.main_div_line));
            // -1 asks for the platform default animation; set after showing, it takes effect from
            // the next show.
            popupWindow.setAnimationStyle(-1);
            // The activity's dark overlay fades in while the popup is up; onDismiss reverses this.
            darkView.startAnimation(animIn);
            darkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as tab1OnClick, but for mMenu.regions. Its row is kept in leftListChoose[1], and
     * picks are reported as tab 1, which sets the location filter.
     */
    private void tab2OnClick() {
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        else{
            if (firstAdapter == null) {
                firstAdapter = new FirstClassAdapter(getActivity(),mMenu.regions);
                leftLV.setAdapter(firstAdapter);
            }
            else {
                firstAdapter.list = mMenu.regions;
                firstAdapter.notifyDataSetChanged();
            }
            firstAdapter.setSelectedPosition(leftListChoose[1]);

            secondList = new ArrayList<SecondClassItem>();
            if (mMenu.regions.get(leftListChoose[1]).getChilds() != null) {
                secondList.addAll(mMenu.regions.get(leftListChoose[1]).getChilds());
            }


            if(secondAdapter == null){
                secondAdapter = new SecondClassAdapter(getActivity(), secondList);
                rightLV.setAdapter(secondAdapter);
            }
            else{
                secondAdapter.list.clear();
                if (mMenu.regions.get(leftListChoose[1]).getChilds() != null) {
                    secondAdapter.list.addAll(mMenu.regions.get(leftListChoose[1]).getChilds());
                }
                secondAdapter.notifyDataSetChanged();
            }

            // 设置第一个列表点击事件的处理，根据是否有子节点来做处理
            leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    leftListChoose[1] = position;
                    List<SecondClassItem> childList = mMenu.regions.get(position).getChilds();
                    // A region without children is applied directly as the location.
                    if (childList == null || childList.size() == 0) {
                        //如果没有二级数据，直接显示选择的第一级数据
                        popupWindow.dismiss();
                        int selectedId = mMenu.regions.get(position).getId();
                        String selectedName = mMenu.regions.get(position).getName();
                        handleResult(1, selectedId, selectedName);
                    }
                    else {
                        FirstClassAdapter adapter = (FirstClassAdapter) parent.getAdapter();
                        if (adapter.getSelectedPosition() != position) {
                            adapter.setSelectedPosition(position);
                            adapter.notifyDataSetChanged();
                            updateSecondListView(childList, secondAdapter);
                        }
                    }
                }
            });

            // 设置第二个列表点击事件的处理
            rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    //获取选中项
                    int firstSelectedPosition = firstAdapter.getSelectedPosition();
                    // The child's id under the highlighted region is what becomes the location
                    // value.
                    int secondSelectedId = mMenu.regions.get(firstSelectedPosition).getChilds().get(position).getId();
                    String selectedName = mMenu.regions.get(firstSelectedPosition).getChilds().get(position).getName();
                    handleResult(1, secondSelectedId, selectedName);
                }
            });

            // 显示弹出框
            popupWindow.showAsDropDown(getActivity().findViewById(R.id.main_div_line));
            popupWindow.setAnimationStyle(-1);
            darkView.startAnimation(animIn);
            darkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as tab1OnClick, but for mMenu.sorts. Its row is kept in leftListChoose[2], and
     * picks are reported as tab 2, which sets the order.
     */
    private void tab3OnClick() {
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        else{
            if (firstAdapter == null) {
                firstAdapter = new FirstClassAdapter(getActivity(),mMenu.sorts);
                leftLV.setAdapter(firstAdapter);
            }
            else {
                firstAdapter.list = mMenu.sorts;
                firstAdapter.notifyDataSetChanged();
            }
            firstAdapter.setSelectedPosition(leftListChoose[2]);

            secondList = new ArrayList<SecondClassItem>();
            if (mMenu.sorts.get(leftListChoose[2]).getChilds() != null) {
                secondList.addAll(mMenu.sorts.get(leftListChoose[2]).getChilds());
            }


            if(secondAdapter == null){
                secondAdapter = new SecondClassAdapter(getActivity(), secondList);
                rightLV.setAdapter(secondAdapter);
            }
            else{
                secondAdapter.list.clear();
                if (mMenu.sorts.get(leftListChoose[2]).getChilds() != null) {
                    secondAdapter.list.addAll(mMenu.sorts.get(leftListChoose[2]).getChilds());
                }
                secondAdapter.notifyDataSetChanged();
            }

            // 设置第一个列表点击事件的处理，根据是否有子节点来做处理
            leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    leftListChoose[2] = position;
                    List<SecondClassItem> childList = mMenu.sorts.get(position).getChilds();
                    // A sort without children is applied directly as the order.
                    if (childList == null || childList.size() == 0) {
                        //如果没有二级数据，直接显示选择的第一级数据
                        popupWindow.dismiss();
                        int selectedId = mMenu.sorts.get(position).getId();
                        String selectedName = mMenu.sorts.get(position).getName();
                        handleResult(2, selectedId, selectedName);
                    }
                    else {
                        FirstClassAdapter adapter = (FirstClassAdapter) parent.getAdapter();
                        if (adapter.getSelectedPosition() != position) {
                            adapter.setSelectedPosition(position);
                            adapter.notifyDataSetChanged();
                            updateSecondListView(childList, secondAdapter);
                        }
                    }
                }
            });

            // 设置第二个列表点击事件的处理
            rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    //获取选中项
                    int firstSelectedPosition = firstAdapter.getSelectedPosition();
                    // The child's id under the highlighted sort is what becomes the order value.
                    int secondSelectedId = mMenu.sorts.get(firstSelectedPosition).getChilds().get(position).getId();
                    String selectedName = mMenu.sorts.get(firstSelectedPosition).getChilds().get(position).getName();
                    handleResult(2, secondSelectedId, selectedName);
                }
            });

            // 显示弹出框
            popupWindow.showAsDropDown(getActivity().findViewById(R.id.main_div_line));
            popupWindow.setAnimationStyle(-1);
            darkView.startAnimation(animIn);
            darkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refills the given adapter's list in place and redraws it; the parameter shadows the field of
     * the same name, and callers pass that field.
     */
    private void updateSecondListView(List<SecondClassItem> childList, SecondClassAdapter secondAdapter) {
        secondAdapter.list.clear();
        secondAdapter.list.addAll(childList);
        secondAdapter.notifyDataSetChanged();
    }

    /**
     * Applies a filter pick: the tab label shows the chosen name, and the id goes into stores as
     * type (0), location (1) or order (2). Any other index changes nothing but still reloads.
     * Example: picking a sort with id 3 shows its name on the third tab and sets order to 3.
     * updateStores then replaces the rows, or defers the call until the running request ends.
     */
    private void handleResult(int tabIndex, int selectId, String selectName) {
        switch (tabIndex) {
            case 0:
                mainTab1TV.setText(selectName);
                stores.setType(selectId);
                break;
            case 1:
                mainTab2TV.setText(selectName);
                stores.setLocation(selectId);
                break;
            case 2:
                mainTab3TV.setText(selectName);
                stores.setOrder(selectId);
                break;
            default:
                break;
        }

        updateStores();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search item comes from menu_main; its action view is cast to the support SearchView,
        // so the item must declare that class.
        SearchView searchView = (SearchView) MenuItemCompat
                .getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(queryTextListener);
    }

    /**
     * Each keystroke and each submit sends a request. While one is in flight, the guard in
     * updateStores makes the call again once it ends. Returning false keeps the SearchView's
     * default handling.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            stores.setSearch(s);
            updateStores();
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            stores.setSearch(s);
            updateStores();
            return false;
        }
    };

    /**
     * Opens the map screen with the current Stores, rows and query values included, passed as a
     * Parcelable extra under the key "stores".
     */
    @OptionsItem(R.id.action_map)
    public void action_map() {
        Intent intent = new Intent(getActivity(), MapActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("stores", stores);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
