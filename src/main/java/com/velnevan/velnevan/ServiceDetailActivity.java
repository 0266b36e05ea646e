/*
 * Shows one store service from a JSON string passed in as an intent extra. After the views are
 * bound, the string is parsed into a StoreService. Its name becomes the title, its images fill the
 * slider and its category and price fill the labels. Its HTML content is wrapped in a page and
 * loaded into the web view. A parse failure is only logged, so the views stay unfilled.
 */
package com.velnevan.velnevan;

import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.velnevan.velnevan.model.StoreService;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_service_detail)
public class ServiceDetailActivity extends AppCompatActivity {

    public StoreService service;
    @ViewById(R.id.serviceSlider)
    SliderLayout serviceSlider;
    @ViewById(R.id.priceTV)
    TextView priceTV;
    @ViewById(R.id.categoryTV)
    TextView categoryTV;
    @ViewById(R.id.serviceAbout)
    WebView serviceAbout;
    @Extra
    String serviceString;

    @AfterViews
    public void afterViews() {
        ObjectMapper mapper = new ObjectMapper();
        // With this setting, a model field declared as a list also accepts a single JSON value,
        // read as a one-element list.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        try {
            service = mapper.readValue(serviceString, StoreService.class);

            setTitle(service.getName());
            for (String imageUrl : service.getImages()) {
                TextSliderView sliderView = new TextSliderView(this);
                sliderView.image(imageUrl).setScaleType(BaseSliderView.ScaleType.Fit);
                serviceSlider.addSlider(sliderView);
            }

            // Shows the parent category, then the sub-category in brackets. For example, a type
            // "Bath" under "Care" gives "Care ( Bath )".
            categoryTV.setText(service.getType().getParent().getName()+" ( "+service.getType().getName()+" )");

            priceTV.setText("￥" + service.getPrice());

            // The wrapper adds a UTF-8 meta tag, a viewport fixed to the device width with zoom
            // disabled, and the app's styles.css from assets. The service content goes inside a
            // div with id content.
            String content = "<html><head>\n" +
                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
                    "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\" />\n" +
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/styles.css\">\n" +
                    "</head><body><div id=\"content\">" + service.getContent() + "</div></body></html>";

            serviceAbout.getSettings().setDefaultTextEncodingName("UTF-8");
            serviceAbout.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }






}
