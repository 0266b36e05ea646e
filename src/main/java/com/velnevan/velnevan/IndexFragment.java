/*
 * Builds the home screen. It has buttons that swap the fragment in the activity's container or
 * open pages, a feedback dialog that posts to the server, and two image sliders filled from one
 * banners request. afterViews sends that request. On success, both banner groups are parsed before
 * either slider is touched. Each banner then becomes a slide whose tap opens its link in
 * WebActivity_ through openurl. Parse errors are printed and leave the sliders as they were.
 */
package com.velnevan.velnevan;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.velnevan.velnevan.model.Banner;
import com.velnevan.velnevan.model.Banners;
import com.velnevan.velnevan.model.Feedback;
import com.velnevan.velnevan.network.MyAsyncHttpClient;
import com.velnevan.velnevan.network.MyJsonHttpResponseHandler;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_index)
public class IndexFragment extends Fragment {
    /**
     * Top slider, filled from topBanners.
     */
    @ViewById(R.id.slider1)
    SliderLayout slider1;
    /**
     * Bottom slider, filled from bottomBanners.
     */
    @ViewById(R.id.slider2)
    SliderLayout slider2;

    @Click(R.id.fosterBt)
    public void fosterBt(View v){
        // The foster and beauty buttons both show the same store fragment. It replaces whatever is
        // in R.id.container, and nothing is added to the back stack.
        Fragment fragment = new StoreFragment_();
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Click(R.id.beautyBt)
    public void beautyBt(View v) {
        Fragment fragment = new StoreFragment_();
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Click(R.id.wikiBt)
    public void wikiBt(View v) {
        Intent intent = new Intent(getActivity(), WebActivity_.class);
        // The wiki page opens in the in-app web screen, the same way banner links do.
        intent.putExtra("url", "http://admin.example/wiki/index/index");
        startActivity(intent);
    }

    @Click(R.id.tweetBt)
    public void tweetBt(View v) {
        // Swaps in the tweet fragment the same way the store buttons do.
        Fragment fragment = new TweetFragment_();
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Click(R.id.feedbackBt)
    public void feedbackBt(View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("意见反馈");

        // The dialog view is inflated here and kept as final so the confirm listener can read its
        // two fields when pressed.
        final View feedback_layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, (ViewGroup) getActivity().findViewById(R.id.feedback));
        dialog.setView(feedback_layout);

        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText emailET = (EditText)feedback_layout.findViewById(R.id.contact);
                EditText contentET = (EditText)feedback_layout.findViewById(R.id.content);
                Feedback feedback = new Feedback();
                feedback.setEmail(emailET.getText().toString());
                feedback.setContent(contentET.getText().toString());
                // Checks run in order, contact before content, so only the first empty field is
                // reported. Nothing is sent until both are filled.
                if(feedback.getEmail().isEmpty()) {
                    Toast.makeText(getActivity(), "联系方式不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if(feedback.getContent().isEmpty()) {
                        Toast.makeText(getActivity(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only a toast reports the outcome. The dialog has already closed on
                        // confirm, so the typed text is not kept for a retry.
                        MyAsyncHttpClient.getClient().post("feedback", feedback.toParams(), new MyJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                Toast.makeText(getActivity(), "发送成功，谢谢", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                Toast.makeText(getActivity(), "发送失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }, false);
                    }
                }
            }
        });
        // A null listener just dismisses the dialog.
        dialog.setNegativeButton("取消", null);
        dialog.create().show();
    }

    @AfterViews
    public void afterViews() {
        MyAsyncHttpClient.getClient().get("banners", null, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                ObjectMapper objectMapper = new ObjectMapper();
                //当bannerList中只有一个banner时，实际数据不是bannerList的数组，所以要设置这个参数
                objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

                try {
                    // Both keys must be present as objects. A missing one throws JSONException
                    // before any slider changes.
                    JSONObject topBannerJson = response.getJSONObject("topBanners");
                    JSONObject bottomBannerJson = response.getJSONObject("bottomBanners");
                    // Each group is turned back into JSON text so Jackson can map it onto Banners.
                    Banners topBanner =objectMapper.readValue(topBannerJson.toString(), Banners.class);
                    Banners bottomBanner = objectMapper.readValue(bottomBannerJson.toString(), Banners.class);
                    // The loop variable is final, so each click listener keeps its own banner; the
                    // third slide opens the third banner's link.
                    for (final Banner image : topBanner.getList()) {
                        TextSliderView textSliderView = new TextSliderView(getActivity());
                        textSliderView
                                .image(image.getImage())
                                .setScaleType(BaseSliderView.ScaleType.Fit);

                        textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                openurl(image.getLink());
                            }
                        });

                        slider1.addSlider(textSliderView);
                    }
                    // Styling is applied after the slides are added, and the same four settings
                    // are repeated for the bottom slider.
                    slider1.setPresetTransformer(SliderLayout.Transformer.Accordion);
                    slider1.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    slider1.setCustomAnimation(new DescriptionAnimation());
                    // Each slide stays 4000 ms, that is 4 seconds, before the next transition.
                    slider1.setDuration(4000);

                    for (final Banner image : bottomBanner.getList()) {
                        TextSliderView textSliderView = new TextSliderView(getActivity());
                        textSliderView
                                .image(image.getImage())
                                .setScaleType(BaseSliderView.ScaleType.Fit);

                        textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                openurl(image.getLink());
                            }
                        });

                        slider2.addSlider(textSliderView);
                    }
                    slider2.setPresetTransformer(SliderLayout.Transformer.Accordion);
                    slider2.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    slider2.setCustomAnimation(new DescriptionAnimation());
                    slider2.setDuration(4000);
                } catch (JSONException e) {
                    // JsonMappingException and JsonParseException extend IOException, so they must
                    // be caught before it. All four handlers only print the trace.
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request leaves both sliders empty.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        },false);
    }

    /**
     * Shared by the banner taps: opens the given address in WebActivity_ through its url extra.
     */
    public void openurl(String url) {
        Intent intent = new Intent(getActivity(), WebActivity_.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
