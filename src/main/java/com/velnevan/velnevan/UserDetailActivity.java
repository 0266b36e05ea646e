/*
 * Lets the stored user view and edit their profile, change the avatar, pick a sex and log out. The
 * profile is read from a JSON string in the default SharedPreferences into the user field. Edits
 * on this screen change that object in place. confirm sends it to the server; on success it stores
 * the server's copy back in preferences and copies its fields onto the current AVUser. Avatar
 * picking goes through CameraProxy: onActivityResult forwards results to it, and it reports back
 * through onSuccess and onFail.
 */
package com.velnevan.velnevan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.velnevan.velnevan.Util.CameraProxy;
import com.velnevan.velnevan.Util.CameraResult;
import com.velnevan.velnevan.Util.Common;
import com.velnevan.velnevan.model.User;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_user_detail)
@OptionsMenu(R.menu.menu_pet_detail)
public class UserDetailActivity extends AppCompatActivity implements CameraResult{

    @ViewById(R.id.nameET) EditText nameET;
    @ViewById(R.id.phoneTV) TextView phoneTV;
    @ViewById(R.id.emailET) EditText emailET;
    @ViewById(R.id.avatar) CircleImageView avatar;
    @ViewById(R.id.sexBt) Button sexBt;

    /**
     * Created in afterViews with this activity as both host and result listener. avatarClick and
     * onActivityResult use it, so they rely on afterViews having run.
     */
    private CameraProxy cameraProxy;
    User user;

    @AfterViews
    public void afterViews(){
        cameraProxy = new CameraProxy(this,this);

        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(this);
        String userinfo = spfs.getString(Global.userinfo, "");
        ObjectMapper mapper = new ObjectMapper();
        try {
            // If parsing throws, an empty User is used so the view setup below still has an object
            // to read.
            user = mapper.readValue(userinfo, User.class);
        } catch (IOException e) {
            e.printStackTrace();
            user = new User();
        }

        ImageLoader.getInstance().displayImage(user.getAvatar(), avatar, Common.getDisplayImageOptions());
        nameET.setText(user.getNickname());
        phoneTV.setText(user.getPhone());
        emailET.setText(user.getEmail());
        // Sex is a string: "1" shows the male label, and anything else, including null, shows the
        // female label. sexBtClick writes "1" or "0".
        sexBt.setText("1".equals(user.getSex()) ? "男" : "女");
    }

    @OptionsItem(R.id.action_confirm)
    public void confirm(){
        // Each value is written into user before it is checked, so a rejected confirm still leaves
        // the typed text in the object.
        user.setNickname(nameET.getText().toString());
        if(user.getNickname().isEmpty()){
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        user.setEmail(emailET.getText().toString());
        if(user.getEmail().isEmpty()){
            Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 提交数据到服务器

        MyAsyncHttpClient.getClient().put("users/update", user.toParams(), new MyJsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Toast.makeText(UserDetailActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    // The response is parsed as a User and serialized again, so preferences hold
                    // the server's version, including fields this screen never edits, such as id
                    // and token.
                    User user = objectMapper.readValue(response.toString(), User.class);
                    String userinfo = objectMapper.writeValueAsString(user);

                    SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(UserDetailActivity.this);
                    spfs.edit().putString(Global.userinfo, userinfo).apply();

                    AVUser avUser = AVUser.getCurrentUser();
                    // The AVUser password is set to the token from the response. The other fields
                    // are copied over, with the id turned into a string, and saved in the
                    // background without waiting for the result.
                    avUser.setPassword(user.getToken());
                    avUser.setEmail(user.getEmail());
                    avUser.setMobilePhoneNumber(user.getPhone());
                    avUser.put("nickname", user.getNickname());
                    avUser.put("avatar", user.getAvatar());
                    avUser.put("user_id", "" + user.getId());
                    avUser.put("sex", user.getSex());
                    avUser.saveInBackground();

                    // Reached only when parsing succeeded; a parse failure leaves the screen open
                    // after the success toast.
                    finish();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(UserDetailActivity.this, "更新失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    @Click(R.id.avatar)
    public void avatarClick() {
        // Starts the proxy's pick-from-album-and-crop flow with a fixed file name. The result
        // comes back through onActivityResult and then onSuccess or onFail.
        cameraProxy.getPhoto2AlbumCrop("xxx.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without filtering, and the proxy works out from the request
        // code what it belongs to.
        cameraProxy.onResult(requestCode, resultCode, data);
    }

    /**
     * Avatar change: fetch an upload token, upload the file, then point user's avatar at the
     * stored key. The profile on the server changes only when confirm is pressed.
     */
    @Override
    public void onSuccess(String path) {

        // http 获取Qiniu token
        final String filePath = path;
        // First fetches an upload token from the app server; the chosen file path is copied into a
        // final local so the nested callbacks can read it.
        MyAsyncHttpClient.getClient().get( "qiniu-token2", null, new MyJsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    String token = response.getString("token");

                    // 开始上传
                    UploadManager uploadManager = new UploadManager(new Configuration.Builder().zone(new Zone(new ServiceAddress(
                            System.getProperty("velnevan.upload", "http://upload.qiniu.com")), null)).build());
                    // The key is passed as null, so the stored name is left to the upload service
                    // and read back from the "key" field of its reply.
                    uploadManager.put(filePath, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // a failed upload (no network, a refused token) comes with no response
                            if (!info.isOK()) {
                                onFail(info.error);
                                return;
                            }
                            try {
                                // The avatar URL is the base URL joined to the returned key; for a
                                // key "abc" it is QINIU_BASE_URL + "abc". The new avatar is shown
                                // at once but reaches the server only through confirm.
                                user.setAvatar(Global.QINIU_BASE_URL + response.getString("key"));
                                ImageLoader.getInstance().displayImage(user.getAvatar(), avatar, Common.getDisplayImageOptions());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        }, false);

    }

    @Override
    public void onFail(String info) {
        // Called both by the camera proxy and by a failed upload above; it logs the message and
        // shows a retry toast.
        Log.d("same_info", "message:" + info);
        Toast.makeText(this, "添加头像失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Click(R.id.logoutBt)
    public void logoutBtClick(){
        // 清空SharedPreferences的登录信息
        SharedPreferences spfs = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored profile is overwritten with an empty string, not removed, before the AVUser
        // session is ended.
        spfs.edit().putString(Global.userinfo, "").apply();

        AVUser.logOut();

        finish();
    }

    @Click(R.id.sexBt)
    public void sexBtClick() {
        // The negative button stands for male ("1") and the neutral one for female ("0"). A choice
        // changes only the button text and the user field, which is sent when confirm is pressed.
        Dialog dialog = new AlertDialog.Builder(this).setTitle("选择性别")
                    .setNegativeButton("男", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sexBt.setText("男");
                    user.setSex("1");
                }
            }).setNeutralButton("女", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sexBt.setText("女");
                    user.setSex("0");
                }
            }).create();

        dialog.show();
    }

}
