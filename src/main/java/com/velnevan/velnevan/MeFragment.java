/*
 * Renders the profile tab. It shows the stored user's avatar and nickname, or a placeholder and
 * login prompt. Each button opens the matching screen. The login state is nothing more than
 * whether the `Global.userinfo` preference string is non-empty; every click handler re-reads it at
 * click time, so a logout elsewhere takes effect at once. `onResume` parses that string as a JSON
 * `User` through Jackson and clears it when parsing fails. The next resume or click then treats
 * the user as logged out.
 */
package com.velnevan.velnevan;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.velnevan.velnevan.Util.Common;
import com.velnevan.velnevan.model.User;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_me)
public class MeFragment extends Fragment {
    /**
     * Both views are injected by the annotation processor and are only usable after the layout is
     * bound.
     */
    @ViewById
    CircleImageView avatarImage;
    @ViewById
    TextView usernameTV;
    @AfterViews
    public void afterViews(){
    }

    /**
     * Runs on every return to the fragment, so a login or logout done in another activity is
     * reflected here.
     */
    @Override
    public void onResume(){
        super.onResume();
        SharedPreferences spfs= PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An empty string is the logged-out marker; the default of "" makes a missing key count
        // the same way.
        String userinfoString = spfs.getString(Global.userinfo, "");
        if(userinfoString.isEmpty()){
            avatarImage.setImageResource(R.drawable.nav_avatar_placehold);
            usernameTV.setText("请登陆");
        }else{
            ObjectMapper mapper = new ObjectMapper();
            try {
                // Throws `IOException` on malformed or mismatched JSON, and that failure falls to
                // the catch below.
                User user = mapper.readValue(userinfoString, User.class);
                // The avatar is loaded asynchronously by the image loader with the shared display
                // options; the nickname is set right away.
                ImageLoader.getInstance()
                        .displayImage(user.getAvatar(),
                                avatarImage, Common.getDisplayImageOptions());
                usernameTV.setText(user.getNickname());
            } catch (IOException e) {
                // Wiping the unreadable user info means later checks treat the user as logged out.
                // The views keep whatever they showed before this resume.
                spfs.edit().putString(Global.userinfo,"").apply();
                e.printStackTrace();
            }
        }
    }

    @Click(R.id.userinfoBt)
    public void userinfoBtClick(View v){
        // Debug log only; it has no effect on navigation.
        Log.e("hlt","userinfoBtClick ");
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String userinfoString = spfs.getString(Global.userinfo, "");
        // Without stored user info this sends the user to login; with it, to the profile detail
        // screen.
        if(userinfoString.isEmpty()){
            Intent intent = new Intent(getActivity(),LoginActivity_.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(),UserDetailActivity_.class);
            getActivity().startActivity(intent);
        }
    }

    @Click(R.id.allOrderBt)
    public void allOrderBtClick(View v){
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String userinfoString = spfs.getString(Global.userinfo, "");
        if(userinfoString.isEmpty()){
            Intent intent = new Intent(getActivity(),LoginActivity_.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(),OrderListActivity_.class);
            Bundle bundle = new Bundle();
            // Order-list screens all use one activity, and the `type` extra picks the list: 0
            // here, 1 for pay, 2 for comment.
            bundle.putInt("type", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    @Click(R.id.payOrderBt)
    public void payOrderBtClick(View v){
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String userinfoString = spfs.getString(Global.userinfo, "");
        if(userinfoString.isEmpty()){
            Intent intent = new Intent(getActivity(),LoginActivity_.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(),OrderListActivity_.class);
            Bundle bundle = new Bundle();
            // Same order-list screen as the all-orders button, with `type` 1.
            bundle.putInt("type", 1);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Click(R.id.commentOrderBt)
    public void commentOrderBtClick(View v){
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String userinfoString = spfs.getString(Global.userinfo, "");
        if(userinfoString.isEmpty()){
            Intent intent = new Intent(getActivity(),LoginActivity_.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(),OrderListActivity_.class);
            Bundle bundle = new Bundle();
            // Same order-list screen, with `type` 2.
            bundle.putInt("type", 2);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Click(R.id.petsBt)
    public void petsBtClick(View v){
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String userinfoString = spfs.getString(Global.userinfo, "");
        if(userinfoString.isEmpty()){
            Intent intent = new Intent(getActivity(),LoginActivity_.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(),PetsActivity_.class);
            startActivity(intent);
        }
    }

    @Click(R.id.likeBt)
    public void likeBtClick(View v){
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String userinfoString = spfs.getString(Global.userinfo, "");
        if(userinfoString.isEmpty()){
            Intent intent = new Intent(getActivity(),LoginActivity_.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(),FavStoreActivity_.class);
            startActivity(intent);
        }
    }

    @Click(R.id.fansBt)
    public void fansBtClick(View v){
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String userinfoString = spfs.getString(Global.userinfo, "");
        if(userinfoString.isEmpty()){
            Intent intent = new Intent(getActivity(),LoginActivity_.class);
            startActivity(intent);
        }else{
            // The fans/focus/tweet buttons hand the LeanCloud current user as a parcelable `user`
            // extra; the login check above looks only at the preference string, not at this
            // object.
            AVUser user = AVUser.getCurrentUser();
            Intent intent = new Intent(getActivity(),FansActivity_.class);
            // `operation` 0 is the value used from this profile screen; the message tab opens the
            // same screen with 1.
            intent.putExtra("operation",0);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("user", user);
            intent.putExtras(mBundle);
            // This button asks for the `follower` list; the focus button below sends `followee`
            // instead.
            intent.putExtra("follow","follower");
            startActivity(intent);
        }
    }

    @Click(R.id.focusBt)
    public void focusBtClick(View v){
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String userinfoString = spfs.getString(Global.userinfo, "");
        if(userinfoString.isEmpty()){
            Intent intent = new Intent(getActivity(),LoginActivity_.class);
            startActivity(intent);
        }else{
            AVUser user = AVUser.getCurrentUser();
            Intent intent = new Intent(getActivity(),FansActivity_.class);
            intent.putExtra("operation",0);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("user", user);
            intent.putExtras(mBundle);
            // Identical to the fans button except for `followee`, so the same activity shows the
            // other direction of the relationship.
            intent.putExtra("follow","followee");
            startActivity(intent);
        }
    }

    @Click(R.id.tweetBt)
    public void tweetBtClick(View v){
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String userinfoString = spfs.getString(Global.userinfo, "");
        if(userinfoString.isEmpty()){
            Intent intent = new Intent(getActivity(),LoginActivity_.class);
            startActivity(intent);
        }else{
            AVUser user = AVUser.getCurrentUser();
            Intent intent = new Intent(getActivity(),UserTweetActivity_.class);
            // `curIndex` 2 is passed along with the current user to the tweet screen.
            intent.putExtra("curIndex", 2);
            Bundle bundle = new Bundle();
            bundle.putParcelable("user", user);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    @Click(R.id.addressBt)
    public void addressBtClick(View v){
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String userinfoString = spfs.getString(Global.userinfo, "");
        if(userinfoString.isEmpty()){
            Intent intent = new Intent(getActivity(),LoginActivity_.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(),AddressActivity_.class);
            startActivity(intent);
        }
    }

}
