package com.soltebex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.soltebex.sdk.util.AdFormat;
import com.soltebex.sdk.util.AdTargeting;
import com.soltebex.sdk.util.Position;
import com.soltebex.sdk.vast.VastAdLoader;
import com.soltebex.sdk.vast.VastDocs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MNGAdResponseTest {

    @Test
    public void survivesAParcel() throws Exception {
        MNGRequestBuilder builder = new MNGRequestBuilder(RuntimeEnvironment.getApplication(), "slot", "");
        builder.setGender(AdTargeting.FEMALE);
        builder.setSize(320, 480);
        // The builder's FEMALE gender fills the [GENDER] macro, so the click url ends in "f".
        builder.buildUrl();
        MNGAdResponse response = new AdResponseRequest().parseAdResponse("{\"format\":\"html\",\"adid\":7,"
                + "\"publisherid\":\"pub\",\"clickurl\":\"https://shop.example/[GENDER]\",\"content\":\"<p/>\","
                + "\"impurl\":[\"https://shop.example/imp\"],\"closePosition\":\"top-left\",\"autoclose\":1,"
                + "\"duration\":15,\"screenshotUrls\":[\"https://shop.example/s.png\"],\"minram\":1.5}", builder);
        response.setVastConfiguration(new VastAdLoader().loadWithContent(VastDocs.inline(), builder));
        // Watch time and impressed status are set after parsing, so the parcel must carry this
        // runtime state too.
        response.setWatchTime(2.5f);
        response.markImpressed();

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(response, 0);
        // Rewinding to 0 is needed before reading back what was just written.
        parcel.setDataPosition(0);
        MNGAdResponse copy = parcel.readParcelable(MNGAdResponse.class.getClassLoader());
        parcel.recycle();

        assertEquals(AdFormat.HTML, copy.getAdFormat());
        assertEquals(7, copy.getAdId());
        assertEquals("https://shop.example/f", copy.getClickUrl());
        assertEquals("<p/>", copy.getContent());
        assertArrayEquals(new String[]{"https://shop.example/imp"}, copy.getImpressionUrls());
        assertArrayEquals(new String[]{"https://shop.example/s.png"}, copy.getScreenshotUrls());
        assertEquals(Position.TOPLEFT, copy.getClosePosition());
        assertEquals(15, copy.getDuration());
        assertEquals(1.5, copy.getMinRam(), 0);
        assertEquals(2.5f, copy.getWatchTime(), 0);
        assertEquals(MNGAdResponse.STATUS_IMPRESSED, copy.getDisplayStatus());
        // The request builder must travel inside the parcel as well.
        assertEquals(AdTargeting.FEMALE, copy.getRequestBuilder().getGender());
        assertEquals(response.getVastConfiguration().getMediaFile().getMediaUrl(),
                copy.getVastConfiguration().getMediaFile().getMediaUrl());
    }
}
