/*
 * Lets the signed-in user look up other users by phone number or email and lists the matches.
 * Typing does nothing, and only submitting the search view builds a combined query and runs it in
 * the background. On success the result list replaces the adapter's data and the RecyclerView is
 * redrawn. On failure the previous results stay on screen.
 */
package com.velnevan.velnevan;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_fans)
public class SearchFansActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    @ViewById(R.id.searchView)
    SearchView searchView;

    @ViewById(R.id.recycleView)
    RecyclerView recyclerView;

    AdapterAVUser adapterAVUser;

    @AfterViews
    public void afterViews(){
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint("输入手机号或者邮箱查找");
        // The search view's inner text field has a framework id that the app's R class lacks, so
        // it is looked up by name at run time to set its text colour.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.GRAY);

        // Starts with no data; the adapter's list is replaced each time a search succeeds.
        adapterAVUser=new AdapterAVUser(this,null,0);
        recyclerView.setAdapter(adapterAVUser);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);


    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (query.isEmpty()){
            Toast.makeText(this,"请输入手机号码或者邮箱进行查找",Toast.LENGTH_SHORT).show();
        }

        // The combined query is (phone contains text OR email contains text) AND phone differs
        // from the current user's. For example, "138" matches a user with phone 13800001111 or an
        // email containing 138, unless that phone number is the current user's own.
        AVQuery<AVUser> firstQuery=AVUser.getQuery();
        firstQuery.whereContains("mobilePhoneNumber",query);
        AVQuery<AVUser> secondQuery=AVUser.getQuery();
        secondQuery.whereContains("email",query);
        AVQuery<AVUser> thirdQuery=AVUser.getQuery();
        thirdQuery.whereNotEqualTo("mobilePhoneNumber", AVUser.getCurrentUser().getMobilePhoneNumber());

        List<AVQuery<AVUser>> queries = new ArrayList<AVQuery<AVUser>>();
        queries.add(firstQuery);
        queries.add(secondQuery);
        AVQuery<AVUser> mainQuery = AVQuery.or(queries);

        List<AVQuery<AVUser>> queries2=new ArrayList<>();
        queries2.add(thirdQuery);
        queries2.add(mainQuery);
        AVQuery<AVUser> fourQuery= AVQuery.and(queries2);

        fourQuery.findInBackground(new FindCallback<AVUser>() {
            @Override
            public void done(List<AVUser> list, AVException e) {
                if (e == null) {
                    // The list is replaced rather than appended to, so each search shows only its
                    // own results.
                    adapterAVUser.mDatas=list;
                    adapterAVUser.notifyDataSetChanged();
                }
            }
        });

        // Returning false lets the SearchView carry on with its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // No search runs while typing; text changes fall through to the default handling.
        return false;
    }
}
