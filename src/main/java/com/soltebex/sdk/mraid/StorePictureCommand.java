package com.soltebex.sdk.mraid;

import com.soltebex.sdk.util.AdPosition;

import java.util.Map;

/**
 * MRAID store picture command : downloads the picture into the storage's picture folder
 */
class StorePictureCommand extends MraidCommand {

    /**
     * Only constructor
     * @param params Parameters
     * @param view Current webview
     */
    StorePictureCommand(Map<String, String> params, MraidWebView view) {
        super(params, view);
    }

    /**
     * Pictures can be stored from any placement.
     */
    @Override
    protected boolean supportsPlacement(AdPosition placement) {
        return true;
    }

    @Override
    void execute() {
        final String uri = getStringParam("uri");
        // Read here, before the download starts, so the failure callback uses this bridge.
        final MraidBridge bridge = view.getMraidBridge();
        // The listener runs on the download thread, so the error goes back through the view's
        // thread.
        new ImageDownloader(view.getContext(), new ImageDownloader.DownloadListener() {
            // Success sends nothing back to the creative; only a failure is reported.
            @Override
            public void onDownloadSucceeded() {
            }

            @Override
            public void onDownloadFailed() {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // The error carries the store-picture command name so the creative can
                        // tell which call failed.
                        bridge.notifyError(MraidCommandFactory.CommandName.STORE_PICTURE.getValue(),
                                "Picture could not be stored.");
                    }
                });
            }
        }, uri).start();
    }
}
