/*
 * Turns VAST XML into a single MNGVastConfiguration. Wrapper ads are followed by starting a child
 * loader on the wrapper's ad tag URL, and the wrapper's impression trackers, linears and companion
 * data are then merged into whatever the child resolved. The ad size and context come from the
 * request builder and must be stored before parsing, since media-file and companion selection read
 * them. One tracker list is passed down the whole wrapper chain, so error trackers collected at
 * each level fire on failures further down and end up among the final configuration's error
 * trackers. Parsing failures and empty documents fire those trackers with a VAST error code and
 * yield null.
 */
package com.soltebex.sdk.vast;

import android.content.Context;
import android.text.TextUtils;

import com.soltebex.sdk.HttpRequest;
import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.RequestException;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.vast.util.MNGMediaFile;
import com.soltebex.sdk.vast.util.MNGTracker;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.vast.util.VastAd;
import com.soltebex.sdk.vast.util.VastCompanion;
import com.soltebex.sdk.vast.util.VastCreatives;
import com.soltebex.sdk.vast.util.VastErrorCode;
import com.soltebex.sdk.vast.util.VastInLine;
import com.soltebex.sdk.vast.util.VastLinear;
import com.soltebex.sdk.vast.util.VastParser;
import com.soltebex.sdk.vast.util.VastWrapper;

import java.util.ArrayList;
import java.util.List;

public class VastAdLoader extends HttpRequest {

    private static final String tag = VastAdLoader.class.getSimpleName();
    private int height;
    private int width;
    /**
     * Depth of this loader in a wrapper chain: 0 for a top-level loader, one more for each child
     * created by followWrapper.
     */
    private int redirectCount;
    private Context context;
    /**
     * Shared by reference with every child loader, so wrapper error trackers added at any depth
     * are visible to all of them.
     */
    private List<MNGTracker> trackers;
    private MNGRequestBuilder requestBuilder;

    public VastAdLoader() {
        trackers = new ArrayList<>();
    }

    /**
     * Used for wrapper redirects; it keeps the caller's list rather than copying it and leaves
     * size, context and builder unset until a load call fills them.
     */
    public VastAdLoader(List<MNGTracker> trackers, int redirectCount) {
        this.trackers = trackers;
        this.redirectCount = redirectCount;
    }

    public MNGVastConfiguration loadConfiguration() throws RequestException {
        // Parses the inherited responseBody with the builder stored by an earlier loadWithContent
        // call, so that call has to have happened first.
        return loadWithContent(responseBody, requestBuilder);
    }

    @Override
    public Object parseBody(String body, MNGRequestBuilder requestBuilder) throws RequestException {
        return loadWithContent(body, requestBuilder);
    }

    @Override
    public Object getResponse() throws RequestException {
        return loadConfiguration();
    }

    public MNGVastConfiguration loadWithContent(String vastContent, MNGRequestBuilder requestBuilder) throws RequestException {
        this.height = requestBuilder.getHeight();
        this.width = requestBuilder.getWidth();
        this.requestBuilder = requestBuilder;
        context = requestBuilder.getContext();
        // Size and context must be stored first because parseVastXml and createConfigurationFromAd
        // read these fields rather than the builder.
        return parseVastXml(vastContent, trackers);
    }

    /**
     * Fetches the VAST document at the URL, then resolves it as loadWithContent does.
     */
    public MNGVastConfiguration loadWithRequest(String url, MNGRequestBuilder requestBuilder) throws RequestException {
        return (MNGVastConfiguration) performRequest(url, requestBuilder);
    }

