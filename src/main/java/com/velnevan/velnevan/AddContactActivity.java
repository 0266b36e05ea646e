/*
 * Collects a name, phone and address from three text fields. When none of them is empty, it hands
 * them back to the launching activity as intent extras under "name", "phone" and "address" with
 * result code 100, then closes. Nothing is sent to a server here.
 */
package com.velnevan.velnevan;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_contact)
public class AddContactActivity extends AppCompatActivity {


    @ViewById(R.id.nameET)
    EditText nameET;

    @ViewById(R.id.phoneTV)
    EditText phoneET;

    @ViewById(R.id.addressET)
    EditText addressET;

    @Click(R.id.addBt)
    public void addBtClick(View view){
        String name = nameET.getText().toString();
        if(name.isEmpty()){
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = phoneET.getText().toString();
        if(phone.isEmpty()){
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String address = addressET.getText().toString();
        if(address.isEmpty()){
            Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("address", address);
        // The caller has to look for result code 100, not RESULT_OK.
        setResult(100,intent);
        finish();
    }
}
