/*
 * Drives a two-step phone sign-up screen. One button asks the AVOSCloud service to text a
 * verification code to the entered number, and the other sends the number and the typed code back
 * for checking. Each click reads the fields fresh and stops with a toast when a needed field is
 * empty. Results arrive later through callbacks. These show toasts or, once the code is accepted,
 * open the registration screen with the phone number and close this one.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sms)
public class SMSActivity extends AppCompatActivity {


    @ViewById(R.id.phoneText)
    MaterialEditText phoneText;
    @ViewById(R.id.codeText)
    MaterialEditText codeText;

    @Click(R.id.getCodeButton)
    public void getCodeButton(View view) {
        final String phone=phoneText.getText().toString();
        if (phone.isEmpty()){
            Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show();
        }else{

            // The call returns at once, and done() runs later. A null exception is the only case
            // reported as sent.
            AVOSCloud.requestSMSCodeInBackground(phone, "宠物帮", "注册", 2, new RequestMobileCodeCallback() {
                @Override
                public void done(AVException avException) {
                    if (avException==null){
                        Toast.makeText(SMSActivity.this, "注册短信发送成功", Toast.LENGTH_SHORT).show();
                    }else{
                        // Error codes 127 and 601 have their own message; any other failure says the
                        // code was not sent.
                        switch (avException.getCode()){
                            case 127:
                                Toast.makeText(SMSActivity.this, "手机号码无效", Toast.LENGTH_SHORT).show();
                                break;
                            case 601:
                                Toast.makeText(SMSActivity.this,"短信发送过于频繁",Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(SMSActivity.this, "注册短信发送失败", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }
            });


        }
    }

    @Click(R.id.nextButton)
    public void nextButton(View view){
        // Both values are final because the verify callback captures them, and phone is passed on
        // as the "phone" extra.
        final String phone=phoneText.getText().toString();
        final String code=codeText.getText().toString();
        if (phone.isEmpty()){
            Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show();
        }else
        if (code.isEmpty()){
            Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
        }else{
            // Argument order matters here: the typed code comes first, then the phone number.
            AVOSCloud.verifySMSCodeInBackground(code, phone,new AVMobilePhoneVerifyCallback() {
                @Override
                public void done(AVException avException) {
                    if (avException==null){
                        // Passing the verified number spares the registration screen from asking
                        // again. finish() removes this screen, so Back does not return to
                        // verification.
                        Intent intent=new Intent(SMSActivity.this,RegisterActivity_.class);
                        intent.putExtra("phone",phone);
                        startActivity(intent);
                        finish();
                    }else {
                        // Code 603 and any other failure show the exception text itself.
                        switch (avException.getCode()){
                            case 603:
                            default:
                                Toast.makeText(SMSActivity.this, avException.toString(), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }
            });

        }
    }



}