    private MNGVastConfiguration parseVastXml(String vastContent, List<MNGTracker> trackers) {
        try {
            VastParser parser = new VastParser();
            parser.parse(vastContent);
            if (!parser.getAds().isEmpty()) {
               for (VastAd vastAd : parser.getAds()) {
                    // Ads for which isFirstInSequence is false are skipped.
                    if (!vastAd.isFirstInSequence()) {
                        continue;
                    }

                   MNGVastConfiguration configuration = null;
                    if (vastAd.hasInLine()) {
                        Logger.debug(tag, "hasInLine");
                        configuration = createConfigurationFromAd(vastAd.getInLine(), trackers);
                        // Null means no linear had a usable media file, so the next ad is tried.
                        if (configuration == null) {
                            continue;
                        }
                        return configuration;
                    } else if (vastAd.hasWrapper()) {
                        Logger.debug(tag, "hasWarper");
                        VastWrapper wrapper = vastAd.getWrapper();
                        // Added before following so that a failure anywhere below also fires this
                        // wrapper's error trackers.
                        trackers.addAll(vastAd.getWrapper().getErrorTrackers());
                        configuration = followWrapper(wrapper.getAdTagUri(), trackers);
                        // A failed or refused redirect falls through to the next ad; if every ad
                        // ends this way the loop exits and null is returned without firing any
                        // error tracker.
                        if (configuration == null) {
                            continue;
                        }
                        configuration.addImpressionTrackers(wrapper.getImpressionTrackers());
                        configuration.addLinears(wrapper.getCreatives().getLinears());

                        // The resolved ad brought no companions, so the wrapper's own creatives
                        // are searched for a portrait and a landscape one.
                        if (!configuration.hasCompanions()) {
                            VastCreatives creatives = wrapper.getCreatives();
                            MNGCompanionAdConfiguration portraitConfig =  creatives.pickBestCompanion(width, height,  VastCompanion.Orientation.PORTRAIT, context);
                            configuration.setPortraitCompanion(portraitConfig);
                            MNGCompanionAdConfiguration landscapeConfig = creatives.pickBestCompanion(width, height, VastCompanion.Orientation.LANDSCAPE, context);
                            configuration.setLandscapeCompanion(landscapeConfig);

                        } else {
                            MNGCompanionAdConfiguration portraitCompanion =  configuration.getPortraitCompanion();
                            MNGCompanionAdConfiguration landscapeCompanion =  configuration.getLandscapeCompanion();
                            // Only when both orientations exist do the wrapper's companions
                            // without a static resource URL lend their click and creative-view
                            // trackers to both of them.
                            if (portraitCompanion != null && landscapeCompanion != null) {
                                for (VastCompanion companion : wrapper.getCreatives().getCompanions()) {
                                    if (!companion.getStaticResource().hasResourceUrl()) {
                                        portraitCompanion.addClickTrackers(companion.getCompanionClickTrackers());
                                        portraitCompanion.addCreativeViewTrackers(companion.getCreativeViewTrackers());
                                        landscapeCompanion.addClickTrackers(companion.getCompanionClickTrackers());
                                        landscapeCompanion.addCreativeViewTrackers(companion.getCreativeViewTrackers());
                                    }
                                }
                            }
                        }
                        return configuration;
                    }
                }
            } else {
                Logger.error(tag, "Vast Ad Xml Managers is empty");
                if (trackers != null) {
                    // An empty response reached through a redirect is reported as no ads; at the
                    // top level it is reported as undefined.
                    VastErrorCode errorCode = redirectCount > 0 ? VastErrorCode.VAST_NO_ADS_RESPONSE_ERROR : VastErrorCode.VAST_UNDEFINED_ERROR;
                    VastTrackingManager.getInstance().fireTrackingEvents(trackers, errorCode, null, null);
                }
            }
        } catch (final Exception e) {
            // Any exception thrown while parsing or building the configuration ends here;
            // followWrapper handles its own request failures.
            Logger.error(tag, "Error XML parsing "+e);
            VastTrackingManager.getInstance().fireTrackingEvents(trackers, VastErrorCode.VAST_PARSING_ERROR, null, null);
        }
        return null;
    }

    private MNGVastConfiguration followWrapper(String vastAdTagUrl, List<MNGTracker> trackers) {
        MNGVastConfiguration configuration = null;
        // Caps the chain: loaders at depth 0 through 4 follow, creating children at depth 1
        // through 5, and a depth-5 loader stops, so at most five redirects are fetched. An empty
        // or null URL also yields null.
        if (!TextUtils.isEmpty(vastAdTagUrl) && redirectCount < 5) {
            try {
                VastAdLoader redirectLoader = new VastAdLoader(trackers, redirectCount + 1);
                configuration = redirectLoader.loadWithRequest(vastAdTagUrl, requestBuilder);
            } catch (RequestException e) {
                // A request failure on a redirect is reported with the wrapper timeout code and
                // turns into a null result.
                VastTrackingManager.getInstance().fireTrackingEvents(trackers, VastErrorCode.VAST_WRAPPER_TIMEOUT_ERROR, null, null);
                Logger.error(tag, "Failed on redirect vastAdTagUrl " + vastAdTagUrl + "exception " + e.toString());
            }
        }
        return configuration;
    }

    private MNGVastConfiguration createConfigurationFromAd(final VastInLine inLine, List<MNGTracker> trackers) {
        MNGVastConfiguration configuration;
        // The first linear whose selectMediaFile finds a file for the stored size wins; null means
        // none did.
        for (VastLinear linear : inLine.getCreatives().getLinears()) {
            MNGMediaFile mediaFile = linear.selectMediaFile(width, height, context);
            if (mediaFile == null) {
                continue;
            }
            configuration = new MNGVastConfiguration();
            configuration.addLinear(linear);
            configuration.addImpressionTrackers(inLine.getImpressionTrackers());
            configuration.setClickThroughUrl(linear.getClickThroughUrl());
            configuration.setMediaFile(mediaFile);
            configuration.setDuration(linear.getDuration());

            // Error trackers collected from the wrapper chain come first, followed by the inline
            // ad's own.
            configuration.addErrorTrackers(trackers);
            configuration.addErrorTrackers(inLine.getErrorTrackers());

            VastCreatives creatives = inLine.getCreatives();
            MNGCompanionAdConfiguration portraitConfig =  creatives.pickBestCompanion(width, height, VastCompanion.Orientation.PORTRAIT, context);
            configuration.setPortraitCompanion(portraitConfig);
            MNGCompanionAdConfiguration landscapeConfig = creatives.pickBestCompanion(width, height, VastCompanion.Orientation.LANDSCAPE, context);
            configuration.setLandscapeCompanion(landscapeConfig);
            return configuration;
        }
        return null;
    }
}
